/*
 * Collects a vessel owner's personal, vessel and insurance details on one form and sends them to
 * the marina server in a single registration request. onCreate binds the views and wires the
 * submit button. A submit reads every field trimmed, then checkRequiredFields flags the five
 * required ones. StringToLong and StringToInt turn the numeric entries into numbers, and
 * executeSubmit posts everything through the static Retrofit instance while a blocking progress
 * dialog is shown. The reply is reported through dialog(), which clears the form on status 200 and
 * leaves the screen once OK is pressed on a success message.
 */
package com.obdavio.jeddahyachtmarina.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obdavio.jeddahyachtmarina.Interfaces.ApiInterface;
import com.obdavio.jeddahyachtmarina.R;
import com.obdavio.jeddahyachtmarina.Responses.RentalFormResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RentalFormActivity extends AppCompatActivity {

    RentalFormResponse formResponse;

    /**
     * Twenty input fields, every one of which clearFields empties after a successful submit.
     */
    EditText etName,etId,etContactNo,etVesselName,etVesselType,etCompany,etAddress,etEmail,etHomeContact,etInsurance,etVesselMake,etBeam,etDraft,etConstruction,etInsuranceCommenced,etInsuranceExpired,etPolicyNo,etLength,etRegistration,etYear;
    Button btnRegister;
    /**
     * Alert labels for the five required fields, each shown or hidden by checkRequiredFields.
     */
    TextView txtName,txtId,txtContact,txtVname,txtVtype;
    RadioGroup radioGroup;
    /**
     * Reassigned on each submit to the view whose id is the group's checked id, and read only when
     * that id is not View.NO_ID.
     */
    RadioButton radioButton;

    /**
     * Static, so it is built once when the class loads and shared by every instance of this
     * screen. The system property marina.api.url, when set, replaces the marina's address.
     */
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(System.getProperty("marina.api.url", "https://marina.example/api/"))
                    .addConverterFactory(GsonConverterFactory.create());

    /**
     * Built once from the static builder, so every submit from any instance of this screen shares
     * one Retrofit and one base URL.
     */
    public static Retrofit retrofit = builder.build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_rental_form);


        etName = findViewById(R.id.etName);
        etId = findViewById(R.id.etId);
        etContactNo = findViewById(R.id.etContact);
        etVesselName = findViewById(R.id.etVesselName);
        etVesselType = findViewById(R.id.etVesselType);
        etCompany = findViewById(R.id.etCompany);
        etAddress = findViewById(R.id.etAddress);
        etEmail = findViewById(R.id.etEmail);
        etHomeContact = findViewById(R.id.etHomeContact);
        etInsurance = findViewById(R.id.etInsuranceCompany);
        etVesselMake = findViewById(R.id.etMake);
        etBeam = findViewById(R.id.etBeam);
        etDraft = findViewById(R.id.etDraft);
        etConstruction = findViewById(R.id.etConstruction);
        etInsuranceCommenced = findViewById(R.id.etTermsCommenced);
        etInsuranceExpired = findViewById(R.id.etTermsExpired);
        etPolicyNo = findViewById(R.id.etPolicyNo);
        etLength = findViewById(R.id.etLength);
        etRegistration = findViewById(R.id.etRegistration);
        etYear = findViewById(R.id.etYear);
        txtName = findViewById(R.id.txtNameAlert);
        txtId = findViewById(R.id.txtIdAlert);
        txtContact = findViewById(R.id.txtContactAlert);
        txtVname = findViewById(R.id.txtVnameAlert);
        txtVtype = findViewById(R.id.txtVtypeAlert);

        btnRegister = findViewById(R.id.btnSubmit);

        radioGroup = findViewById(R.id.rgCondition);


        // tool bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // close this activity and return to the previous activity (if there is any)
            }
        });

        // Each press reads the whole form again, so edits after a failed or refused attempt are
        // picked up on the next press.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name, strId,strContact, strVname,strVtype,strCompany,strEmail,strAddress,strHomeContact,strInsurance,strVesselMake,strBeam,strDraft,strConstruction,strInsuranceCommenced,strInsuranceExpired,strPolicyNo,strLength,strRegistration,strYear;


                name = etName.getText().toString().trim();
                strId = etId.getText().toString().trim();
                strContact = etContactNo.getText().toString().trim();
                strVname = etVesselName.getText().toString().trim();
                strVtype = etVesselType.getText().toString().trim();
                strCompany = etCompany.getText().toString().trim();
                strEmail = etEmail.getText().toString().trim();
                strAddress = etAddress.getText().toString().trim();
                strVesselMake = etVesselMake.getText().toString().trim();
                strBeam = etBeam.getText().toString().trim();
                strDraft = etDraft.getText().toString().trim();
                strConstruction = etConstruction.getText().toString().trim();
                strInsuranceCommenced = etInsuranceCommenced.getText().toString().trim();
                strInsuranceExpired = etInsuranceExpired.getText().toString().trim();
                strPolicyNo = etPolicyNo.getText().toString().trim();
                strLength = etLength.getText().toString().trim();
                strRegistration = etRegistration.getText().toString().trim();
                strYear = etYear.getText().toString().trim();
                strHomeContact = etHomeContact.getText().toString().trim();
                strInsurance = etInsurance.getText().toString().trim();

                // get selected radio button from radioGroup
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                radioButton = findViewById(selectedId);

                // A return of 1 means at least one required field was blank after trimming, so
                // nothing is sent and the alert labels show which ones.
                if(checkRequiredFields(name,strId,strContact,strVname,strVtype)==0){

                    String prefix = "966";
                    // The number is typed without the country code, which is prepended here, so
                    // "501234567" becomes "966501234567" and then 966501234567.
                    String fullContact = prefix+strContact;

                    int vesselYear, vesselLength;
                    // The full mobile has 12 digits and ID, phone, registration and policy numbers
                    // may have 10 or more, past the int range, so they are carried as a long.
                    long homeNo, idNo, fullContactNo, vesselReg, policy;

                    // A blank numeric field is sent as 0. The numbers that go through StringToLong
                    // throw for text that is not a whole number, which stops the submit with a
                    // dialog.
                    try {
                        homeNo = StringToLong(strHomeContact);
                        idNo = StringToLong(strId);
                        fullContactNo = StringToLong(fullContact);

                        vesselYear = StringToInt(strYear);
                        vesselReg = StringToLong(strRegistration);
                        vesselLength = StringToInt(strLength);
                        policy = StringToLong(strPolicyNo);
                    } catch (NumberFormatException nfe) {
                        dialog("The given data was invalid",false);
                        return;
                    }

                    // Sent as the vessel condition when no option in the radio group is checked.
                    String strVesselCondition = "N/A";

                    int radioButtonID = radioGroup.getCheckedRadioButtonId();
                    // RadioGroup returns View.NO_ID when no button is checked. Otherwise this is
                    // the same id looked up above, so radioButton refers to the checked button.
                    if (radioButtonID != View.NO_ID){
                        //it means that there is a RadioButton selected
                        strVesselCondition = String.valueOf(radioButton.getText());
                    }

                    // call submit method
                    executeSubmit(strCompany,name,homeNo,strAddress,idNo,strEmail,fullContactNo,strVname,
                            strVtype,strVesselMake,vesselYear,vesselReg,vesselLength,strBeam,strDraft,
                            strConstruction,strVesselCondition,strInsurance,policy,strInsuranceCommenced,strInsuranceExpired);

                }

            }
        });



    }

    /**
     * Calls the parent class's back handling directly, so the default behaviour closes this
     * screen. It runs only after OK on a success dialog.
     */
    private void navigateToBackScreen(){
        super.onBackPressed();
    }

    /**
     * Text that is not a whole int becomes 0 instead of throwing, so the year and length never
     * stop a submit. "2015" gives 2015, while "" and "abc" both give 0, and so does "3000000000",
     * which is past the int range.
     */
    private int StringToInt(String str){
        int strNumber = 0;
        try{
            if(str.isEmpty()){
                strNumber = 0;
            }else {
                strNumber = Integer.parseInt(str);
            }
        }catch (NumberFormatException nfe){
            strNumber = 0;
        }
        return strNumber;
    }

    /**
     * Blank text gives 0. Otherwise Long.parseLong throws NumberFormatException for text that is
     * not a whole number or is past the long range, and the submit handler catches it.
     */
    private long StringToLong(String str){
        return str.isEmpty() ? 0 : Long.parseLong(str);
    }

    /**
     * Every label is set on its own, so all missing fields are flagged in one pass and labels for
     * fields since filled are hidden again. The values arrive trimmed, so text made only of spaces
     * counts as missing.
     */
    private int checkRequiredFields(String name,String id,String contact,String vesselName,String vtype){

        int error = 0;

        //Name
        if(name.isEmpty()){
            txtName.setVisibility(View.VISIBLE);
        }else{
            txtName.setVisibility(View.GONE);
        }

        //Id
        if(id.isEmpty()){
            txtId.setVisibility(View.VISIBLE);
        }else{
            txtId.setVisibility(View.GONE);
        }

        //Phone
        if (contact.isEmpty()){
            txtContact.setVisibility(View.VISIBLE);
        }else{
            txtContact.setVisibility(View.GONE);
        }

        //Vessel Name
        if (vesselName.isEmpty()){
            txtVname.setVisibility(View.VISIBLE);
        }else {
            txtVname.setVisibility(View.GONE);
        }

        //Vessel Type
        if (vtype.isEmpty()){
            txtVtype.setVisibility(View.VISIBLE);
        }else {
            txtVtype.setVisibility(View.GONE);
        }

        if(name.isEmpty() || id.isEmpty() || vesselName.isEmpty() || contact.isEmpty() || vtype.isEmpty()){
            error = 1;
        }

        return error;
    }

    /**
     * The arguments go positionally into ApiInterface.register, so their order here and at the
     * call below must match that method's parameter order.
     */
    private void executeSubmit(
            String company,
            String name,
            long h_no,
            String address,
            long id,
            String email,
            long contact,
            String vname,
            String vtype,
            String vessel_make,
            int vessel_year,
            long registration,
            int vessel_length,
            String beam,
            String draft,
            String construction_material,
            String vessel_condition,
            String insurance_company,
            long policy,
            String commenced,
            String expired
    ) {

        //Loading the Dialog box...
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it and submit again while a request is in
        // flight. Both callbacks dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        // Sending Data to Server
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.register(
                company,name,h_no,address,id,email,contact,vname,vtype,vessel_make,vessel_year,registration,vessel_length,beam,draft,construction_material,
                vessel_condition,insurance_company,policy,commenced,expired
        );
        // The call runs asynchronously. Retrofit on Android delivers these callbacks on the main
        // thread, which the dialogs and the field clearing require.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();

                int statusCode = response.code();
                // Logged for every response, including rejected ones.
                Log.d("TEST","Sucess: "+ statusCode);

                // Only exactly 200 counts as accepted. Any other status, even another 2xx, gets
                // the invalid-data message and leaves the form filled.
                if (statusCode == 200) {
                    // Cleared only once the server has taken the data, so a refused or failed
                    // registration can be corrected and sent again.
                    clearFields();
                    dialog("Thank you for register as Parking Client, We will get back to you shortly",true);

                }else{
                    dialog("The given data was invalid",false);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TEST","Failure");
                progressDialog.dismiss();
                dialog("Please make sure Internet Connection.",false);
            }
        });

    }

    /**
     * Shows a one-button message. isSuccess decides whether pressing OK also closes the screen
     * through navigateToBackScreen, so error messages leave the form open for correction.
     */
    void dialog(String message, final boolean isSuccess){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(isSuccess){
                    navigateToBackScreen();
                }
            }
        });
        final AlertDialog dialog = builder.create();
        // The positive button can only be fetched and recoloured once the dialog is being shown,
        // which is why this is done in the show listener rather than straight after create.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });
        dialog.show();
    }


    void clearFields(){

        etCompany.setText("");
        etName.setText("");
        etHomeContact.setText("");
        etAddress.setText("");
        etId.setText("");
        etEmail.setText("");
        etContactNo.setText("");
        etVesselName.setText("");
        etVesselType.setText("");
        etVesselMake.setText("");
        etYear.setText("");
        etRegistration.setText("");
        etLength.setText("");
        etBeam.setText("");
        etDraft.setText("");
        etConstruction.setText("");
        etInsurance.setText("");
        etPolicyNo.setText("");
        etInsuranceCommenced.setText("");
        etInsuranceExpired.setText("");
        // Leaves the group with no checked id, so the next submit sends "N/A" unless a condition
        // is picked again.
        radioGroup.clearCheck();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item does the same thing, whichever was tapped: it opens MainActivity and
        // finishes this screen, dropping anything typed in the form.
        startActivity(new Intent(RentalFormActivity.this,MainActivity.class));
        finish();
        return true;
    }
}
