/*
 * Checks the app's navigation shell under Robolectric: the launcher route for a new user, every
 * drawer item of MainActivity, and activity recreation. Each test resets process state through
 * TestApp, builds the activity, then alternates a UI action with TestApp.idle so fragment
 * transactions finish before the fragment in the main container is read through shown.
 */
package galnelia.fastcaloriecounter.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.BackupFragment;
import app.ui.ExportDataFragment;
import app.ui.FeedbackFragment;
import app.ui.MainContainerFragment;
import app.ui.SettingsFragment;
import app.ui.WidgetFragment;
import fragments.AppRecommendationsFragment;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void launcherRoutesANewUserToTheIntro() throws Exception {
        Context context = TestApp.freshProcess();
        // Resolved from the manifest's launcher entry, so this also proves InitActivity is the
        // launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(InitActivity.class.getName(), launch.getComponent().getClassName());
        Activity init = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
        Intent next = null;
        // Polls instead of checking once: up to 100 rounds of idling and a 100 ms sleep, about 10
        // s. The next screen can be started from work that finishes later. The loop stops as soon
        // as an intent is recorded.
        for (int i = 0; i < 100 && next == null; i++) {
            TestApp.idle();
            next = shadowOf(init).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull("InitActivity opened no screen", next);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the start, so the intro is built from that intent to check that
        // its setup runs.
        Robolectric.buildActivity(IntroActivity.class, next).setup();
    }

    @Test
    public void drawerOpensEachScreenAndTheFivePages() throws Exception {
        // The data step must have run, or MainActivity would open without the shipped database.
        TestApp.withData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        NavigationView drawer = main.findViewById(R.id.navigationview_main);

        // The array order is the page index expected from getCurrentPage: today is 0 and the photo
        // diary is 4.
        int[] pages = {R.id.menuitem_maindrawer_today, R.id.menuitem_maindrawer_caloriesdiary,
                R.id.menuitem_maindrawer_bodyweightdiary, R.id.menuitem_maindrawer_statistics,
                R.id.menuitem_maindrawer_photodiary};
        for (int page = 0; page < pages.length; page++) {
            drawer.getMenu().performIdentifierAction(pages[page], 0);
            TestApp.idle();
            // These items keep MainContainerFragment in the container and only switch its page.
            assertEquals(page, ((MainContainerFragment) shown(main)).getCurrentPage());
        }

        // Each row pairs a drawer item id with the fragment class that must replace the container
        // content.
        Object[][] screens = {
                {R.id.menuitem_maindrawer_settings, SettingsFragment.class},
                {R.id.menuitem_maindrawer_backup, BackupFragment.class},
                {R.id.menuitem_maindrawer_exportdata, ExportDataFragment.class},
                {R.id.menuitem_maindrawer_widget, WidgetFragment.class},
                {R.id.menuitem_maindrawer_recommendations, AppRecommendationsFragment.class},
                {R.id.menuitem_maindrawer_feedback, FeedbackFragment.class}};
        for (Object[] screen : screens) {
            drawer.getMenu().performIdentifierAction((Integer) screen[0], 0);
            TestApp.idle();
            assertEquals(screen[1], shown(main).getClass());
        }

        drawer.getMenu().performIdentifierAction(R.id.menuitem_maindrawer_infos, 0);
        // Info and premium start activities instead of swapping fragments, so the recorded intent
        // is checked and then built by hand.
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AboutActivity.class, about).setup();
        drawer.getMenu().performIdentifierAction(R.id.menuitem_maindrawer_premium, 0);
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        Robolectric.buildActivity(BuyActivity.class, buy).setup();
        TestApp.idle();
    }

    @Test
    public void recreationKeepsTheOpenScreenAndItsBackStack() throws Exception {
        TestApp.withData();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle();
        NavigationView drawer = controller.get().findViewById(R.id.navigationview_main);
        drawer.getMenu().performIdentifierAction(R.id.menuitem_maindrawer_settings, 0);
        TestApp.idle();

        // recreate goes through state saving and restoring, giving a new MainActivity whose
        // container must still show SettingsFragment.
        MainActivity main = controller.recreate().get();
        TestApp.idle();
        assertEquals(SettingsFragment.class, shown(main).getClass());
        // Back pops settings off the back stack, so the cast below only succeeds if the restored
        // back stack still held the main container.
        main.onBackPressed();
        TestApp.idle();
        ((MainContainerFragment) shown(main)).selectPage(2);
        // Looked up again because the recreated activity has new views and the old drawer
        // reference is stale.
        drawer = main.findViewById(R.id.navigationview_main);
        // Page 2 is the body weight diary in the order checked above, so the drawer's checked item
        // must follow the selected page.
        assertEquals(R.id.menuitem_maindrawer_bodyweightdiary, drawer.getCheckedItem().getItemId());
    }

    /**
     * Returns whatever fragment occupies the main container, or null if none is attached.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main);
    }
}
