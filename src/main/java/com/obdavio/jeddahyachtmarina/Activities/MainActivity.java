/*
 * Hosts the app's navigation: a toolbar with a drawer toggle, a NavigationView whose picks all
 * arrive at onNavigationItemSelected, and a content_frame in which displayFragment swaps one
 * fragment at a time. Which drawer items show depends on whether a login token is stored in the
 * MyPreferences file. changeMenu re-reads that token when the screen is created and again after
 * logout. onCreate has to assign navigationView and sharedPreferences before it calls changeMenu,
 * because changeMenu uses both. Booking a service opens a separate activity rather than a
 * fragment.
 */
package com.obdavio.jeddahyachtmarina.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.obdavio.jeddahyachtmarina.Fragments.HomeFragment;
import com.obdavio.jeddahyachtmarina.Fragments.LoginFragment;
import com.obdavio.jeddahyachtmarina.Fragments.ProfileFragment;
import com.obdavio.jeddahyachtmarina.Fragments.VesselFragment;
import com.obdavio.jeddahyachtmarina.MyPreferences;
import com.obdavio.jeddahyachtmarina.R;

/**
 * Launcher screen: a toolbar, the navigation drawer, and the current screen in content_frame.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These three are set in onCreate and then reused by onNavigationItemSelected and changeMenu.
     */
    DrawerLayout drawer;
    NavigationView navigationView;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState draws the toggle's icon for the drawer's current state. The tests find this
        // button in the toolbar by its navigation_drawer_open description.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        sharedPreferences = getSharedPreferences(MyPreferences.MyPREFERENCES, Context.MODE_PRIVATE);
        // This runs only after navigationView and sharedPreferences are assigned, because
        // changeMenu reads both.
        changeMenu();

        // HomeFragment is added only on a fresh start. After recreation the fragment manager
        // restores the fragment that was showing, and adding another here would replace it.
        if (savedInstanceState == null) {
            displayFragment(new HomeFragment());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            displayFragment(new HomeFragment());
        } else if (id == R.id.nav_profile) {
            displayFragment(new ProfileFragment());
        } else if (id == R.id.nav_vessel) {
            displayFragment(new VesselFragment());
        } else if (id == R.id.nav_login) {
            displayFragment(new LoginFragment());
        } else if (id == R.id.nav_service) {
            startActivity(new Intent(MainActivity.this, MarinaFormActivity.class));
        } else if (id == R.id.nav_logout) {
            // Forgets the stored login, then shows the logged-out menu and the home screen.
            sharedPreferences.edit().clear().commit();
            // clear() removes every key in the file, not just TOKEN. changeMenu therefore reads an
            // empty token and hides the member items, so it must come after the clear.
            changeMenu();
            displayFragment(new HomeFragment());
        }

        // Every choice closes the drawer, including nav_service, which starts an activity.
        // Returning true shows the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void displayFragment(Fragment fragment) {
        // replace removes whatever content_frame held, so only one screen shows at a time. Nothing
        // is added to the back stack, so Back never returns to an earlier fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    /**
     * The member items show only while a login token is stored; login shows otherwise.
     */
    private void changeMenu() {
        Menu nav_Menu = navigationView.getMenu();
        // A missing TOKEN key reads back as the default, which isEmpty treats the same as an empty
        // stored token, so both count as logged out.
        boolean loggedIn = !sharedPreferences.getString(MyPreferences.TOKEN, "").isEmpty();
        nav_Menu.findItem(R.id.nav_profile).setVisible(loggedIn);
        nav_Menu.findItem(R.id.nav_vessel).setVisible(loggedIn);
        nav_Menu.findItem(R.id.nav_service).setVisible(loggedIn);
        nav_Menu.findItem(R.id.nav_logout).setVisible(loggedIn);
        nav_Menu.findItem(R.id.nav_login).setVisible(!loggedIn);
    }
}
