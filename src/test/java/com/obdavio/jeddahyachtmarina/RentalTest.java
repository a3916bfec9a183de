/*
 * Robolectric tests of the rental path. openRental reaches RentalActivity through the home button,
 * openForm goes on to RentalFormActivity, and type and submit fill and send that form. The tests
 * cover every way into the form and the two ways back out of the rental screen. They also cover a
 * complete registration that the MarinaApi server keeps in api.registrations, the per-field alerts
 * and rejected-data dialogs, and ServicesAdapter on a spinner. Counting registrations before and
 * after a submit shows whether it reached the server.
 */
package com.obdavio.jeddahyachtmarina;

import static android.os.Looper.getMainLooper;
import static com.obdavio.jeddahyachtmarina.TestSupport.api;
import static com.obdavio.jeddahyachtmarina.TestSupport.pressOk;
import static com.obdavio.jeddahyachtmarina.TestSupport.startedFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obdavio.jeddahyachtmarina.Activities.MainActivity;
import com.obdavio.jeddahyachtmarina.Activities.RentalActivity;
import com.obdavio.jeddahyachtmarina.Activities.RentalFormActivity;
import com.obdavio.jeddahyachtmarina.Adapters.ServicesAdapter;
import com.obdavio.jeddahyachtmarina.Models.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import marina.MarinaApi;

@RunWith(RobolectricTestRunner.class)
public class RentalTest {

    /**
     * No server is needed for this: RentalActivity is reached from the home screen that
     * MainActivity shows first.
     */
    static RentalActivity openRental() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnRental).performClick();
        return startedFrom(main, RentalActivity.class);
    }

    static RentalFormActivity openForm() throws Exception {
        // The server is started before the form is set up, so it is listening whenever the form
        // calls it.
        api();
        RentalActivity rental = openRental();
        rental.findViewById(R.id.btnBookRental).performClick();
        return startedFrom(rental, RentalFormActivity.class);
    }

    static void type(RentalFormActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static void submit(RentalFormActivity form) {
        form.findViewById(R.id.btnSubmit).performClick();
        // Idling shows the click's local results, such as field alerts; the server's answers come
        // later through pressOk.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void rentalOptionsOpenTheForm() {
        RentalActivity rental = openRental();
        // Each of the four pictures and the book button must start RentalFormActivity. startedFrom
        // consumes each intent, so the next click's intent is the one that gets checked.
        for (int id : new int[] {R.id.iv_ryacht, R.id.iv_kyatch, R.id.iv_jetski, R.id.iv_jetboat, R.id.btnBookRental}) {
            rental.findViewById(id).performClick();
            startedFrom(rental, RentalFormActivity.class);
        }

        Toolbar toolbar = rental.findViewById(R.id.toolbar);
        // Idling first lets the posted setup of the toolbar's menu run, so that action_home exists
        // when it is performed.
        shadowOf(getMainLooper()).idle();
        toolbar.getMenu().performIdentifierAction(R.id.action_home, 0);
        // action_home starts MainActivity and also finishes the rental screen.
        startedFrom(rental, MainActivity.class);
        assertTrue(rental.isFinishing());

        RentalActivity other = openRental();
        ((Toolbar) other.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void registrationReachesTheStandIn() throws Exception {
        MarinaApi api = api();
        RentalFormActivity form = openForm();
        type(form, R.id.etName, "Khalid Saeed");
        type(form, R.id.etId, "2345678901");
        // The contact number is typed without 966, which the form adds before sending. The home
        // number is sent exactly as typed.
        type(form, R.id.etContact, "551112233");
        type(form, R.id.etCompany, "Saeed Trading");
        type(form, R.id.etAddress, "PO Box 1, Jeddah");
        type(form, R.id.etEmail, "khalid@example.com");
        type(form, R.id.etHomeContact, "126543210");
        type(form, R.id.etVesselName, "Blue Pearl");
        type(form, R.id.etVesselType, "Sailing yacht");
        type(form, R.id.etMake, "Beneteau");
        type(form, R.id.etYear, "2019");
        type(form, R.id.etRegistration, "55012");
        type(form, R.id.etLength, "14");
        type(form, R.id.etBeam, "4.2");
        type(form, R.id.etDraft, "2.1");
        type(form, R.id.etConstruction, "Fibreglass");
        type(form, R.id.etInsuranceCompany, "Gulf Insurance");
        type(form, R.id.etPolicyNo, "20260099001");
        type(form, R.id.etTermsCommenced, "2026-02-01");
        type(form, R.id.etTermsExpired, "2027-01-31");
        // The rbUsed choice is sent as the vessel_condition value Used.
        form.findViewById(R.id.rbUsed).performClick();

        // The server is shared by every test in the JVM, so the count read just before submitting
        // is what locates this registration.
        int before = api.registrations.size();
        submit(form);
        pressOk("Thank you for register as Parking Client, We will get back to you shortly");
        assertTrue(form.isFinishing());

        Map<String, String> sent = api.registrations.get(before);
        String[][] expected = {{"name", "Khalid Saeed"}, {"id_no", "2345678901"}, {"contact_no", "966551112233"},
                {"company", "Saeed Trading"}, {"postal_address", "PO Box 1, Jeddah"}, {"email", "khalid@example.com"},
                {"home_contact_no", "126543210"}, {"vessel_name", "Blue Pearl"}, {"vessel_type", "Sailing yacht"},
                {"vessel_make", "Beneteau"}, {"manufacture_year", "2019"}, {"registration_no", "55012"},
                {"vessel_length", "14"}, {"beam", "4.2"}, {"draft", "2.1"}, {"vessel_construction", "Fibreglass"},
                {"vessel_condition", "Used"}, {"insurance_company", "Gulf Insurance"}, {"policy_no", "20260099001"},
                {"terms_commenced_of_insurance", "2026-02-01"}, {"terms_expired_of_insurance", "2027-01-31"}};
        for (String[] field : expected) {
            // The key serves as the failure message, so a mismatch names the field that was wrong.
            assertEquals(field[0], field[1], sent.get(field[0]));
        }
    }

    @Test
    public void requiredFieldsShowTheirAlertsAndRejectedDataItsDialog() throws Exception {
        MarinaApi api = api();
        RentalFormActivity form = openForm();
        int before = api.registrations.size();
        // All five alerts show when the form is submitted empty.
        int[] alerts = {R.id.txtNameAlert, R.id.txtIdAlert, R.id.txtContactAlert, R.id.txtVnameAlert, R.id.txtVtypeAlert};

        submit(form);
        for (int alert : alerts) {
            assertEquals(View.VISIBLE, form.findViewById(alert).getVisibility());
        }

        type(form, R.id.etName, "Khalid Saeed");
        type(form, R.id.etVesselType, "Sailing yacht");
        // A filled field's alert hides on the next submit while the others stay: the name and
        // vessel type alerts go, and the ID alert remains.
        submit(form);
        assertEquals(View.GONE, form.findViewById(R.id.txtNameAlert).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.txtIdAlert).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.txtVtypeAlert).getVisibility());

        type(form, R.id.etId, "1098765432");
        type(form, R.id.etContact, "551112233");
        type(form, R.id.etVesselName, "Blue Pearl");
        // With all five alerted fields now filled, the submit goes out, and the dashed home number
        // brings back the invalid-data dialog.
        type(form, R.id.etHomeContact, "012-6543210");
        submit(form);
        pressOk("The given data was invalid");

        // The stand-in rejects the email; what was typed stays for the user to correct.
        type(form, R.id.etHomeContact, "");
        type(form, R.id.etEmail, "khalid.example.com");
        submit(form);
        pressOk("The given data was invalid");
        assertEquals("Khalid Saeed", ((EditText) form.findViewById(R.id.etName)).getText().toString());
        // Neither of the rejected submits was recorded.
        assertEquals(before, api.registrations.size());
    }

    @Test
    public void servicesAdapterShowsTheServicesOnASpinner() {
        RentalActivity screen = openRental();
        // A bare Spinner on the rental screen is enough to exercise the adapter. getView gives the
        // closed row and getDropDownView the list row, and both must show the service name.
        Spinner spinner = new Spinner(screen);
        spinner.setAdapter(new ServicesAdapter(screen, R.layout.spinner_services,
                Arrays.asList(new Services(1, "Yacht rental"), new Services(2, "Jet ski rental"))));
        assertEquals(2, spinner.getCount());
        assertEquals("Jet ski rental", ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString());
        assertEquals("Jet ski rental", ((TextView) spinner.getAdapter().getDropDownView(1, null, spinner)).getText().toString());
    }
}
