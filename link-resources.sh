#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources), after copy-dependencies has put the
# app's AARs in target/aar and the test-only ones in target/test-aar: unpacks their classes onto the
# class paths, links the app's and the libraries' resources with Debian's aapt into the R classes and
# target/resources.ap_, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
unpack() {
  for aar in "$t/$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=$t/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qqo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$t/$2" -x 'META-INF/*' >/dev/null 2>&1; fi
    done
    if [ -d "$d/res" ]; then
      # aapt v1 doesn't read aapt2's <id name="x"/> in values files.
      { grep -rlZ '<id name=' "$d/res" || true; } | xargs -0r sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g'
      res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
}
unpack aar classes
unpack test-aar test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.obdavio.jeddahyachtmarina
PROPS
