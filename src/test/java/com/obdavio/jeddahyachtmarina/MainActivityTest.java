/*
 * Robolectric checks of MainActivity's navigation while logged out. The home fragment shows first,
 * the drawer opens from its toolbar toggle, and every drawer item either shows its fragment or
 * starts the service form. The home buttons start the rental and service screens. drawerMenu and
 * choose are static so that MemberTest can drive the same drawer after logging in.
 */
package com.obdavio.jeddahyachtmarina;

import static android.os.Looper.getMainLooper;
import static com.obdavio.jeddahyachtmarina.TestSupport.startedFrom;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.obdavio.jeddahyachtmarina.Activities.MainActivity;
import com.obdavio.jeddahyachtmarina.Activities.MarinaFormActivity;
import com.obdavio.jeddahyachtmarina.Activities.RentalActivity;
import com.obdavio.jeddahyachtmarina.Fragments.HomeFragment;
import com.obdavio.jeddahyachtmarina.Fragments.LoginFragment;
import com.obdavio.jeddahyachtmarina.Fragments.ProfileFragment;
import com.obdavio.jeddahyachtmarina.Fragments.VesselFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Menu drawerMenu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    /** The fragment that content_frame shows after choosing a drawer item. */
    static Fragment choose(MainActivity main, int item) {
        // performIdentifierAction delivers the pick to onNavigationItemSelected as a tap would,
        // even for items that changeMenu has hidden. Idling then lets the fragment transaction
        // commit before content_frame is read.
        drawerMenu(main).performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startsAndOpensEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.getSupportActionBar());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        Menu menu = drawerMenu(main);
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_profile).isVisible());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ArrayList<View> toggle = new ArrayList<>();
        // The toggle has no id, so it is found in the toolbar by the navigation_drawer_open
        // content description that the activity passed to ActionBarDrawerToggle.
        main.findViewById(R.id.toolbar).findViewsWithText(toggle,
                main.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        // The open animation runs on the looper's clock, so a second of looper time is let pass
        // before the drawer's state is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // what the next frame's drawing would do
        shadowOf(getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        assertTrue(choose(main, R.id.nav_login) instanceof LoginFragment);
        // Choosing profile and vessel while logged out still shows their fragments, because the
        // menu hides these items but does not disable them.
        assertTrue(choose(main, R.id.nav_profile) instanceof ProfileFragment);
        assertTrue(choose(main, R.id.nav_vessel) instanceof VesselFragment);
        assertTrue(choose(main, R.id.nav_home) instanceof HomeFragment);
        // nav_service starts an activity instead of replacing content_frame, so it is checked
        // through the started intent rather than the fragment.
        choose(main, R.id.nav_service);
        assertNotNull(startedFrom(main, MarinaFormActivity.class).findViewById(R.id.ddServices));

        // The last fragment chosen was HomeFragment, so its buttons are in content_frame and can
        // be found from the activity.
        main.findViewById(R.id.btnRental).performClick();
        assertNotNull(startedFrom(main, RentalActivity.class).findViewById(R.id.btnBookRental));
        main.findViewById(R.id.btnBookService).performClick();
        assertNotNull(startedFrom(main, MarinaFormActivity.class).findViewById(R.id.btnSubmit));
    }
}
