/*
 * Shows the details of one vessel saved in "MyPrefs" by LoginFragment.vesselPref. Fourteen fields
 * run from name and dimensions to insurance policy and term dates. onCreateView binds each
 * TextView and then calls getVessel, which reads every key and appends its value to the label.
 * Because vesselPref writes each vessel over the same keys, this screen shows whichever vessel was
 * processed last at login.
 */
package com.obdavio.jeddahyachtmarina.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdavio.jeddahyachtmarina.R;

public class VesselFragment extends Fragment {

    SharedPreferences sharedPreferences;
    TextView txtName, txtType, txtMake, txtYear, txtReg, txtLength, txtBeam, txtDraft;
    TextView txtConstruct, txtCondition, txtInsurance, txtPolicy, txtCommenced, txtExpired;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_vessel, container, false);

            // Same preferences file that LoginFragment writes. Nothing is fetched from the network
            // here.
            sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            txtName = rootview.findViewById(R.id.txtVname);
            txtType = rootview.findViewById(R.id.txtVtype);
            txtMake = rootview.findViewById(R.id.txtVmake);
            txtYear = rootview.findViewById(R.id.txtVyear);
            txtReg = rootview.findViewById(R.id.txtVreg);
            txtLength = rootview.findViewById(R.id.txtVlength);
            txtBeam = rootview.findViewById(R.id.txtVbeam);
            txtDraft = rootview.findViewById(R.id.txtVdraft);
            txtConstruct = rootview.findViewById(R.id.txtVConstruction);
            txtCondition = rootview.findViewById(R.id.txtVcondition);
            txtInsurance = rootview.findViewById(R.id.txtVinsurance);
            txtCommenced = rootview.findViewById(R.id.txtVcommenced);
            txtExpired = rootview.findViewById(R.id.txtVexpired);
            txtPolicy = rootview.findViewById(R.id.txtVpolicy);

            getVessel();
        return rootview;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("");
    }
    /**
     * The keys must match vesselPref exactly, including case: "YEAR" is all capitals and "Name"
     * differs from the user's "name" key. A misspelled key here silently reads the "" default. A
     * member with no vessels, or one who never logged in, gets "" for every field.
     */
    private void getVessel() {
        String name = sharedPreferences.getString("Name", "");
        String type = sharedPreferences.getString("Type", "");
        String make = sharedPreferences.getString("Make", "");
        String year = sharedPreferences.getString("YEAR", "");
        String reg = sharedPreferences.getString("Reg", "");
        String length = sharedPreferences.getString("Length", "");
        String beam = sharedPreferences.getString("Beam", "");
        String draft = sharedPreferences.getString("Draft", "");
        String construct = sharedPreferences.getString("Construct", "");
        String cond = sharedPreferences.getString("Cond", "");
        String company = sharedPreferences.getString("Company", "");
        String policy = sharedPreferences.getString("Policy", "");
        String commenced = sharedPreferences.getString("Commenced", "");
        String expire = sharedPreferences.getString("Expire", "");

        // Each field keeps its layout label and adds a space and the stored value. For example, a
        // label "Beam:" with a stored "4.2" shows "Beam: 4.2". If a key is missing, only the label
        // and a trailing space are shown.
        txtName.setText(txtName.getText() + " " + name);
        txtType.setText(txtType.getText() + " " + type);
        txtMake.setText(txtMake.getText() + " " + make);
        txtYear.setText(txtYear.getText() + " " + year);
        txtReg.setText(txtReg.getText() + " " + reg);
        txtLength.setText(txtLength.getText() + " " + length);
        txtBeam.setText(txtBeam.getText() + " " + beam);
        txtDraft.setText(txtDraft.getText() + " " + draft);
        txtConstruct.setText(txtConstruct.getText() + " " + construct);
        txtCondition.setText(txtCondition.getText() + " " + cond);
        txtInsurance.setText(txtInsurance.getText() + " " + company);
        txtCommenced.setText(txtCommenced.getText() + " " + commenced);
        txtExpired.setText(txtExpired.getText() + " " + expire);
        txtPolicy.setText(txtPolicy.getText() + " " + policy);

    }
}
