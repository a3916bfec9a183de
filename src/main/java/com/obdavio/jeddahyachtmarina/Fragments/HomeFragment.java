/*
 * Inflates the home layout and wires its two buttons to start activities with explicit Intents
 * from the hosting activity: btnRental opens RentalActivity and btnBookService opens
 * MarinaFormActivity.
 */
package com.obdavio.jeddahyachtmarina.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obdavio.jeddahyachtmarina.Activities.MarinaFormActivity;
import com.obdavio.jeddahyachtmarina.Activities.RentalActivity;
import com.obdavio.jeddahyachtmarina.R;

/**
 * Home screen: opens the rental options and the service booking form.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootview = inflater.inflate(R.layout.fragment_home, container, false);

        rootview.findViewById(R.id.btnRental).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RentalActivity.class));
            }
        });
        rootview.findViewById(R.id.btnBookService).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MarinaFormActivity.class));
            }
        });
        return rootview;
    }
}
