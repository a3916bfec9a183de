package com.obdavio.jeddahyachtmarina.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obdavio.jeddahyachtmarina.Models.Services;
import com.obdavio.jeddahyachtmarina.R;

import java.util.List;

/**
 * Spinner adapter whose rows are read from its own services list, which it also hands to its
 * parent for the count and the drop-down rows.
 */
public class ServicesAdapter extends ArrayAdapter<Services>{

    Context context;
    List<Services> services;

    public ServicesAdapter(
            Context ctx,
            int textViewResourceId,
            List<Services> objects
    ) {
        super(ctx, R.layout.spinner_services, objects);

        this.context = ctx;
        this.services = objects;
    }

    @Override
    public int getCount() {

        return super.getCount();
    }

    /**
     * Inflates a new row on every call and ignores convertView. pos must be a valid index into
     * services, or services.get throws.
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.spinner_services, null);

        TextView main_text = row
                .findViewById(R.id.txtService);


        String serviceName = services.get(pos).getName();

        Log.d("TEST","SS: "+ serviceName);

        main_text.setText(serviceName);

        return row;
    }
}
