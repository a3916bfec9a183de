/*
 * Robolectric tests of the service booking form against the MarinaApi server. openForm reaches the
 * form from the home screen and waits until its packages and terms have loaded. fill types the
 * fields and submits them, and each test then answers the resulting dialog with pressOk. The
 * server keeps each booking it accepts in api.bookings, so comparing that list's size before and
 * after shows whether a post was made.
 */
package com.obdavio.jeddahyachtmarina;

import static android.os.Looper.getMainLooper;
import static com.obdavio.jeddahyachtmarina.TestSupport.api;
import static com.obdavio.jeddahyachtmarina.TestSupport.dialogMessage;
import static com.obdavio.jeddahyachtmarina.TestSupport.pressOk;
import static com.obdavio.jeddahyachtmarina.TestSupport.startedFrom;
import static com.obdavio.jeddahyachtmarina.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdavio.jeddahyachtmarina.Activities.MainActivity;
import com.obdavio.jeddahyachtmarina.Activities.MarinaFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import marina.MarinaApi;

@RunWith(RobolectricTestRunner.class)
public class MarinaFormActivityTest {

    /** The booking form opened from the home screen, with its services, packages and terms loaded. */
    static MarinaFormActivity openForm() throws Exception {
        // api() runs before any activity exists, so the server is listening when the form sends
        // its first requests.
        api();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnBookService).performClick();
        MarinaFormActivity form = startedFrom(main, MarinaFormActivity.class);
        Spinner packages = form.findViewById(R.id.ddPackage);
        TextView terms = form.findViewById(R.id.txtTerms);
        // The lists arrive through network callbacks, so this polls until the package spinner
        // holds two entries and the terms text has arrived.
        waitFor(() -> packages.getCount() == 2 && terms.getText().toString().startsWith("Bookings are confirmed"));
        return form;
    }

    static void fill(MarinaFormActivity form, String name, String email, String mobile, boolean agree) {
        ((EditText) form.findViewById(R.id.etFname)).setText(name);
        ((EditText) form.findViewById(R.id.etEmailAddress)).setText(email);
        ((EditText) form.findViewById(R.id.etContact)).setText(mobile);
        ((CheckBox) form.findViewById(R.id.chkAgree)).setChecked(agree);
        form.findViewById(R.id.btnSubmit).performClick();
        // Idling shows the dialogs the form raises on its own. Answers from the server come later
        // and are awaited by pressOk.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bookingReachesTheStandIn() throws Exception {
        MarinaApi api = api();
        MarinaFormActivity form = openForm();
        Spinner services = form.findViewById(R.id.ddServices);
        Spinner packages = form.findViewById(R.id.ddPackage);
        assertEquals(4, services.getCount());

        services.setSelection(1);
        // Picking the second service reloads the packages; the wait ends once the first package
        // listed reads 30 minutes.
        waitFor(() -> "30 minutes".equals(packages.getItemAtPosition(0)));
        packages.setSelection(1);
        TextView packageId = form.findViewById(R.id.txtpId);
        // Choosing the second package writes its id into txtpId, and the package_id sent below is
        // expected to match it.
        waitFor(() -> "4".equals(packageId.getText().toString()));

        int before = api.bookings.size();
        fill(form, "Sara Ali", "sara@example.com", "501234567", true);
        pressOk("Thank you very much for reservation request.Admin department will contact you.");
        assertTrue(form.isFinishing());

        Map<String, String> booking = api.bookings.get(before);
        assertEquals("2", booking.get("service_id"));
        assertEquals("4", booking.get("package_id"));
        assertEquals("Sara Ali", booking.get("name"));
        assertEquals("sara@example.com", booking.get("email"));
        // The nine digits typed are sent with 966 in front, which gives 966501234567.
        assertEquals("966501234567", booking.get("contact_no"));
        assertEquals("agreed", booking.get("term_condition"));
    }

    @Test
    public void incompleteOrRejectedBookingsGiveTheirDialogsAndPostNothing() throws Exception {
        MarinaApi api = api();
        MarinaFormActivity form = openForm();
        int before = api.bookings.size();

        // Each of these is refused with a dialog and none of them posts: an empty name, an
        // unticked agreement, a twelve-digit number, and a number with a plus sign and spaces.
        fill(form, "", "sara@example.com", "501234567", true);
        pressOk("Please fill all details. Thanks");
        fill(form, "Sara Ali", "sara@example.com", "501234567", false);
        pressOk("Please agree with the terms & conditions. Thanks");
        fill(form, "Sara Ali", "sara@example.com", "501234567890", true);
        pressOk("Invalid contact number");
        fill(form, "Sara Ali", "sara@example.com", "+966 50 123 4567", true);
        pressOk("Invalid contact number");

        // The stand-in rejects the email; what was typed stays for the user to correct.
        fill(form, "Sara Ali", "sara.example.com", "501234567", true);
        pressOk("The given data was invalid");
        assertEquals("Sara Ali", ((EditText) form.findViewById(R.id.etFname)).getText().toString());

        // A service without packages leaves nothing chosen, not the earlier service's package.
        Spinner packages = form.findViewById(R.id.ddPackage);
        ((Spinner) form.findViewById(R.id.ddServices)).setSelection(3);
        waitFor(() -> packages.getCount() == 0);
        // With no package chosen, the form gives the same missing-details dialog as it does for an
        // empty name.
        fill(form, "Sara Ali", "sara@example.com", "501234567", true);
        pressOk("Please fill all details. Thanks");

        Thread.sleep(300); // time for a post's answer to arrive, were one sent
        shadowOf(getMainLooper()).idle();
        // No dialog remains after the last OK, and the count is unchanged, so none of the refused
        // or rejected submits was recorded.
        assertEquals(null, dialogMessage());
        assertEquals(before, api.bookings.size());
    }
}
