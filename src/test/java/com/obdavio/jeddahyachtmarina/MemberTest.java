/*
 * Robolectric tests of the member flow. typeLogin opens LoginFragment through the drawer and
 * submits the credentials. loggedIn waits until a successful login has brought HomeFragment back
 * into content_frame. The tests then check what the login stored in the MyPreferences file, the
 * member menu, the profile and vessel screens, logout, and refused logins. captain and anchor123
 * are the credentials the MarinaApi server accepts, and every expected value is what its answers
 * carry.
 */
package com.obdavio.jeddahyachtmarina;

import static android.os.Looper.getMainLooper;
import static com.obdavio.jeddahyachtmarina.MainActivityTest.choose;
import static com.obdavio.jeddahyachtmarina.MainActivityTest.drawerMenu;
import static com.obdavio.jeddahyachtmarina.TestSupport.api;
import static com.obdavio.jeddahyachtmarina.TestSupport.pressOk;
import static com.obdavio.jeddahyachtmarina.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavio.jeddahyachtmarina.Activities.MainActivity;
import com.obdavio.jeddahyachtmarina.Fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    static void typeLogin(MainActivity main, String user, String password) {
        choose(main, R.id.nav_login);
        ((EditText) main.findViewById(R.id.etUserName)).setText(user);
        ((EditText) main.findViewById(R.id.etPassword)).setText(password);
        main.findViewById(R.id.btnLogin).performClick();
        // Idling shows the click's immediate results, such as a validation dialog. The server's
        // answer arrives later and needs waitFor or pressOk.
        shadowOf(getMainLooper()).idle();
    }

    static MainActivity loggedIn() throws Exception {
        api();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        typeLogin(main, "captain", "anchor123");
        // Success shows as HomeFragment replacing LoginFragment. A failed login would leave this
        // wait to run out its 500 rounds and then fail.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void logInStoresTheMemberAndShowsTheMemberMenu() throws Exception {
        MainActivity main = loggedIn();
        SharedPreferences prefs = main.getSharedPreferences(MyPreferences.MyPREFERENCES, Context.MODE_PRIVATE);
        // Only the token's presence is checked, not its value, because changeMenu decides the
        // member menu on whether it is empty.
        assertFalse(prefs.getString(MyPreferences.TOKEN, "").isEmpty());
        assertEquals("Omar Haddad", prefs.getString(MyPreferences.NAME, ""));
        assertEquals("1023456789", prefs.getString(MyPreferences.ID, ""));
        assertEquals("966501234567", prefs.getString(MyPreferences.CONTACT, ""));
        assertEquals("omar@example.com", prefs.getString(MyPreferences.EMAIL, ""));
        // Only the end of the QR address is fixed; its start depends on the address the server
        // runs at.
        assertTrue(prefs.getString(MyPreferences.QR_CODE, "").endsWith("/api/qr/1023456789.png"));
        assertEquals("Sea Breeze", prefs.getString(MyPreferences.VNAME, ""));

        Menu menu = drawerMenu(main);
        assertTrue(menu.findItem(R.id.nav_profile).isVisible());
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
    }

    @Test
    public void profileShowsTheMemberAndTheQrImage() throws Exception {
        MainActivity main = loggedIn();
        choose(main, R.id.nav_profile);
        assertEquals("Name: Omar Haddad", text(main, R.id.txtName));
        assertEquals("ID: 1023456789", text(main, R.id.txtId));
        assertEquals("Contact: 966501234567", text(main, R.id.txtMobile));
        assertEquals("Email: omar@example.com", text(main, R.id.txtEmail));
        ImageView qr = main.findViewById(R.id.imgQr);
        // The QR image is set after a separate download, so the drawable is awaited before it is
        // measured.
        waitFor(() -> qr.getDrawable() != null);
        // A width of 200 shows that the image fetched from the server was decoded and set.
        assertEquals(200, qr.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void vesselShowsItsFourteenFields() throws Exception {
        MainActivity main = loggedIn();
        choose(main, R.id.nav_vessel);
        // ids and shown are parallel arrays: entry i of shown is the full text, label and value
        // together, expected in view ids[i].
        int[] ids = {R.id.txtVname, R.id.txtVtype, R.id.txtVmake, R.id.txtVyear, R.id.txtVreg, R.id.txtVlength,
                R.id.txtVbeam, R.id.txtVdraft, R.id.txtVConstruction, R.id.txtVcondition, R.id.txtVinsurance,
                R.id.txtVpolicy, R.id.txtVcommenced, R.id.txtVexpired};
        String[] shown = {"Vessel Name: Sea Breeze", "Type: Motor yacht", "Make: Azimut", "Year: 2016",
                "Registration No: 44521", "Length: 18", "Beam: 4.9", "Draft: 1.4", "Construction: Fibreglass",
                "Condition: Used", "Insurance Company: Red Sea Marine Insurance", "Policy No: 778102",
                "Insurance Commenced: 2026-01-01", "Insurance Expires: 2026-12-31"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(main, ids[i]));
        }
    }

    @Test
    public void logOutForgetsTheLogin() throws Exception {
        MainActivity main = loggedIn();
        // Logout clears the preferences and redraws the menu straight away, with no network call,
        // so nothing needs waiting for.
        choose(main, R.id.nav_logout);
        Menu menu = drawerMenu(main);
        assertFalse(menu.findItem(R.id.nav_profile).isVisible());
        assertFalse(menu.findItem(R.id.nav_logout).isVisible());
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        // The cleared file reads TOKEN back as the default, which is the same value changeMenu
        // treats as logged out.
        assertEquals("", main.getSharedPreferences(MyPreferences.MyPREFERENCES, Context.MODE_PRIVATE)
                .getString(MyPreferences.TOKEN, ""));
    }

    @Test
    public void wrongOrEmptyCredentialsAreRefused() throws Exception {
        api();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The empty pair and the wrong password each get their own dialog, and neither one changes
        // the drawer, so login stays visible.
        typeLogin(main, "", "");
        pressOk("User name & Password cannot be empty.");
        typeLogin(main, "captain", "wrong");
        pressOk("Sorry! Invalid credentials");
        assertTrue(drawerMenu(main).findItem(R.id.nav_login).isVisible());
    }
}
