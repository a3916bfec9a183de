/*
 * Shows the signed-in member's name, ID, contact number and email, which LoginFragment saved in
 * "MyPrefs". When a QR code address was stored, it also loads that image. The values are read
 * once, when the view is built.
 */
package com.obdavio.jeddahyachtmarina.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.obdavio.jeddahyachtmarina.R;

public class ProfileFragment extends Fragment {

    SharedPreferences sharedPreferences;
    TextView txtName, txtId, txtContact, txtEmail;
    ImageView imgQr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_profile, container, false);

            // Same file and lowercase keys that LoginFragment writes after a successful login.
            sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            txtName = rootview.findViewById(R.id.txtName);
            txtId = rootview.findViewById(R.id.txtId);
            txtContact = rootview.findViewById(R.id.txtMobile);
            txtEmail = rootview.findViewById(R.id.txtEmail);
            imgQr = rootview.findViewById(R.id.imgQr);

            getProfile();
        return rootview;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("");
    }
    private void getProfile() {
        // Keys that were never written come back as "", so a fresh install shows the labels with
        // nothing after them.
        String name = sharedPreferences.getString("name", "");
        String id = sharedPreferences.getString("id", "");
        String contact = sharedPreferences.getString("contact", "");
        String email = sharedPreferences.getString("email", "");
        String qrCode = sharedPreferences.getString("qrCode", "");

        // Each value is appended after the label text from the layout with one space. Because the
        // layout is inflated fresh each time, a label like "Name:" becomes "Name: Ali".
        txtName.setText(txtName.getText() + " " + name);
        txtId.setText(txtId.getText() + " " + id);
        txtContact.setText(txtContact.getText() + " " + contact);
        txtEmail.setText(txtEmail.getText() + " " + email);
        // Picasso fetches the stored address asynchronously and fills imgQr when it arrives. An
        // empty value skips the load and leaves the layout's image.
        if (qrCode != null && !qrCode.isEmpty()){
            Picasso.with(getActivity())
                    .load(qrCode)
                    .into(imgQr);
        }
    }
}
