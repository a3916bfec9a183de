/*
 * Collects a rental booking. On start it loads services into one spinner, and each service
 * selection loads that service's packages into a second spinner. Each package selection fills two
 * hidden text views with the chosen package and service ids and fetches the terms text. Submit
 * reads the typed fields and those hidden ids, checks them in a fixed order, and sends a
 * registration request only if every check passes. All network work runs through Api.getClient()
 * callbacks that rebuild spinners and views, so what the spinners show depends on the order in
 * which replies arrive.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.obdavio.jeddahyachtmarina.Interfaces.Api;
import com.obdavio.jeddahyachtmarina.Models.Packages;
import com.obdavio.jeddahyachtmarina.Models.Services;
import com.obdavio.jeddahyachtmarina.Models.Terms;
import com.obdavio.jeddahyachtmarina.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarinaFormActivity extends AppCompatActivity {

    Spinner ddServices, ddPackage;
    Button button;
    TextView txtTerms,txtPackageId,txtServiceId;
    EditText etEmail, etId,etName, etMobile;
    /**
     * services and packages hold only the last item built by a parse loop, while the lists hold
     * every item of the most recent reply.
     */
    Services services;
    ArrayList<Services> servicesList;
    Packages packages;
    ArrayList<Packages> packagesList;
    /**
     * Set on each package match to the package id, a space and the service id, e.g. package 3 of
     * service 7 gives "3 7".
     */
    String packageServiceKey;
    CheckBox checkBox;
    /**
     * Holds the last terms description read by getTerms.
     */
    String description;
    Terms terms;
    /**
     * The package request in flight, kept so getPackageData can cancel it before starting another.
     */
    Call packagesCall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marina_form);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarinaFormActivity.this.finish();
            }
        });
        ddServices = findViewById(R.id.ddServices);
        ddPackage = findViewById(R.id.ddPackage);
        txtTerms = findViewById(R.id.txtTerms);
        txtServiceId = findViewById(R.id.txtsId);
        txtPackageId = findViewById(R.id.txtpId);

        etEmail = findViewById(R.id.etEmailAddress);
        etId = findViewById(R.id.etId);
        etName = findViewById(R.id.etFname);
        etMobile = findViewById(R.id.etContact);
        checkBox = findViewById(R.id.chkAgree);
        button = findViewById(R.id.btnSubmit);

        // Only the service list is requested here; packages and terms follow from spinner
        // selections once its reply arrives.
        getServiceListData();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etName.getText().toString().trim();
                String email = etEmail.getText().toString();
                String typedMobile = etMobile.getText().toString().trim();
                // "966" is put before the typed digits, e.g. typed "512345678" gives
                // "966512345678" (12 characters) and the long 966512345678.
                String fullMobile = "966" + typedMobile;
                String agree = checkboxValue();

                // A number with other characters than digits, or too long for a long, gives 0 and
                // is then refused as an invalid contact number.
                long mobile;
                try {
                    mobile = Long.parseLong(fullMobile);
                } catch (NumberFormatException e) {
                    mobile = 0;
                }
                String packageId = txtPackageId.getText().toString();
                String serviceId = txtServiceId.getText().toString();

                int sId = StringToInt(serviceId);
                int pId = StringToInt(packageId);

                Log.d("TEST","IDS: "+sId + pId);


                // Missing fields are checked first, then the number, then the agreement. sId or
                // pId of 0 means no package was matched, since StringToInt turns a blank hidden
                // view into 0, so an empty package list ends in "fill all details".
                if(!name.isEmpty() && !email.isEmpty() && !typedMobile.isEmpty() && sId != 0 && pId != 0){

                    // The prefix adds 3 characters, so the typed part may be at most 11
                    // characters; 12 typed digits make 15 and are refused.
                    if (fullMobile.length()<15 && mobile != 0) {
                        if(agree.equals("agreed")){
                            executeSubmit(name,email,mobile,agree,sId,pId);
                        }
                        else{
                            dialog("Please agree with the terms & conditions. Thanks",false);
                        }

                    }else {
                        dialog("Invalid contact number",false);
                    }
                }else{
                    dialog("Please fill all details. Thanks",false);
                }
            }
        });

    }

    /**
     * Resets the typed fields and the agreement box, and hides the terms until a later package
     * selection fetches them again.
     */
    void clearFields(){
        etName.setText("");
        etId.setText("");
        etEmail.setText("");
        etMobile.setText("");
        txtTerms.setText("");
        txtTerms.setVisibility(View.GONE);
        checkBox.setChecked(false);
    }

    /**
     * The progress dialog can't be cancelled and only the callbacks dismiss it, so the form can't
     * be sent again while the request runs. agreed is always "agreed" here because the caller
     * checks it first.
     */
    private void executeSubmit(String name, String email, long mobile, String agreed,int sId, int pId) {
        final ProgressDialog progressDialog = new ProgressDialog(MarinaFormActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        Api.getClient().registerRentalService(sId,pId,name,mobile,email,agreed).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("TEST","Sucess: "+response.code());
                Log.d("TEST","Sucess: "+response.message());
                progressDialog.dismiss();
                // Only 201 counts as success; any other status, other 2xx codes included, shows
                // the invalid-data message with the form left filled.
                if (response.code() == 201) {
                    // Cleared only once the booking is taken, so a refused or failed one can be
                    // corrected and sent again. Spinner selections and the hidden id views are
                    // kept.
                    clearFields();
                    dialog("Thank you very much for reservation request.Admin department will contact you.",true);

                }
                else {
                    dialog("The given data was invalid",false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("TEST","Failure");
                progressDialog.dismiss();
                // Transport failures such as no connection or a timeout end here rather than in
                // onResponse.
                dialog("Please make sure Internet Connection.",false);
            }
        });
    }

    /**
     * Called from the success dialog; runs the default back handling, which leaves this form.
     */
    private void navigateToBackScreen() {
        super.onBackPressed();
    }

    /**
     * Turns a hidden id view's text into an int, giving 0 for blank or non-numeric text, e.g. ""
     * gives 0, "12" gives 12, "12a" gives 0; callers treat 0 as not chosen.
     */
    private int StringToInt(String str){
        try {
            // Use parseInt() method to convert String to int
            if (str.isEmpty()) return 0;
            return Integer.parseInt(str);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Shows a one-button message; isCompleted true makes OK also leave the form, and only the
     * success reply passes true.
     */
    void dialog(String message, final boolean isCompleted){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(MarinaFormActivity.this);
        builder.setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if(isCompleted) {
                            navigateToBackScreen();
                        }
                    }
                });
        AlertDialog alert = builder.create();
        // The button is coloured in the show listener because AlertDialog.getButton returns null
        // until the dialog is shown.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });
        alert.show();
    }

    /**
     * Returns "agreed" when the box is ticked and "" otherwise; submit compares against "agreed"
     * and sends it as the agreement value.
     */
    private String checkboxValue() {
        String result = "";
        if(checkBox.isChecked())
        {
            result = "agreed";
        }
        return result;
    }

    /**
     * Rebuilds packagesList on each call. The list and the service id are captured by the
     * package spinner listener, so each selection resolves against the packages of the service
     * that loaded it. A request still running for an earlier service is cancelled, so its reply
     * cannot fill the new list.
     */
    private void getPackageData(int serviceId) {
        final List<String> packagesNames = new ArrayList<String>();
        packagesList = new ArrayList<>();

        if (packagesCall != null) packagesCall.cancel();
        packagesCall = Api.getClient().getPackages(serviceId);
        packagesCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The typed body is turned back into JSON text with Gson and read with org.json.
                // The reply must hold a "data" object with a "packages" array whose items carry
                // "id", "package_name" and "price", else a JSONException skips the spinner update.
                String json = new Gson().toJson(response.body());

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String data =jsonObject.getString("data");

                    JSONObject dataJson = new JSONObject(data);
                    JSONArray jsonArray = dataJson.getJSONArray("packages");

                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject dataObject = jsonArray.getJSONObject(j);
                        // getString returns a numeric id as text too, so "id": 5 and "id": "5"
                        // both parse to 5.
                        int id= Integer.parseInt(dataObject.getString("id"));
                        String pname =dataObject.getString("package_name");
                        String price = dataObject.getString("price");
                        Log.d("TEST","Packages: "+pname);
                        packages = new Packages(id,pname,price);
                        packagesList.add(packages);
                        packagesNames.add(pname);
                    }

                    // An empty "packages" array still sets an empty adapter. No package is then
                    // selected, the hidden ids stay blank, and no terms are fetched.
                    setDataInPackages(packagesList,packagesNames, serviceId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("TEST","Package: "+t.getMessage());
            }
        });
    }

    //populating package dropdown data
    private void setDataInPackages(List<Packages> list, List<String> namesList, int serviceId) {
        // The earlier choice is dropped until a package of this list is selected.
        txtPackageId.setText("");
        // Clearing the service id as well keeps submit from pairing an old package with a new
        // service.
        txtServiceId.setText("");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MarinaFormActivity.this,android.R.layout.simple_spinner_item,namesList);
        ddPackage.setAdapter(adapter);

        // Setting a non-empty adapter makes the Spinner select its first entry and call this
        // listener, so the first package's ids and terms load without a tap.
        ddPackage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String selectedItem = adapterView.getItemAtPosition(i).toString();

                // Matching is by name, so with duplicate names every match runs, the last one's id
                // wins, and terms are fetched once per match.
                for(int j = 0;j<list.size();j++){

                    if(selectedItem.equals(list.get(j).getName())){
                        int id = list.get(j).getId();
                        packageServiceKey = id+" "+ serviceId;
                        // Terms are requested before the ids are shown; the reply arrives later
                        // through its own callback.
                        getTerms();

                        txtPackageId.setText(String.valueOf(id));
                        txtServiceId.setText(String.valueOf(serviceId));
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Called once from onCreate. The progress dialog is dismissed on both reply and failure; on
     * failure or a JSONException the service spinner stays empty, no packages load and submit is
     * refused.
     */
    private void getServiceListData() {
        servicesList = new ArrayList<>();
        final List<String> servicesNames = new ArrayList<String>();

        final ProgressDialog progressDialog = new ProgressDialog(MarinaFormActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        // Same data-wrapper parsing as for packages, here with a "services" array of "id" and
        // "name".
        Api.getClient().getAllServices().enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressDialog.dismiss();
                String json = new Gson().toJson(response.body());

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String data =jsonObject.getString("data");

                    JSONObject dataJson = new JSONObject(data);
                    JSONArray jsonArray = dataJson.getJSONArray("services");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject dataObject = jsonArray.getJSONObject(i);
                        int id= Integer.parseInt(dataObject.getString("id"));
                        String name =dataObject.getString("name");

                        services = new Services(id,name);
                        servicesList.add(services);
                        servicesNames.add(name);
                    }
                    setDataInServices(servicesList,servicesNames);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressDialog.dismiss();
                Log.d("TEST","Result: "+t.getMessage());
            }
        });
    }

    /**
     * Sends no package or service argument, so every package selection requests and shows the same
     * terms text.
     */
    private void getTerms() {
        Api.getClient().getTerms().enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                String json = new Gson().toJson(response.body());

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String data =jsonObject.getString("data");

                    JSONObject dataJson = new JSONObject(data);
                    String termConditions = dataJson.getString("term_conditions");

                    // "term_conditions" must itself be an object; its "description" both fills the
                    // field and is shown.
                    JSONObject termsJson = new JSONObject(termConditions);
                    String id =termsJson.get("id").toString();
                    String desc =termsJson.get("description").toString();

                    terms = new Terms(id,desc);
                    description = terms.getDescription();
                    setDescription(desc);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("TEST","Result: "+t.getMessage());
            }
        });
    }

    /**
     * Makes the terms view visible again after clearFields set it to GONE.
     */
    void setDescription(String desc){
        txtTerms.setText(desc);
        txtTerms.setVisibility(View.VISIBLE);
    }



    //populating services dropdown data
    private void setDataInServices(List<Services> list, List<String> namesList) {
        // As with packages, the first service is selected as soon as the adapter is set, which
        // starts its package load.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MarinaFormActivity.this,android.R.layout.simple_spinner_item,namesList);
        ddServices.setAdapter(adapter);

        ddServices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedItem = adapterView.getItemAtPosition(i).toString();

                    // A duplicate service name starts one package request per match; each cancels
                    // the previous one, so the last match's packages are shown.
                    for(int j = 0;j<list.size();j++){

                        if(selectedItem.equals(list.get(j).getName())){
                            int id = list.get(j).getId();
                            getPackageData(id);
                        }

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
    }

    /**
     * Returning true lets the inflated menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * The item id is not checked; finishing this form means back from the main screen doesn't
     * return to it, and true marks the item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item returns to the main screen.

            startActivity(new Intent(MarinaFormActivity.this, MainActivity.class));
            finish();

        return true;
    }
}
