/*
 * Runs CalorieManager against TestApp's prefilled data. One test matches a time of day to a
 * history category; the other searches foods after a custom food is added.
 */
package app.calorie.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;

@RunWith(RobolectricTestRunner.class)
public class CalorieManagerTest {

    @Test
    public void aTimeFindsTheCategoryWhoseMinutesHoldIt() throws Exception {
        CalorieManager manager = TestApp.withData();
        String breakfast = RuntimeEnvironment.getApplication().getString(R.string.all_breakfast);
        assertEquals(breakfast, manager.findCategoryForTime(new LocalTime(5, 0)).getLabel());
        // Half a minute before 11:00 still counts as breakfast, so the seconds past the last whole
        // minute do not push a time out of its category.
        assertEquals(breakfast, manager.findCategoryForTime(new LocalTime(10, 59, 30)).getLabel());
        // No category of the test data covers this time, so the lookup returns null rather than a
        // nearest category.
        assertNull(manager.findCategoryForTime(new LocalTime(23, 30)));
    }

    @Test
    public void aCustomFoodAddedBeforeTheFirstSearchLeavesTheFoodListSearchable() throws Exception {
        CalorieManager manager = TestApp.withData();
        manager.addCustomFood("Protein shake", 90, 300, "");
        // The shipped food list must still be searchable after the custom insert, and each query's
        // best match comes first.
        assertEquals("Apple, raw", manager.searchFoods("apple", false, null).get(0).getProductName());
        assertEquals("Protein shake", manager.searchFoods("protein", false, null).get(0).getProductName());
    }
}
