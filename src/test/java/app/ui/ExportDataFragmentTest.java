/*
 * Robolectric tests of the export screen. They store one day of food, exercise, weight and a
 * remark, set the period and target folder through the screen's own controls, run each export kind
 * and compare the CSV written to disk. FolderProvider serves a documents tree over a temporary
 * folder under the test.documents authority, so the export lands in a file the test can read and
 * then delete. The static fields root, hold and opening are shared between the test and the
 * provider, and setUp resets them before each test. The export runs off the main thread, so
 * results are waited for by polling.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;

import com.google.android.material.navigation.NavigationView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.calorie.manager.CalorieManager;
import app.core.AppUtils;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.TestApp;
import galnelia.fastcaloriecounter.Ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ExportDataFragmentTest {

    /**
     * A fresh folder for each test, so the file counts in the assertions start from zero.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CalorieManager manager;
    private Context context;
    private MainActivity main;
    private View screen;
    /**
     * A fixed day keeps the formatted dates in the expected CSV lines constant.
     */
    private final LocalDate day = new LocalDate(2024, 3, 5);

    @Before
    public void setUp() throws Exception {
        FolderProvider.root = tmp.newFolder("exports");
        // hold is cleared so openFile never blocks unless a test sets it.
        FolderProvider.hold = null;
        // The provider is registered before the activity exists, so the folder URI handed back by
        // pickFolder resolves to it.
        Robolectric.setupContentProvider(FolderProvider.class, "test.documents");

        manager = TestApp.withData();
        context = manager.getContext();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.navigationview_main);
        drawer.getMenu().performIdentifierAction(R.id.menuitem_maindrawer_exportdata, 0);
        TestApp.idle();
        // screen is the export fragment's root view, and every later lookup goes through it.
        screen = main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer_main).getView();
    }

    @Test
    public void exportsEachKindToTheChosenFolderAndSharesIt() throws Exception {
        CalorieEntry entry = manager.createCalorieEntry(2000, day);
        entry.setRemark("good;day");
        manager.updateCalorieEntry(entry);
        manager.addCalorieHistory(entry.getId(), null, day.toLocalDateTime(new LocalTime(12, 30)), 1800, 100, "Pasta");
        manager.addExerciseHistory(entry.getId(), null, new LocalTime(18, 0), 30, 300, "park", "Run");
        manager.addBodyWeight(day.toLocalDateTime(new LocalTime(7, 0)), 80.5f);

        // The period runs from the day before to the seeded day, so that day's data falls inside
        // it.
        pickDate(R.id.button_exportdata_from, day.minusDays(1));
        pickDate(R.id.button_exportdata_to, day);
        pickFolder();
        AutoCompleteTextView format = screen.findViewById(R.id.autocompletetextview_exportdata_dateformat);
        // Choosing position 1 of the date format list gives the day.month.year form seen in the
        // expected rows.
        format.getOnItemClickListener().onItemClick(null, null, 1, 1); // "European"

        String kg = context.getString(R.string.all_kilogram_abbr);
        // Summary row: target 2000, exercise 300, target plus exercise 2300, consumed 1800,
        // remaining 2300 - 1800 = 500, weight 80.5, then the remark. The semicolon is dropped from
        // the remark so it cannot split a column.
        assertEquals(context.getString(R.string.exportdata_summary_headerline, kg) + "\n"
                + "05.03.2024;2000;300;2300;1800;500;80.5;goodday", export(R.id.radiobutton_exportdata_summary));

        // export() set exported to the written file's document URI, and it is kept here to compare
        // with what gets shared.
        Uri shared = exported;
        screen.findViewById(R.id.button_exportdata_sendfile).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream extra is that same document URI.
        assertEquals(shared, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // The next export runs without picking dates or a folder again, so this button keeps those
        // settings and only returns to the options.
        screen.findViewById(R.id.button_exportdata_createanotherexport).performClick();
        TestApp.idle();
        // Detailed export has one line per food and exercise in time order. The quantity column
        // prints 100 and 30 as 100.0 and 30.0, and the last column holds the exercise place, empty
        // for food.
        assertEquals(context.getString(R.string.exportdata_detailed_headerline) + "\n"
                + "05.03.2024;" + time(12, 30) + ";" + context.getString(R.string.exportdata_type_food) + ";Pasta;1800;100.0;\n"
                + "05.03.2024;" + time(18, 0) + ";" + context.getString(R.string.exportdata_type_exercise) + ";Run;300;30.0;park",
                export(R.id.radiobutton_exportdata_detaileddata));

        screen.findViewById(R.id.button_exportdata_createanotherexport).performClick();
        TestApp.idle();
        // The weight diary line ends with an empty remark field.
        assertEquals(context.getString(R.string.exportdata_weightdiary_headerline, kg) + "\n"
                + "05.03.2024;" + time(7, 0) + ";80.5;", export(R.id.radiobutton_exportdata_onlyweightdiary));
    }

    @Test
    public void exportNeedsAForwardPeriodAndAFolder() throws Exception {
        // The from day lies after the to day, and no folder was picked.
        pickDate(R.id.button_exportdata_from, day);
        pickDate(R.id.button_exportdata_to, day.minusDays(1));
        screen.findViewById(R.id.floationactionbutton_exportdata_start).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_exportdata_invalidperiod).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_exportdata_invalidstoragepath).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearlayout_exportdata_options).getVisibility());
        // Both errors show and the options stay visible, and nothing is written to the folder.
        assertEquals(0, FolderProvider.root.list().length);
    }

    @Test
    public void anExportEndingAfterTheScreenIsLeftReportsNoError() throws Exception {
        pickDate(R.id.button_exportdata_from, day);
        pickDate(R.id.button_exportdata_to, day);
        pickFolder();
        // opening tells the test when the background export has reached the file open, and hold
        // keeps the export there.
        FolderProvider.opening = new CountDownLatch(1);
        FolderProvider.hold = new CountDownLatch(1);
        screen.findViewById(R.id.floationactionbutton_exportdata_start).performClick();
        assertTrue(FolderProvider.opening.await(10, TimeUnit.SECONDS));
        // The screen is left while the export is still blocked inside openFile.
        main.onBackPressed();
        TestApp.idle();

        FolderProvider.hold.countDown();
        // After release, the test waits until the manager's executor, cast to ThreadPoolExecutor,
        // has no active task.
        TestApp.waitUntil(() -> ((ThreadPoolExecutor) manager.getExecutor()).getActiveCount() == 0);
        // The file is still written even though the screen is gone.
        assertEquals(1, FolderProvider.root.list().length);
        // Finishing after the screen was left must log no NullPointerException under the
        // Crashlytics tag.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Crashlytics"))
            assertFalse(String.valueOf(log.throwable), log.throwable instanceof NullPointerException);
    }

    /**
     * The document URI of the file that export() read last, set on every call.
     */
    private Uri exported;

    /** Starts the export of the checked kind, waits for the result screen and returns the file. */
    private String export(int radio) throws Exception {
        ((RadioButton) screen.findViewById(radio)).setChecked(true);
        // The export runs in the background. The loop polls up to 100 times at 100 ms, about 10 s,
        // and idles the main looper each round so the success layout can be shown.
        screen.findViewById(R.id.floationactionbutton_exportdata_start).performClick();
        View success = screen.findViewById(R.id.linearlayout_exportdata_success);
        for (int i = 0; i < 100 && success.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            TestApp.idle();
        }
        assertEquals(View.VISIBLE, success.getVisibility());
        File[] files = FolderProvider.root.listFiles();
        assertEquals(1, files.length);
        // Built the same way FolderProvider.call builds a new document URI, so it equals the URI
        // the app holds for the file.
        exported = DocumentsContract.buildDocumentUriUsingTree(tree(), files[0].getName());
        String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // The name must have the kind and fourteen digits before .csv.
        assertTrue(files[0].getName(), files[0].getName().matches("FastCalorieCounter_(Summary|Detailed|WeightDiary)_\\d{14}\\.csv"));
        // Deleting the file lets the next export in the same test again find exactly one.
        files[0].delete();
        // Line endings are normalized so the expected strings can use \n on any platform.
        return csv.replace(System.lineSeparator(), "\n");
    }

    private void pickDate(int button, LocalDate date) {
        screen.findViewById(button).performClick();
        TestApp.idle();
        DatePickerDialog picker = (DatePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The picker counts months from 0, hence getMonthOfYear() - 1. notifyOnDateListener then
        // delivers the choice as a tap on OK would.
        picker.onDayOfMonthSelected(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.notifyOnDateListener();
        picker.dismiss();
        TestApp.idle();
    }

    private void pickFolder() {
        screen.findViewById(R.id.button_exportdata_selectstoragepath).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // The folder request is answered with the provider's tree URI, as the system picker would
        // return it.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(tree()));
        TestApp.idle();
    }

    private static Uri tree() {
        // The tree's root document id is "root", which file() maps to the root folder.
        return DocumentsContract.buildTreeDocumentUri("test.documents", "root");
    }

    private static String time(int hour, int minute) {
        // Times are formatted by the same AppUtils call the app uses, so the expected lines follow
        // the machine's locale.
        return AppUtils.formatTime(new LocalTime(hour, minute).toDateTimeToday().toDate());
    }

    /**
     * A folder picked in the system picker: the documents protocol DocumentFile speaks (query,
     * createDocument, open), over a folder on this machine.
     */
    public static class FolderProvider extends ContentProvider {
        static File root;
        /** When set, opening a file tells {@code opening} and waits for {@code hold}: a slow folder. */
        static CountDownLatch opening, hold;

        private static File file(Uri uri) {
            String id = DocumentsContract.getDocumentId(uri);
            // Any id other than "root" is taken as a file name directly inside root.
            return id.equals("root") ? root : new File(root, id);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor uses the caller's projection. A row is added only when the file exists,
            // so a missing document yields an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (file(uri).exists())
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, DocumentsContract.getDocumentId(uri))
                        .add(Document.COLUMN_DISPLAY_NAME, file(uri).getName());
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call is answered as a document creation. It returns a URI for the display name
            // under the parent without touching disk, and the file appears only when openFile
            // opens it for writing.
            Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI,
                    DocumentsContract.buildDocumentUriUsingTree(parent, extras.getString(Document.COLUMN_DISPLAY_NAME)));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (hold != null) {
                // opening is counted down before waiting, so the test knows the export has reached
                // this point.
                opening.countDown();
                // Leaving the screen interrupts the export; the slow folder still finishes.
                while (hold.getCount() > 0) {
                    try {
                        // An interrupt wakes await early and is swallowed, and the loop keeps
                        // waiting until hold reaches zero.
                        hold.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            // The caller's mode string is parsed. A write mode such as "w" creates and truncates
            // the file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // Every document reports the same CSV type.
            return "text/csv";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
