/*
 * Signs a member in and stores their profile for the other screens. The login button checks that
 * both fields are filled in, then executeSubmit sends them through Api and shows a blocking
 * spinner until the call returns. A 200 reply is parsed as JSON. Its vessel fields go into the
 * shared "MyPrefs" file through vesselPref, and then the token and user fields are saved.
 * replaceFragment then changes the drawer menu based on the saved token and swaps in HomeFragment.
 * Any other status code, a parse error or a network failure shows a message through dialog.
 */
package com.obdavio.jeddahyachtmarina.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.obdavio.jeddahyachtmarina.Interfaces.Api;
import com.obdavio.jeddahyachtmarina.R;
import com.obdavio.jeddahyachtmarina.util.Util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {

    EditText txtId, txtPswd;
    Button btnLogin;

    /**
     * The "MyPrefs" file is also read by ProfileFragment and VesselFragment, so the keys written
     * here must match the ones they read.
     */
    SharedPreferences sharedPreferences;
    /**
     * Set in onViewCreated from the activity's layout, which runs before any click can reach
     * changeMenu.
     */
    NavigationView navigationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_login, container, false);

            txtId = rootview.findViewById(R.id.etUserName);
            txtPswd = rootview.findViewById(R.id.etPassword);
            btnLogin = rootview.findViewById(R.id.btnLogin);

            sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String userId = txtId.getText().toString();
                    String userPswd = txtPswd.getText().toString();

                    // A blank field shows the message and sends no request.
                    if(userId.isEmpty() || userPswd.isEmpty()){
                        dialog("User name & Password cannot be empty.");
                    }else{
                        executeSubmit(userId, userPswd);
                    }
                }
            });
        return rootview;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("");
        navigationView = getActivity().findViewById(R.id.nav_view);
    }

    private void executeSubmit(String userID, String userPswd) {
        Api api;
        // The spinner cannot be cancelled, so each callback below must dismiss it before doing
        // anything else.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();


        api = Api.getClient();
        Call<ResponseBody> call = api.login(userID,  userPswd);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers
        // onResponse or onFailure back on the main thread, so views and dialogs can be touched
        // there.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                Log.d("TEST", "RES: " + response.code());
                // Only exactly 200 counts as success. Any other code, such as 401 or 500, ends up
                // in the same invalid-credentials message as a parse error.
                if(response.code() == 200){
                    try {

                    // The body can be read only once, so it is parsed here in full. A missing key
                    // throws JSONException: the user is told the login failed and stays on this
                    // screen.
                    JSONObject jObj = new JSONObject(response.body().string());
                    // The expected shape is data.token, data.user with its fields, and
                    // data.user.vessels as an array. Every getString and getJSONObject below
                    // throws if its key is absent.
                    JSONObject jData = jObj.getJSONObject("data");

                    // status and message are only logged, but a reply missing either one still
                    // fails the whole login.
                    Log.d("TEST", "Result: " + jObj.getString("status") + jObj.getString("message"));

                    String token = jData.getString("token");
                    JSONObject jUser = jData.getJSONObject("user");
                    String name = jUser.getString("name");
                    String email = jUser.getString("email");
                    String id = jUser.getString("id_no");
                    String contact = jUser.getString("contact_no");
                    String qrCode = jUser.getString("qr_code");
                    String qrCodeDownload = jUser.getString("qr_code_download");
                    Log.d("TEST", "INFO: " + name + email + id + contact + qrCode + qrCodeDownload);

                    // An empty array skips the loop, so no vessel keys are written and whatever an
                    // earlier login stored stays in place.
                    JSONArray jVesselArray = jUser.getJSONArray("vessels");

                    Log.d("TEST", "Vessel: " + jVesselArray.length());

                    for(int index= 0; index<jVesselArray.length(); index++) {
                        JSONObject jVessel = jVesselArray.getJSONObject(index);

                        String vesselName = jVessel.getString("vessel_name");
                        String vesselType = jVessel.getString("vessel_type");
                        String vesselMake = jVessel.getString("vessel_make");
                        String manufacture_year = jVessel.getString("manufacture_year");
                        String registration_no = jVessel.getString("registration_no");
                        String vessel_length = jVessel.getString("vessel_length");
                        String beam = jVessel.getString("beam");
                        String draft = jVessel.getString("draft");
                        String vessel_construction = jVessel.getString("vessel_construction");
                        String vessel_condition = jVessel.getString("vessel_condition");
                        String insurance_company = jVessel.getString("insurance_company");
                        String policy_no = jVessel.getString("policy_no");
                        String terms_commenced_of_insurance = jVessel.getString("terms_commenced_of_insurance");
                        String terms_expired_of_insurance = jVessel.getString("terms_expired_of_insurance");

                        // Each call writes the same fourteen keys, so later vessels overwrite
                        // earlier ones. With three vessels, only the one at index 2 is left in
                        // prefs.
                        vesselPref(vesselName, vesselType, vesselMake, manufacture_year, registration_no, vessel_length, beam, draft, vessel_construction,
                                vessel_condition,  insurance_company, policy_no, terms_commenced_of_insurance, terms_expired_of_insurance);



                    }
                        // commit writes synchronously, so the token is already stored when
                        // changeMenu reads it back inside replaceFragment.
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("token", token);
                        edit.putString("name", name);
                        edit.putString("email", email);
                        edit.putString("id", id);
                        edit.putString("contact", contact);
                        edit.putString("qrCode", qrCode);
                        edit.commit();

                        // This must come after the commit above, because changeMenu decides the
                        // menu from the stored token, not from the local variable.
                        replaceFragment();

                    } catch (IOException e) {
                        // A failure while reading the body shows no dialog. The spinner is already
                        // gone and the user stays on the login screen.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog("Sorry! Invalid credentials");
                    }
                }else{
                    dialog("Sorry! Invalid credentials");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when no HTTP response arrives at all, such as a network error. Error
                // status codes go to onResponse instead.
                Log.d("TEST", "Failure");
                progressDialog.dismiss();
                dialog("Please make sure Internet Connection.");
            }
        });
    }
    /**
     * The menu is updated first, then the keyboard is hidden and HomeFragment replaces whatever is
     * in content_frame. The replacement is added to the back stack under no name.
     */
    private void replaceFragment(){
        changeMenu();
        removeLoginFragment();
        Util.hideKeyboard((Activity) getContext());
        Fragment fragment = new HomeFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * A stored token such as "abc123" shows home, profile, vessel, service and logout and hides
     * login. A token whose text contains "null" hides the member items and shows login. The home
     * item is left as it was in that case.
     */
    private void changeMenu() {
        Menu nav_Menu = navigationView.getMenu();
        String token = sharedPreferences.getString("token", "");
        Log.d("TEST", "login: " + !token.isEmpty());
        if(!token.contains("null")){
            nav_Menu.findItem(R.id.nav_home).setVisible(true);
            nav_Menu.findItem(R.id.nav_profile).setVisible(true);
            nav_Menu.findItem(R.id.nav_vessel).setVisible(true);
            nav_Menu.findItem(R.id.nav_service).setVisible(true);
            nav_Menu.findItem(R.id.nav_logout).setVisible(true);
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
        }else if(token.contains("null")){
            nav_Menu.findItem(R.id.nav_profile).setVisible(false);
            nav_Menu.findItem(R.id.nav_vessel).setVisible(false);
            nav_Menu.findItem(R.id.nav_service).setVisible(false);
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
            nav_Menu.findItem(R.id.nav_login).setVisible(true);
        }else if(token.contains("")){
            nav_Menu.findItem(R.id.nav_profile).setVisible(false);
            nav_Menu.findItem(R.id.nav_vessel).setVisible(false);
            nav_Menu.findItem(R.id.nav_service).setVisible(false);
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
            nav_Menu.findItem(R.id.nav_login).setVisible(true);
        }
    }
    /**
     * The keys are capitalised ("Name", "YEAR", "Expire", and so on) and are read back under the
     * same spelling by VesselFragment.getVessel. "Name" is a different key from the lowercase
     * "name" that holds the user's name.
     */
    private void vesselPref(String vName, String vType, String vMake,String vYear, String vReg, String vLength,
                            String vBeam, String vDraft, String vConstr, String vCond, String vInsurance,
                            String vPolicy, String vTermsCommenced, String vTermsExpired) {

        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("Name", vName);
        edit.putString("Type", vType);
        edit.putString("Make", vMake);
        edit.putString("YEAR", vYear);
        edit.putString("Reg", vReg);
        edit.putString("Length", vLength);
        edit.putString("Beam", vBeam);
        edit.putString("Draft", vDraft);
        edit.putString("Construct", vConstr);
        edit.putString("Cond", vCond);
        edit.putString("Company", vInsurance);
        edit.putString("Policy", vPolicy);
        edit.putString("Commenced", vTermsCommenced);
        edit.putString("Expire", vTermsExpired);

        // Each vessel gets its own synchronous write, so the loop in onResponse commits once per
        // vessel.
        edit.commit();
    }
    /**
     * Shows a message with a single OK button that only closes the dialog. It is used for the
     * empty-field, bad-credentials and connection messages.
     */
    void dialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        // The button colour is set in onShow because AlertDialog.getButton only returns the button
        // once the dialog has been created and shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });
        dialog.show();
    }
    private void removeLoginFragment(){
        LoginFragment fragment = new LoginFragment();
        FragmentManager fragManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ftRemove = fragManager.beginTransaction();
        ftRemove.remove(fragment);
        ftRemove.commit();
        fragManager.popBackStack();
    }
}
