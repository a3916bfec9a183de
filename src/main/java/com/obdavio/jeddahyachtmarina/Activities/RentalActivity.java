/*
 * Shows the rental screen, where the book button and each of the four images open the same rental
 * form. The toolbar arrow closes this screen and any menu item goes to the main screen. onCreate
 * must call initializeViews before setClickEvents, since the listeners are set on the fields that
 * initializeViews looks up.
 */
package com.obdavio.jeddahyachtmarina.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obdavio.jeddahyachtmarina.R;

public class RentalActivity extends AppCompatActivity {

    ImageView ivRYacht,ivKYacht,ivJetski,ivJetBoat;
    Button btnBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RentalActivity.this.finish();
            }
        });

        initializeViews();
        setClickEvents();
    }

    /**
     * No extra data goes into the intent, so the form can't tell whether an image or the button
     * was tapped.
     */
    private void setClickEvents() {
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRentalForm();
            }
        });

        ivRYacht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRentalForm();
            }
        });

        ivKYacht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRentalForm();
            }
        });

        ivJetski.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRentalForm();
            }
        });

        ivJetBoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRentalForm();
            }
        });

    }

    /**
     * If the layout lacks one of these ids, that field stays null and setClickEvents fails on it.
     */
    private void initializeViews() {
        btnBook = findViewById(R.id.btnBookRental);
        ivJetBoat = findViewById(R.id.iv_jetboat);
        ivJetski = findViewById(R.id.iv_jetski);
        ivKYacht = findViewById(R.id.iv_kyatch);
        ivRYacht = findViewById(R.id.iv_ryacht);
    }

    /**
     * This screen is not finished, so back from the form returns here.
     */
    private void openRentalForm() {
            startActivity(new Intent(RentalActivity.this,RentalFormActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Unlike the form opening, this finishes the screen, so back from the main screen doesn't
     * reopen it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item returns to the main screen.

            startActivity(new Intent(RentalActivity.this, MainActivity.class));
            finish();

        return true;
    }

}
