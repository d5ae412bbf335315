/*
 * Checks that ImagePagerAdapter, given two image keys and a loader callback, lays each page out at
 * the full size of a ViewPager2 and hands the first page's key to the loader.
 */
package gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerAdapterTest {

    @Test
    public void pagesFillTheViewPager2AndLoadTheirImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> loaded = new ArrayList<>();
        ViewPager2 pager = new ViewPager2(activity);
        pager.setAdapter(new ImagePagerAdapter<>(activity, Arrays.asList("first", "second"), (view, image) -> loaded.add(image), true));
        activity.setContentView(pager);
        // Idling the main looper runs the layout pass that creates and binds the first page.
        shadowOf(Looper.getMainLooper()).idle();

        // ViewPager2 keeps its pages in an internal RecyclerView, which is its first child.
        View page = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        // ViewPager2 rejects pages that do not fill it, so both width and height must match.
        assertEquals(pager.getWidth(), page.getWidth());
        assertEquals(pager.getHeight(), page.getHeight());
        assertEquals("first", loaded.get(0));
    }
}
