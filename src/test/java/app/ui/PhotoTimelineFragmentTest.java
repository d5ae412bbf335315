/*
 * Robolectric tests for the photo diary screen, running real `MainActivity` navigation and reading
 * results back through `CalorieManager`, the shadowed content resolver and toasts. `open()` taps
 * the drawer item and finds the timeline among the child pages of the container fragment; it also
 * records that child manager in `pages`, which `dialog()` and `pick()` use to find dialogs by tag.
 * Each test first sets `store`, then seeds weight entries with `weigh()`, then drives the add/edit
 * dialog, the single-photo export into MediaStore or the GIF export. Both exports need
 * `mediaStoreFile()` called before the click so the written bytes can be captured.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.drjacky.imagepicker.ImagePicker;
import com.google.android.material.navigation.NavigationView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import app.calorie.manager.CalorieManager;
import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.MainActivity;

/**
 * Native graphics mode gives bitmaps real pixels, so `jpeg()` yields decodable JPEG bytes and the
 * exported GIF can be checked pixel by pixel with ImageIO.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTimelineFragmentTest {

    /**
     * Set by each test before `open()` or `weigh()`; `resolver()` also takes its context from
     * here.
     */
    private CalorieManager store;
    private MainActivity main;
    /**
     * Child fragment manager of the container fragment, filled by `open()`; dialogs and date
     * pickers are found by tag here, so `open()` must run before `dialog()` or `pick()`.
     */
    private FragmentManager pages;

    /**
     * Builds the activity, taps the photo diary drawer item, then scans the child pages for the
     * timeline; if none is present it fails with an `AssertionError` rather than returning null.
     */
    private PhotoTimelineFragment open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        ((NavigationView) main.findViewById(R.id.navigationview_main)).getMenu()
                .performIdentifierAction(R.id.menuitem_maindrawer_photodiary, 0);
        TestApp.idle();
        // The container holds a host fragment; the timeline is one of its child pages, not the
        // container fragment itself.
        pages = main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main).getChildFragmentManager();
        for (Fragment page : pages.getFragments())
            if (page instanceof PhotoTimelineFragment)
                return (PhotoTimelineFragment) page;
        throw new AssertionError("photo timeline not shown");
    }

    /**
     * A square of one flat colour at quality 95, so decoded pixels stay close to `color`; the GIF
     * test relies on this with a tolerance of 24 per channel.
     */
    private static byte[] jpeg(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * Dates the entry `daysAgo` days before today at 09:00. A null photo marks the entry as having
     * none. The flags are set after `addBodyWeight` and saved by `updateBodyWeight`, so both calls
     * are needed for the photo to persist.
     */
    private void weigh(int daysAgo, float weight, byte[] photo) {
        BodyWeight entry = store.addBodyWeight(new LocalDateTime().withTime(9, 0, 0, 0).minusDays(daysAgo), weight);
        entry.setHasPhoto(photo != null);
        entry.setPhoto(photo);
        store.updateBodyWeight(entry);
    }

    private ShadowContentResolver resolver() {
        return shadowOf(store.getContext().getContentResolver());
    }

    /** MediaStore is no provider here: the first insert gets .../1, and its bytes land in the returned stream. */
    private ByteArrayOutputStream mediaStoreFile() {
        // Ids start from zero so the export's insert resolves to the `/1` URI registered below;
        // call this before the export click, or the written bytes are not captured.
        resolver().setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        resolver().registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), file);
        return file;
    }

    /**
     * Forces a measure and layout at 1080 by 8000 so the RecyclerView binds its rows; without a
     * layout pass, `findViewHolderForAdapterPosition` finds no holder.
     */
    private static View row(PhotoTimelineFragment timeline, int position) {
        RecyclerView list = timeline.requireView().findViewById(R.id.recyclerview_phototimeline);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs `idle()` first so the dialog fragment's pending commit is done before its dialog is
     * read.
     */
    private AlertDialog dialog(String tag) {
        TestApp.idle();
        return (AlertDialog) ((DialogFragment) pages.findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void timelineListsPhotosNewestFirstAndAddsThroughTheWeightDialog() throws Exception {
        store = TestApp.withData();
        PhotoTimelineFragment timeline = open();
        // With no entries, the empty-state layout shows and the photo layout is hidden.
        assertEquals(View.VISIBLE, timeline.requireView().findViewById(R.id.linearlayout_phototimeline_nophoto).getVisibility());
        assertEquals(View.GONE, timeline.requireView().findViewById(R.id.framelayout_phototimeline_hasphoto).getVisibility());

        timeline.requireView().findViewById(R.id.button_phototimeline_takephoto).performClick();
        AlertDialog entry = dialog("BodyWeightEntryDialog");
        ((EditText) entry.findViewById(R.id.edittext_bodyweightedit_weight)).setText("77.5");
        File picked = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg(64, Color.RED));
        }
        ImagePicker.nextImage = picked;
        entry.findViewById(R.id.button_bodyweightedit_takephoto).performClick();
        // The take-photo button starts an activity for result; the test answers it with
        // `RESULT_OK` and the temp file's URI, as a picker would.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, timeline.requireView().findViewById(R.id.framelayout_phototimeline_hasphoto).getVisibility());

        // Two more entries go straight into the store. The one from 1 day ago has no photo, so
        // after `loadWeights()` the list holds 2 rows: today's 77.5 entry at position 0 and the
        // 5-days-ago entry at position 1, newest first.
        weigh(5, 80f, jpeg(64, Color.BLUE));
        weigh(1, 78f, null);
        timeline.loadWeights();
        RecyclerView list = timeline.requireView().findViewById(R.id.recyclerview_phototimeline);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row dates use the default locale's `MEDIUM` date format.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new LocalDate().minusDays(5).toDate()),
                ((TextView) row(timeline, 1).findViewById(R.id.textview_listitemphototimeline_date)).getText().toString());

        // A tap on a row edits that entry in the same dialog.
        row(timeline, 0).performClick();
        // Editing reuses the entry dialog tag; the dialog opens prefilled with the tapped entry's
        // 77.5.
        AlertDialog edit = dialog("BodyWeightEntryDialog");
        EditText weight = edit.findViewById(R.id.edittext_bodyweightedit_weight);
        assertEquals(77.5f, Float.parseFloat(weight.getText().toString()), 0f);
        weight.setText("76");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(76f, store.getActiveBodyWeights().get(0).getWeight(), 0f);
        // The photo from the first save survives a weight-only edit.
        assertTrue(store.getBodyWeight(store.getActiveBodyWeights().get(0).getId()).getPhoto().length > 0);
    }

    @Test
    public void savesOnePhotoAsJpegInThePicturesFolder() throws Exception {
        store = TestApp.withData();
        byte[] photo = jpeg(64, Color.GREEN);
        weigh(2, 70f, photo);
        PhotoTimelineFragment timeline = open();
        ByteArrayOutputStream file = mediaStoreFile();

        // With a single entry, the export button sits on row 0.
        row(timeline, 0).findViewById(R.id.imagebutton_listitemphototimeline_export).performClick();

        // The MediaStore file gets exactly the stored JPEG bytes, with no re-encoding.
        assertArrayEquals(photo, file.toByteArray());
        ShadowContentResolver.InsertStatement insert = resolver().getInsertStatements().get(0);
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("DCIM/FastCalorieCounter", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(main.getString(R.string.fragment_phototimeline_photoexported), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The export dialog opens from a floating-action option and is found by its `GifExportDialog`
     * tag.
     */
    private AlertDialog openExport(PhotoTimelineFragment timeline) {
        timeline.requireView().findViewById(R.id.faboption_phototimeline_exportgif).performClick();
        return dialog("GifExportDialog");
    }

    /** Taps a date button of the export dialog, then a day in the picker it opens. */
    private void pick(AlertDialog export, int button, String tag, LocalDate date) {
        export.findViewById(button).performClick();
        TestApp.idle();
        DatePickerDialog picker = (DatePickerDialog) pages.findFragmentByTag(tag);
        // Joda months run 1 to 12, while the picker takes zero-based months, hence the minus one.
        // `notifyOnDateListener` delivers the chosen day to the export dialog, and `dismiss`
        // closes the picker before the next tap.
        picker.onDayOfMonthSelected(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.notifyOnDateListener();
        picker.dismiss();
        TestApp.idle();
    }

    /**
     * The GIF export finishes some time after the click, so this polls up to 300 times at 100 ms
     * (about 30 s), idling each round, then asserts so a timeout fails with the last toast shown.
     */
    private void waitFor(String toast) throws Exception {
        for (int i = 0; i < 300 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            TestApp.idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Entries sit 9, 6 and 1 days back; a start of 7 days back leaves out red, so the GIF has 2
     * frames, green then blue, oldest first.
     */
    @Test
    public void exportsTheChosenRangeAsALoopingGifOldestFirst() throws Exception {
        store = TestApp.withData();
        weigh(9, 82f, jpeg(300, Color.RED));
        weigh(6, 81f, jpeg(1080, Color.GREEN));
        weigh(1, 80f, jpeg(540, Color.BLUE));
        PhotoTimelineFragment timeline = open();
        ByteArrayOutputStream file = mediaStoreFile();

        AlertDialog export = openExport(timeline);
        pick(export, R.id.button_gifexport_startdate, "StartDatepickerdialog", new LocalDate().minusDays(7));
        export.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main.getString(R.string.dialog_gifexport_completed));
        assertEquals("image/gif", resolver().getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));

        ImageReader gif = ImageIO.getImageReadersByFormatName("gif").next();
        gif.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(file.toByteArray())));
        assertEquals(2, gif.getNumImages(true));
        int[] expected = {0x00ff00, 0x0000ff};
        for (int frame = 0; frame < 2; frame++) {
            BufferedImage image = gif.read(frame);
            // Each frame is 1080 square even though the sources are 1080 and 540 pixels wide, so
            // smaller photos are scaled up to fill the frame.
            assertEquals(1080, image.getWidth());
            assertEquals(1080, image.getHeight());
            int rgb = image.getRGB(540, 540);
            // Shifts of 0, 8 and 16 check blue, green and red in turn, each within 24 of the
            // expected value to allow for JPEG and GIF colour loss.
            for (int shift = 0; shift <= 16; shift += 8)
                assertEquals(expected[frame] >> shift & 0xff, rgb >> shift & 0xff, 24);
            IIOMetadataNode tree = (IIOMetadataNode) gif.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0");
            // GIF delay time is in hundredths of a second, so 100 is one second per frame.
            assertEquals("100", ((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
        }
        IIOMetadataNode first = (IIOMetadataNode) gif.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0");
        IIOMetadataNode loop = (IIOMetadataNode) first.getElementsByTagName("ApplicationExtension").item(0);
        assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
        // The NETSCAPE extension's sub-block is id 1 followed by a 16-bit little-endian loop
        // count; 0 0 means the animation loops forever.
        assertArrayEquals(new byte[]{1, 0, 0}, (byte[]) loop.getUserObject());
    }

    @Test
    public void exportRefusesBadRangesAndReportsUnreadablePhotos() throws Exception {
        store = TestApp.withData();
        weigh(9, 82f, jpeg(64, Color.RED));
        // Three bytes that are not an image make the 4-days-back entry undecodable.
        weigh(4, 81f, new byte[]{1, 2, 3});
        PhotoTimelineFragment timeline = open();
        AlertDialog export = openExport(timeline);

        // An end date ten days back is refused with the date error toast.
        pick(export, R.id.button_gifexport_enddate, "EndDatepickerdialog", new LocalDate().minusDays(10));
        export.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.dialog_gifexport_dateerror), ShadowToast.getTextOfLatestToast());

        // The range from 20 to 15 days back holds no entries, so the export stops with the
        // no-entries toast before anything is inserted into MediaStore.
        pick(export, R.id.button_gifexport_startdate, "StartDatepickerdialog", new LocalDate().minusDays(20));
        pick(export, R.id.button_gifexport_enddate, "EndDatepickerdialog", new LocalDate().minusDays(15));
        export.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.dialog_gifexport_noentries), ShadowToast.getTextOfLatestToast());
        assertTrue(resolver().getInsertStatements().isEmpty());

        // A photo that does not decode fails the export: the error is shown and the spinner stops.
        pick(export, R.id.button_gifexport_enddate, "EndDatepickerdialog", new LocalDate());
        export.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main.getString(R.string.all_error));
        assertEquals(View.GONE, export.findViewById(R.id.spinkit_gifexport_loading).getVisibility());
        // After the failure the dialog stays open, so the range can be changed and the export
        // tried again.
        assertTrue(export.isShowing());
    }
}
