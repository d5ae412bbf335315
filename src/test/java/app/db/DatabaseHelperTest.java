/*
 * Exercises DatabaseHelper from a process that has never created its database. Before each test,
 * initDatabase copies the shipped database and seeds it, and getInstance then serves reads and
 * writes. The tests check the schema version and the default categories, that a second init adds
 * nothing, that inserted entries, history rows and weights read back with their values, and that
 * foods are filtered by language.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieHistory;
import galnelia.fastcaloriecounter.DataStore.Entities.Food;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private Context context;
    private DatabaseHelper database;

    @Before
    public void firstStart() throws Exception {
        // A fresh context without a database, which the assertion below confirms before init runs.
        context = TestApp.freshProcess();
        assertFalse(DatabaseHelper.isDatabaseInitialized(context));
        DatabaseHelper.initDatabase(context);
        database = DatabaseHelper.getInstance(context);
    }

    @Test
    public void firstStartCopiesTheShippedDatabaseAndAddsTheFourDefaultCategories() {
        assertTrue(DatabaseHelper.isDatabaseInitialized(context));
        // The copied database must already carry schema version 14.
        assertEquals(14, database.getReadableDatabase().getVersion());
        List<String> labels = new ArrayList<>();
        for (HistoryCategory category : database.getHistoryCategories()) {
            labels.add(category.getLabel());
        }
        assertEquals(4, labels.size());
        assertTrue(labels.contains(context.getString(galnelia.fastcaloriecounter.R.string.all_breakfast)));
        assertTrue(labels.contains(context.getString(galnelia.fastcaloriecounter.R.string.all_dinner)));

        // Running init again must neither copy the database over the existing one nor add the
        // categories a second time.
        DatabaseHelper.initDatabase(context);
        assertEquals("a second start adds nothing", 4, database.getHistoryCategories().size());
    }

    @Test
    public void dayEntryHistoryRowAndBodyWeightComeBackWithTheirValues() {
        LocalDate day = new LocalDate(2026, 3, 14);
        CalorieEntry entry = new CalorieEntry();
        entry.setId(UUID.randomUUID());
        entry.setLocalDate(day);
        entry.setTarget(2100);
        entry.setConsumed(450);
        entry.setRemark("long walk");
        database.insertCalorieEntry(entry);

        CalorieHistory history = new CalorieHistory();
        history.setId(UUID.randomUUID());
        // The history row is linked to its day entry only through this id, which
        // getCalorieHistories uses for lookup below.
        history.setCalorieEntryId(entry.getId());
        history.setLocalDateTime(day.toLocalDateTime(new org.joda.time.LocalTime(8, 30)));
        history.setProductName("Apple, raw");
        history.setQuantity(95);
        history.setServingSize(182f);
        database.insertCalorieHistory(history);

        BodyWeight weight = new BodyWeight();
        weight.setId(UUID.randomUUID());
        weight.setLocalDateTime(new LocalDateTime(2026, 3, 14, 7, 0));
        weight.setWeight(72.5f);
        database.insertBodyWeight(weight);

        // With the same start and end day, the range is inclusive and returns exactly that day's
        // entry.
        List<CalorieEntry> entries = database.getCalorieEntries(day, day);
        assertEquals(1, entries.size());
        assertEquals(day, entries.get(0).getLocalDate());
        assertEquals(2100, entries.get(0).getTarget());
        assertEquals(450, entries.get(0).getConsumed());
        assertEquals("long walk", entries.get(0).getRemark());

        List<CalorieHistory> rows = database.getCalorieHistories(entry.getId());
        assertEquals(1, rows.size());
        assertEquals("Apple, raw", rows.get(0).getProductName());
        assertEquals(95, rows.get(0).getQuantity());
        // The time of day survives the round trip, not just the date.
        assertEquals(new LocalDateTime(2026, 3, 14, 8, 30), rows.get(0).getLocalDateTime());

        // A weight recorded at 7:00 falls inside a range given only as days.
        List<BodyWeight> weights = database.getBodyWeights(day, day);
        assertEquals(1, weights.size());
        // Floats are compared with a small tolerance, because the stored value may not come back
        // bit for bit.
        assertEquals(72.5f, weights.get(0).getWeight(), 0.001f);
    }

    @Test
    public void foodsOfALanguageComeFromTheShippedList() {
        List<String> german = new ArrayList<>();
        for (Food food : database.getFoodsByLanguage("de")) {
            german.add(food.getProductName());
        }
        // The German list holds the German name and not the English one, so foods are not mixed
        // across languages.
        assertTrue(german.contains("Apfel, roh"));
        assertFalse(german.contains("Apple, raw"));
        assertFalse(database.getFoodsByLanguage("en").isEmpty());
    }
}
