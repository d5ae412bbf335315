/*
 * Tests FoodsActivity: food search over the shipped database, favourites, the capture dialog that
 * books kcal to a day, custom foods with their upload, and delivery of a submitted search. open
 * reuses a manager the test already prepared, so data set up before opening is kept. list finds a
 * search page by its FoodSearchTypeId argument, and names reads each row's product name through
 * the adapter. fill and save are package-level, so ExercisesActivityTest shares them. Only the
 * upload test starts an ApiServer, and stopServer copes with none.
 */
package galnelia.fastcaloriecounter.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.calorie.manager.CalorieManager;
import app.ui.FoodSearchFragment;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieHistory;
import galnelia.fastcaloriecounter.DataStore.Entities.Food;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.DataStore.Enums.FoodType;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class FoodsActivityTest {

    /**
     * Yesterday. The intent passes it as the millis of that day's local midnight, which is what
     * LocalDate.toDate returns.
     */
    private final LocalDate day = new LocalDate().minusDays(1);
    private CalorieManager manager;
    private ApiServer api;
    private ActivityController<FoodsActivity> controller;
    private FoodsActivity a;

    @After
    public void stopServer() {
        if (api != null) {
            api.stop();
        }
        System.clearProperty(ApiServer.BASE_URL_PROPERTY);
    }

    /** Opens the screen the way MainFragment.openFoods does. */
    private void open(int page) throws Exception {
        // A test that called withData itself keeps its manager. Calling withData again would reset
        // the singletons a second time.
        if (manager == null) {
            manager = TestApp.withData();
        }
        Intent intent = new Intent(manager.getContext(), FoodsActivity.class)
                .putExtra("NavigationPosition", page)
                .putExtra("SelectedDateMillis", day.toDate().getTime());
        // The controller is kept so a test can later deliver a new intent to this same activity.
        controller = Robolectric.buildActivity(FoodsActivity.class, intent).setup();
        a = controller.get();
        TestApp.idle();
    }

    private ListView list(int searchTypeId) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoodSearchFragment && f.getArguments().getInt("FoodSearchTypeId") == searchTypeId) {
                return f.getView().findViewById(R.id.listview_foodsearch);
            }
        }
        throw new AssertionError("no page " + searchTypeId);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row from the adapter instead of reading child views, which exist only
            // after layout.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.textview_foodlistitem_productname)).getText().toString());
        }
        return names;
    }

    private void typeAndSearch(String query) {
        ((SearchView) a.findViewById(R.id.searchview_food)).setQuery(query, false);
        // setQuery with submit false only fills the field; the menu action starts the search.
        shadowOf(a).clickMenuItem(R.id.action_foods_search);
    }

    private AlertDialog dialog(String tag) {
        TestApp.idle();
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Presses the positive button and idles. Refused input leaves the dialog showing, which the
     * tests check with isShowing.
     */
    static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    /**
     * Sets the text directly on the dialog's field.
     */
    static void fill(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void searchListsTheDeviceLanguagesFoodsBestFirstAndTheStarMakesAFavourite() throws Exception {
        open(0);
        typeAndSearch("apple");
        ListView all = list(1);
        TestApp.waitUntil(() -> all.getAdapter().getCount() > 0);
        // The exact order is asserted: the whole-word match comes ahead of Pineapple, raw.
        assertEquals(List.of("Apple, raw", "Pineapple, raw"), names(all));

        // Stars the second row, Pineapple, raw, so the favourites page must show only that food.
        View row = all.getAdapter().getView(1, null, all);
        row.findViewById(R.id.imageview_foodlistitem_favorite).performClick();
        ((BottomNavigationView) a.findViewById(R.id.bottomnavigation_food)).setSelectedItemId(R.id.menuitem_foodbottom_favorites);
        ListView favourites = list(2);
        TestApp.waitUntil(() -> favourites.getAdapter().getCount() > 0);
        assertEquals(List.of("Pineapple, raw"), names(favourites));

        // Stored for a new process too.
        manager = TestApp.withData();
        // The favourites-only search after a fresh reset proves the flag reached storage.
        assertEquals("Pineapple, raw", manager.searchFoods(null, true, null).get(0).getProductName());
    }

    @Test
    public void capturingAFoodAddsItsKcalToTheChosenDayWithAHistoryRow() throws Exception {
        open(0);
        typeAndSearch("apple");
        ListView all = list(1);
        TestApp.waitUntil(() -> all.getAdapter().getCount() > 0);
        // The first row is Apple, raw, as the search test asserts.
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        AlertDialog capture = dialog("CaptureFoodDialog");

        // 2 x the apple's own serving (182 g) at 52 kcal/100 g.
        fill(capture, R.id.textinput_capturefood_quantity, "2");
        AutoCompleteTextView servingSize = capture.findViewById(R.id.autocompletetextview_capturefood_servingsize);
        // Worked example: 2 times 182 g is 364 g, and 364 times 52/100 is 189.28, shown as 189
        // kcal.
        servingSize.getOnItemClickListener().onItemClick(null, null, 2, 2);
        assertEquals("= 189 " + a.getString(R.string.all_calories),
                ((TextView) capture.findViewById(R.id.textview_capturefood_caloriesamount)).getText().toString());
        // Not the category of the time it is captured for.
        HistoryCategory shown = manager.findCategoryForTime(new LocalTime(12, 30));
        HistoryCategory category = manager.getHistoryCategories().get(0);
        if (shown != null && category.getId().equals(shown.getId())) {
            category = manager.getHistoryCategories().get(1);
        }
        AutoCompleteTextView categories = capture.findViewById(R.id.autocompletetextview_capturefood_category);
        // Here the dropdown position equals the category's index in getHistoryCategories.
        categories.getOnItemClickListener().onItemClick(null, null, manager.getHistoryCategories().indexOf(category), 0);
        capture.findViewById(R.id.button_capturefood_time).performClick();
        TestApp.idle();
        TimePickerDialog picker = (TimePickerDialog) a.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        // The time is set after the category, so the assertion also shows that a later time change
        // does not replace the manual pick.
        picker.getOnTimeSetListener().onTimeSet(picker, 12, 30, 0);
        save(capture);

        // The day's consumed total and the single history row both carry 189. The row keeps the
        // 364 g serving and the picked category.
        assertEquals(189, manager.getCalorieEntryForDate(day).getConsumedTotal());
        List<CalorieHistory> rows = manager.getCalorieHistories(manager.getCalorieEntryForDate(day).getId());
        assertEquals(1, rows.size());
        assertEquals("Apple, raw", rows.get(0).getProductName());
        assertEquals(189, rows.get(0).getQuantity());
        assertEquals(364f, rows.get(0).getServingSize(), 0.01f);
        assertEquals(category.getId(), rows.get(0).getHistoryCategoryId());
        // The row's timestamp combines the screen's day with the picked time.
        assertEquals(day.toLocalDateTime(new LocalTime(12, 30)), rows.get(0).getLocalDateTime());
    }

    @Test
    public void aBlankOrZeroQuantityIsRefused() throws Exception {
        manager = TestApp.withData();
        // The food is fetched before open, which keeps this manager. showCaptureDialog then opens
        // the dialog directly.
        Food apple = manager.searchFoods("apple, raw", false, null).get(0);
        open(0);
        a.showCaptureDialog(apple);
        AlertDialog capture = dialog("CaptureFoodDialog");
        // Both an empty quantity and 0 keep the dialog open and set an error on the quantity
        // field.
        for (String quantity : new String[]{"", "0"}) {
            fill(capture, R.id.textinput_capturefood_quantity, quantity);
            save(capture);
            assertTrue(capture.isShowing());
            assertNotNull(((EditText) capture.findViewById(R.id.textinput_capturefood_quantity)).getError());
        }
        // A valid quantity changed to text that is no number is refused too.
        fill(capture, R.id.textinput_capturefood_quantity, "2");
        // A number replaced by text still fails, so the earlier valid value is not kept.
        fill(capture, R.id.textinput_capturefood_quantity, "2 apples");
        save(capture);
        assertTrue(capture.isShowing());
        // After all the refusals no calorie entry exists for the day.
        assertNull(manager.getCalorieEntryForDate(day));
    }

    @Test
    public void aServingSizeAndCategoryPickedFromTheTypedFilterAreTheOnesUsed() throws Exception {
        manager = TestApp.withData();
        Food apple = manager.searchFoods("apple, raw", false, null).get(0);
        open(0);
        a.showCaptureDialog(apple);
        AlertDialog capture = dialog("CaptureFoodDialog");
        // 2 x the apple's own serving (182 g) at 52 kcal/100 g, in the dinner group.
        fill(capture, R.id.textinput_capturefood_quantity, "2");
        // The dropdowns are narrowed by typed filter text. The picked serving must still be 182 g,
        // giving 189 kcal as above.
        HistoryActivityTest.pickTyped(capture, R.id.autocompletetextview_capturefood_servingsize, "18");
        HistoryActivityTest.pickTyped(capture, R.id.autocompletetextview_capturefood_category, "Din");
        save(capture);
        CalorieEntry entry = manager.getCalorieEntryForDate(day);
        assertEquals(189, entry.getConsumedTotal());
        // The apple is expected in the fourth group of the day's grouped entries, taken as the
        // dinner group picked above.
        assertEquals("Apple, raw", manager.getHistoryCategoriesWithEntries(entry.getId()).get(3).getHistoryEntries().get(0).getName());
    }

    @Test
    public void upLeavesWhenTheLoadedAdFailsToShow() throws Exception {
        // The flag is set only while the screen opens and its ad loads, and is reset even if open
        // throws.
        InterstitialAd.setFailsToShowForTest(true);
        try {
            open(0);
        } finally {
            InterstitialAd.setFailsToShowForTest(false);
        }
        // Up navigation must still finish the screen when the ad cannot be shown.
        a.onSupportNavigateUp();
        assertTrue(a.isFinishing());
    }

    @Test
    public void customFoodsAreAddedUploadedEditedAndDeleted() throws Exception {
        // The server is started before the screen, so the upload has somewhere to go. The custom
        // foods list is then found under FoodSearchTypeId 3.
        api = ApiServer.startForApp();
        open(2);
        a.findViewById(R.id.floationactionbutton_foodsearch_addfood).performClick();
        AlertDialog add = dialog("AddCustomFoodDialog");
        fill(add, R.id.edittext_addcustomfood_name, "Oat bar");
        fill(add, R.id.edittext_addcustomfood_energyper100, "400");
        // A decimal comma is accepted. The food is uploaded as 40.5 and shown as 40.5 when edited.
        fill(add, R.id.edittext_addcustomfood_servingsize, "40,5");
        save(add);
        ListView custom = list(3);
        assertEquals(List.of("Oat bar"), names(custom));

        // LoggingWorker uploads it; the server's 200 marks it sent.
        TestApp.waitUntil(() -> manager.getUnsentCustomFoods().isEmpty());
        // Exactly one upload reaches the server, and its JSON body is checked field by field as
        // substrings.
        assertEquals(1, api.customFoodLogs().size());
        String body = api.customFoodLogs().get(0);
        assertTrue(body, body.contains("\"Name\":\"Oat bar\"") && body.contains("\"EnergyPer100\":400")
                && body.contains("\"ServingSize\":40.5") && body.contains("\"LanguageIsoCode\":\"en\""));

        // Edit through the row's menu.
        custom.getAdapter().getView(0, null, custom).findViewById(R.id.imageview_foodlistitem_contextmenu).performClick();
        // getLatestPopupMenu is the row's menu just opened; edit reuses the add dialog, prefilled.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_foodlistitem_edit, 0);
        AlertDialog edit = dialog("AddCustomFoodDialog");
        assertEquals("40.5", ((EditText) edit.findViewById(R.id.edittext_addcustomfood_servingsize)).getText().toString());
        fill(edit, R.id.edittext_addcustomfood_name, "Oat bar, honey");
        save(edit);
        assertEquals(List.of("Oat bar, honey"), names(custom));
        // The rename is stored, not only shown: the custom-only search returns the new name.
        assertEquals("Oat bar, honey", manager.searchFoods(null, false, FoodType.CUSTOM).get(0).getProductName());

        // Delete through the long press and the confirmation.
        custom.getOnItemLongClickListener().onItemLongClick(custom, null, 0, 0);
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Option 1 of the long-press dialog asks for confirmation, and the positive button
        // deletes.
        actions.getListView().performItemClick(null, 1, 1);
        TestApp.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(0, custom.getAdapter().getCount());
        // Still empty after a fresh reset, so the delete reached storage.
        manager = TestApp.withData();
        assertTrue(manager.searchFoods(null, false, FoodType.CUSTOM).isEmpty());
    }

    @Test
    public void customFoodRules() throws Exception {
        // manager is null here, so open runs withData. No server is started, and stopServer skips
        // the stop.
        open(2);
        a.findViewById(R.id.floationactionbutton_foodsearch_addfood).performClick();
        AlertDialog add = dialog("AddCustomFoodDialog");
        // Name and energy are required; a serving size must be a number.
        fill(add, R.id.edittext_addcustomfood_servingsize, "abc");
        save(add);
        assertTrue(add.isShowing());
        assertNotNull(((EditText) add.findViewById(R.id.edittext_addcustomfood_name)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.edittext_addcustomfood_energyper100)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.edittext_addcustomfood_servingsize)).getError());
        // Nothing is stored after the refused save.
        assertTrue(manager.getUnsentCustomFoods().isEmpty());

        // Without a server answer the food stays unsent, to be sent on a later run.
        System.setProperty(ApiServer.BASE_URL_PROPERTY, "http://127.0.0.1:9/api/");
        fill(add, R.id.edittext_addcustomfood_name, "Soup");
        fill(add, R.id.edittext_addcustomfood_energyper100, "40");
        // An empty serving size is accepted, so this save goes through to the upload.
        fill(add, R.id.edittext_addcustomfood_servingsize, "");
        save(add);
        // Waits until the failed upload logs a ConnectException under the Crashlytics tag. Only
        // then is the unsent list read, and the food is still in it.
        TestApp.waitUntil(() -> ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(l -> l.throwable instanceof ConnectException));
        assertEquals("Soup", manager.getUnsentCustomFoods().get(0).getProductName());
    }

    @Test
    public void aSearchSubmittedFromTheSearchFieldReachesTheOpenScreen() throws Exception {
        open(0);
        // The manifest makes the screen its own field's search target (filter, singleTop, searchable).
        Context context = manager.getContext();
        // setPackage limits the query to this app's activities.
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(context.getPackageName());
        assertTrue(context.getPackageManager().queryIntentActivities(search, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(FoodsActivity.class.getName())));
        ActivityInfo info = context.getPackageManager().getActivityInfo(a.getComponentName(), PackageManager.GET_META_DATA);
        // singleTop makes a search submitted from the screen arrive in the running activity
        // instead of starting a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        assertEquals(R.xml.searchable_foods, info.metaData.getInt("android.app.searchable"));

        // What SearchView sends on submit arrives as a new intent.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "banana"));
        ListView all = list(1);
        TestApp.waitUntil(() -> all.getAdapter().getCount() > 0);
        assertEquals(List.of("Banana, raw"), names(all));
    }
}
