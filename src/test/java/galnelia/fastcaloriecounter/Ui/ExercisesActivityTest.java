/*
 * Tests the exercise screen against a local ApiServer started with startForApp, which supplies the
 * exercise catalogue loaded on first start. open starts the server, resets the process with data,
 * waits until the exercises are stored, then builds ExercisesActivity. The helpers find a search
 * page's list by its type argument and fetch dialogs by fragment tag after idling. They reuse fill
 * and save from FoodsActivityTest. stopServer runs after every test, stopping the server and
 * clearing the base URL property so a later test does not see a value left from this one.
 */
package galnelia.fastcaloriecounter.Ui;

import static galnelia.fastcaloriecounter.Ui.FoodsActivityTest.fill;
import static galnelia.fastcaloriecounter.Ui.FoodsActivityTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.ApiServer;
import app.calorie.manager.CalorieManager;
import app.ui.ExerciseSearchFragment;
import galnelia.fastcaloriecounter.DataStore.Entities.ExerciseHistory;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class ExercisesActivityTest {

    /**
     * Yesterday, computed per test instance. JUnit builds a new instance for each test, so every
     * test in a run uses its own day.
     */
    private final LocalDate day = new LocalDate().minusDays(1);
    private CalorieManager manager;
    private ApiServer api;
    private ExercisesActivity a;

    @After
    public void stopServer() {
        api.stop();
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
    }

    /** Exercises come from the web API at the first start; opened as MainFragment.openExercises does. */
    private void open() throws Exception {
        api = ApiServer.startForApp();
        manager = TestApp.withData();
        // Waits for the catalogue download to finish; the test expects exactly four stored
        // exercises before the screen opens.
        TestApp.waitUntil(() -> manager.getExercises(false).size() == 4);
        // Date carries the LocalDate itself as a serializable extra, unlike the millis extra
        // FoodsActivity takes.
        Intent intent = new Intent(manager.getContext(), ExercisesActivity.class)
                .putExtra("NavigationPosition", 0)
                .putExtra("Date", day);
        a = Robolectric.buildActivity(ExercisesActivity.class, intent).setup().get();
        TestApp.idle();
    }

    private ListView search(String query) throws InterruptedException {
        ((SearchView) a.findViewById(R.id.searchview_exercises)).setQuery(query, false);
        // setQuery with submit false only fills the field; the menu action runs the search, and
        // its results land on the page with type 1.
        shadowOf(a).clickMenuItem(R.id.action_exercises_search);
        ListView list = list(1);
        // Results arrive from another thread, so this waits until the adapter has rows.
        TestApp.waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    private ListView list(int searchTypeId) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Pages are told apart only by their ExerciseSearchTypeId argument: 1 is search
            // results and 2 is favourites.
            if (f instanceof ExerciseSearchFragment && f.getArguments().getInt("ExerciseSearchTypeId") == searchTypeId) {
                return f.getView().findViewById(R.id.listview_exercises);
            }
        }
        throw new AssertionError("no page " + searchTypeId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private AlertDialog dialog(String tag) {
        TestApp.idle();
        // Idles first so the dialog fragment's transaction has committed and its dialog exists; a
        // missing tag ends in a NullPointerException here.
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private AlertDialog captureRunning() throws InterruptedException {
        ListView list = search("run");
        // Clicking the first result, Running, opens the capture dialog, and 30 minutes is typed
        // into it before the caller saves.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog capture = dialog("CaptureExerciseDialog");
        fill(capture, R.id.textinput_captureexercise_duration, "30");
        return capture;
    }

    @Test
    public void searchShowsKcalPerHourAndTheStarMakesAFavourite() throws Exception {
        open();
        // A weight of 80 kg gives 784 kcal/h for Running: MET 9.8 times 80.
        manager.addBodyWeight(new LocalDateTime().minusHours(1), 80f);
        ListView list = search("run");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Running", text(row, R.id.textview_exerciselistitem_name));
        assertEquals("784 kcal/h", text(row, R.id.textview_exerciselistitem_detailinfo));

        // The star marks the exercise. The favourites page loads on its own thread, so it is
        // waited for after the bottom navigation switch.
        row.findViewById(R.id.imageview_exerciselistitem_favorite).performClick();
        ((BottomNavigationView) a.findViewById(R.id.bottomnavigation_exercises)).setSelectedItemId(R.id.menuitem_exercisesbottom_favorites);
        ListView favourites = list(2);
        TestApp.waitUntil(() -> favourites.getAdapter().getCount() > 0);
        assertEquals("Running", text(favourites.getAdapter().getView(0, null, favourites), R.id.textview_exerciselistitem_name));
        // The favourite flag is stored, not just shown: the favourites-only search returns Running
        // marked as favourite.
        assertTrue(manager.searchExercises(null, true).get(0).isFavorite());
    }

    @Test
    public void capturingAnExerciseUsesTheClosestEarlierWeight() throws Exception {
        open();
        // The capture is for yesterday at the current time: the closest weight before it is 80 kg.
        manager.addBodyWeight(new LocalDateTime().minusDays(5), 90f);
        manager.addBodyWeight(new LocalDateTime().minusDays(2), 80f);
        manager.addBodyWeight(new LocalDateTime().minusHours(1), 70f);
        AlertDialog capture = captureRunning();
        // 30 min x MET 9.8 x 80 kg
        assertEquals("= 392 " + a.getString(R.string.all_calories),
                ((TextView) capture.findViewById(R.id.textview_captureexercise_calories)).getText().toString());
        // Changed to text that is no whole number, the duration is refused.
        fill(capture, R.id.textinput_captureexercise_duration, "30 min");
        // A duration that is no whole number keeps the dialog open and stores nothing; retyping 30
        // then saves.
        save(capture);
        assertTrue(capture.isShowing());
        fill(capture, R.id.textinput_captureexercise_duration, "30");
        save(capture);

        // The row is filed under yesterday's calorie entry, with the exercise id, 30 minutes and
        // 392 kcal.
        List<ExerciseHistory> rows = manager.getExerciseHistories(manager.getCalorieEntryForDate(day).getId());
        assertEquals(1, rows.size());
        assertEquals("running", rows.get(0).getExerciseId());
        assertEquals(Integer.valueOf(30), rows.get(0).getDuration());
        assertEquals(392, rows.get(0).getCalories());
    }

    @Test
    public void quickInputStoresNameKcalRemarkDateAndTime() throws Exception {
        open();
        shadowOf(a).clickMenuItem(R.id.action_exercises_quickinput);
        AlertDialog quick = dialog("ExerciseQuickInputDialog");
        fill(quick, R.id.textinput_exercisequickinput_name, "Gardening");
        fill(quick, R.id.textinput_exercisequickinput_calories, "250");
        fill(quick, R.id.textinput_exercisequickinput_remark, "front yard");
        // Two days ago, so the row must move away from the screen's own day.
        LocalDate before = day.minusDays(1);
        quick.findViewById(R.id.button_exercisequickinput_date).performClick();
        TestApp.idle();
        DatePickerDialog datePicker = (DatePickerDialog) a.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker's callback uses zero-based months, hence the minus one from Joda's 1 to 12.
        datePicker.getOnDateSetListener().onDateSet(datePicker, before.getYear(), before.getMonthOfYear() - 1, before.getDayOfMonth());
        quick.findViewById(R.id.button_exercisequickinput_time).performClick();
        TestApp.idle();
        TimePickerDialog timePicker = (TimePickerDialog) a.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        // 7:15 with zero seconds, compared below with LocalTime(7, 15).
        timePicker.getOnTimeSetListener().onTimeSet(timePicker, 7, 15, 0);
        save(quick);

        // Looked up under the picked date's entry; the screen's day gets nothing.
        List<ExerciseHistory> rows = manager.getExerciseHistories(manager.getCalorieEntryForDate(before).getId());
        assertEquals(1, rows.size());
        assertEquals("Gardening", rows.get(0).getName());
        assertEquals(250, rows.get(0).getCalories());
        assertEquals("front yard", rows.get(0).getRemark());
        assertEquals(new LocalTime(7, 15), rows.get(0).getStartTime());
    }

    @Test
    public void backLeavesWhenTheLoadedAdFailsToShow() throws Exception {
        // Only the ad loaded while opening is set to fail when shown. finally resets the flag so
        // other tests get normal ads even if open throws.
        InterstitialAd.setFailsToShowForTest(true);
        try {
            open();
        } finally {
            InterstitialAd.setFailsToShowForTest(false);
        }
        // Back must still finish the screen when the ad cannot be shown.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void captureIsRefusedWithoutAWeightAndQuickInputWithoutKcal() throws Exception {
        open();
        // No weight is stored in this test, so no kcal can be computed and saving is refused with
        // an error on the duration field.
        AlertDialog capture = captureRunning();
        save(capture);
        assertTrue(capture.isShowing());
        assertNotNull(((EditText) capture.findViewById(R.id.textinput_captureexercise_duration)).getError());
        capture.dismiss();

        // Quick input with a name but no kcal is refused too, and no calorie entry is created for
        // the day.
        shadowOf(a).clickMenuItem(R.id.action_exercises_quickinput);
        AlertDialog quick = dialog("ExerciseQuickInputDialog");
        fill(quick, R.id.textinput_exercisequickinput_name, "Gardening");
        save(quick);
        assertTrue(quick.isShowing());
        assertNull(manager.getCalorieEntryForDate(day));
    }
}
