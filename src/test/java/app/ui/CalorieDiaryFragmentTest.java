/*
 * Robolectric tests of the calorie diary list, plus the static helpers that the other UI tests
 * import. page opens a drawer item and finds the wanted fragment, while choose, positive, latest,
 * dialog and text work dialogs and read views. The dialog helpers act on the most recent dialog
 * Robolectric has recorded, so each must follow the click that shows it. Each test stores its data
 * through CalorieManager before diaryList builds MainActivity, so the list is already filled when
 * the page is created.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.*;

import com.google.android.material.navigation.NavigationView;

import org.joda.time.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.*;

@RunWith(RobolectricTestRunner.class)
public class CalorieDiaryFragmentTest {

    /** Opens a drawer item the way the user does and returns the page or screen it shows. */
    public static <T extends Fragment> T page(MainActivity main, int menuItem, Class<T> type) {
        ((NavigationView) main.findViewById(R.id.navigationview_main)).getMenu().performIdentifierAction(menuItem, 0);
        TestApp.idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main);
        // The drawer item may place the page directly in the container or inside a host fragment's
        // children. Both are searched, and when neither matches the call fails with an
        // AssertionError.
        if (type.isInstance(shown)) return type.cast(shown);
        for (Fragment f : shown.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type);
    }

    /** Picks an item of the latest options dialog. */
    public static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        TestApp.idle();
    }

    public static void positive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    public static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static AlertDialog dialog(FragmentManager fm, String tag) {
        // A tag that is not present yields a null fragment, so this fails with a
        // NullPointerException rather than an assertion.
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Finds the row by its entry date, taps it so that its options dialog opens, and returns a
     * freshly built view of that row for reading its fields.
     */
    private static View row(ListView list, LocalDate date) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CalorieEntry) list.getAdapter().getItem(i)).getLocalDate().equals(date)) {
                list.performItemClick(null, i, i);
                TestApp.idle();
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + date);
    }

    private static ListView diaryList() {
        // Each call builds a new MainActivity, so the list reflects whatever the manager holds at
        // that moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return page(main, R.id.menuitem_maindrawer_caloriesdiary, CalorieDiaryFragment.class).getView().findViewById(R.id.listview_caloriesdiary);
    }

    @Test
    public void listsEveryDayAndOpensEditsAndDeletesOne() throws Exception {
        CalorieManager manager = TestApp.withData();
        LocalDate day = new LocalDate().minusDays(2);
        CalorieEntry past = manager.createCalorieEntry(1800, day);
        manager.addCalorieHistory(past.getId(), null, day.toLocalDateTime(new LocalTime(9, 0)), 2000, 0f, "Pizza");
        manager.addExerciseHistory(past.getId(), null, new LocalTime(10, 0), 20, 100, null, "Walk");
        ListView list = diaryList();
        // Two rows: the seeded past day and today's entry, which exists without being created
        // here, as todayCannotBeDeleted also shows.
        assertEquals(2, list.getAdapter().getCount());

        View shown = row(list, day);
        assertEquals("1800", text(shown, R.id.textview_listitemcalories_calorieneeds));
        assertEquals("2000", text(shown, R.id.textview_listitemcalories_consumedcalories));
        assertEquals("100", text(shown, R.id.textview_listitemcalories_exercisecalories));
        // Remaining is needs minus consumed plus exercise: 1800 - 2000 + 100 = -100.
        assertEquals("-100", text(shown, R.id.textview_listitemcalories_remainingcalories));
        choose(0);
        // Option 0 starts HistoryActivity, with the row's LocalDate passed as the "Date" extra.
        Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(day, history.getSerializableExtra("Date"));

        row(list, day);
        choose(1);
        AlertDialog note = latest();
        ((TextView) note.findViewById(R.id.textinput_calorieentrypersonalnote_personalnote)).setText("Party");
        positive(note);
        assertEquals("Party", manager.getCalorieEntryForDate(day).getRemark());
        // The remark field may carry text before the note, so only its ending is checked.
        assertTrue(text(row(list, day), R.id.textview_listitemcalories_remark).endsWith("Party"));

        // row() above left that day's options dialog open, so choose(2) picks delete in it.
        choose(2);
        positive(latest());
        assertEquals(1, list.getAdapter().getCount());
        // Deleting a day removes its entry together with its food and exercise histories.
        assertNull(manager.getCalorieEntryForDate(day));
        assertTrue(manager.getCalorieHistories(past.getId()).isEmpty());
        assertTrue(manager.getExerciseHistories(past.getId()).isEmpty());
    }

    @Test
    public void todayCannotBeDeleted() throws Exception {
        TestApp.withData();
        ListView list = diaryList();
        row(list, new LocalDate());
        // Today's row offers delete too, but confirming it only raises the refusal toast, and the
        // row count stays at one.
        choose(2);
        positive(latest());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(list.getContext().getString(R.string.fragment_overview_cannotdelete), ShadowToast.getTextOfLatestToast());
    }
}
