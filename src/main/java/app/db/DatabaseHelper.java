/*
 * Manages the app's local SQLite database, from first setup through schema upgrades to reading and
 * writing each kind of record. Setup happens in initDatabase: if no usable database is found, it
 * copies a prepared database file from the assets, stamps it with schema version 14 and adds the
 * default history categories. onCreate creates no tables, so the schema exists only after that
 * copy or after onUpgrade has moved an older file forward step by step. getInstance hands out one
 * shared helper. Its insert, query, update and delete methods map entity objects to rows and back,
 * each through getWritableDatabase. Crashlytics log lines trace every setup step.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import galnelia.fastcaloriecounter.DataStore.Entities.BackupTarget;
import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieHistory;
import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.DataStore.Entities.Exercise;
import galnelia.fastcaloriecounter.DataStore.Entities.ExerciseHistory;
import galnelia.fastcaloriecounter.DataStore.Entities.Food;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.DataStore.Enums.FoodDataSourceType;
import galnelia.fastcaloriecounter.DataStore.Enums.FoodType;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * The instance methods share the one connection that SQLiteOpenHelper keeps open. The static setup
 * methods open their own short-lived connections to the same file by name.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and kept in this static field. Every later caller gets
     * this same object.
     */
    private static DatabaseHelper instance;
    /**
     * Used only by onUpgrade, to read preferences and localized strings while migrating.
     */
    private Context context;

    /**
     * Private, so getInstance is the only way to get a helper.
     */
    private DatabaseHelper(Context context) {
        super(context, "SAMPLEDEV_FastCalorieCounter", null, 14);
        this.context = context;
    }

    /**
     * For a file that holds no schema version yet, SQLiteOpenHelper calls this and then records
     * version 14. Because nothing is created here, such a file has no tables until initDatabase
     * copies the asset over it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Die Datenbankdatei wird in initDatabase aus den Assets kopiert
    }

    /**
     * Each block runs when oldVersion is below that block's target version, so the steps run in
     * order starting from the stored version. For example, oldVersion 9 skips steps 2 through 9
     * and runs 10, 11, 12, 13 and 14. A new step must list every older version in its condition.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The first-start date is read only so that it can be written to the crash log.
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.all_apppackagename), Context.MODE_PRIVATE);
        long firstStartDateMillis = sharedPref.getLong(context.getString(R.string.all_settings_firststartupdate), 0);

        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.log("Database onUpgrade - Start. Old version: " + oldVersion + " New version: " + newVersion + " FirstStartDateMillis: " + firstStartDateMillis);

        // The result is not used. The call only logs the install location and the list of tables
        // before any step changes them.
        isDatabaseInitialized(context);

        // Step 2 adds the body weight table. Its date column is later filled with epoch millis by
        // insertBodyWeight.
        if (oldVersion == 1) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 2");
            db.execSQL("CREATE TABLE tbl_BodyWeight("
                    + "BW_ID TEXT PRIMARY KEY,"
                    + "BW_D_Date  REAL,"
                    + "BW_N_Weight REAL)");
        }
        // Step 3 needs tbl_BodyWeight, either from step 2 or from the original file. It also needs
        // tbl_CalorieEntries, which isDatabaseInitialized treats as the marker of a set-up
        // database.
        if (oldVersion == 1 || oldVersion == 2) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 3");
            db.execSQL("ALTER TABLE tbl_BodyWeight ADD COLUMN BW_T_Remark TEXT ");
            db.execSQL("ALTER TABLE tbl_CalorieEntries ADD COLUMN FCC_T_Remark TEXT ");
        }

        // Step 4 adds both a photo flag and the blob column BW_V_HasPhoto. insertBodyWeight fills
        // the blob from getPhoto, and getBodyWeight reads it back with getBlob.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 4");
            db.execSQL("ALTER TABLE tbl_BodyWeight ADD COLUMN BW_B_HasPhoto INTEGER ");
            db.execSQL("ALTER TABLE tbl_BodyWeight ADD COLUMN BW_V_HasPhoto BLOB ");
        }

        // Step 5 creates the per-entry history table. Its rows point to a calorie entry through
        // CH_FCC_ID.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 5");
            db.execSQL("CREATE TABLE tbl_CalorieHistory("
                    + "CH_ID TEXT PRIMARY KEY,"
                    + "CH_FCC_ID  TEXT,"
                    + "CH_D_Datetime INTEGER,"
                    + "CH_T_ProductName TEXT,"
                    + "CH_N_Quantity INTEGER"
                    + ")");

            // getCalorieHistories and deleteCalorieEntry both filter on CH_FCC_ID, and this index
            // serves those lookups.
            db.execSQL("CREATE INDEX ix_caloriehistory_calorieentriesid ON tbl_CalorieHistory (CH_FCC_ID)");
        }

        // Step 6 creates the food table. insertFood later fills FO_T_LanguageIsoCode from the
        // device locale.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 6");
            db.execSQL("CREATE TABLE tbl_Food("
                    + "FO_ID TEXT PRIMARY KEY,"
                    + "FO_T_ProductName TEXT,"
                    + "FO_N_ServingSize REAL, "
                    + "FO_N_EnergyPer100 INTEGER, "
                    + "FO_T_Brands TEXT, "
                    + "FO_T_LanguageIsoCode TEXT, "
                    + "FO_N_FoodType INTEGER, "
                    + "FO_T_DataSourceType INTEGER, "
                    + "FO_N_ISFAVORITE INTEGER "
                    + ")");
        }
        // Step 7 adds the sent flag that getUnsentCustomFoods filters on and that updateFood
        // rewrites.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 7");
            db.execSQL("ALTER TABLE tbl_Food ADD COLUMN FO_N_SENT INTEGER ");
        }
        // Step 8 creates the backup target table. A last-backup value of 0 stands for "never", as
        // insertBackupTarget writes and getBackupTargets reads.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 8");
            db.execSQL("CREATE TABLE tbl_BackupTarget("
                    + "BT_ID TEXT,"
                    + "BT_N_Type INTEGER NOT NULL,"
                    + "BT_T_Path TEXT NOT NULL,"
                    + "BT_D_LastBackup INTEGER,"
                    + "BT_B_Active INTEGER NOT NULL,"
                    + "PRIMARY KEY(BT_ID)"
                    + ")");
        }
        // Step 9 adds the serving size that insertCalorieHistory and updateCalorieHistory store
        // with each history row.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 9");
            db.execSQL("ALTER TABLE tbl_CalorieHistory ADD COLUMN CH_N_ServingSize REAL ");
        }
        // Step 10 adds the last gram quantity. Rows that existed before keep NULL here, and
        // getFoodsByLanguage reads that as 0 through getFloat.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 10");
            db.execSQL("ALTER TABLE tbl_Food ADD COLUMN FO_N_LastGramQuantity REAL ");
        }
        // Step 11 replaces the eight quick-input buttons kept in preferences with rows in a new
        // table, so that buttons can be edited like any other record.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9 || oldVersion == 10) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 11");

            // The NOT NULL flags and colour mean that the inserts below and insertCustomButton
            // must supply every one of these columns.
            db.execSQL("CREATE TABLE tbl_CustomButton("
                    + "CB_ID TEXT PRIMARY KEY NOT NULL,"
                    + "CB_T_Label TEXT, "
                    + "CB_N_Calories INTEGER NOT NULL,"
                    + "CB_B_ShowLabel INTEGER NOT NULL,"
                    + "CB_B_HideCalories INTEGER NOT NULL,"
                    + "CB_B_ShowOnWidget INTEGER NOT NULL,"
                    + "CB_T_ColorHex TEXT NOT NULL"
                    + ")");

            // The fallbacks apply when a preference was never written. In that case the buttons
            // get 100, 50, 25, 5, -100, -50, -25 and -5.
            int button1CustomValue = sharedPref.getInt(context.getResources().getString(R.string.all_settings_button1customvalue), 100);
            int button2CustomValue = sharedPref.getInt(context.getString(R.string.all_settings_button2customvalue), 50);
            int button3CustomValue = sharedPref.getInt(context.getString(R.string.all_settings_button3customvalue), 25);
            int button4CustomValue = sharedPref.getInt(context.getString(R.string.all_settings_button4customvalue), 5);
            int button5CustomValue = sharedPref.getInt(context.getString(R.string.all_settings_button5customvalue), -100);
            int button6CustomValue = sharedPref.getInt(context.getString(R.string.all_settings_button6customvalue), -50);
            int button7CustomValue = sharedPref.getInt(context.getString(R.string.all_settings_button7customvalue), -25);
            int button8CustomValue = sharedPref.getInt(context.getString(R.string.all_settings_button8customvalue), -5);

            // Inserts nine buttons in one statement: a fixed 200 first, then the eight preference
            // values. Each row gets a new random UUID and the localized quick-input label, with
            // ShowLabel 0, HideCalories 0 and ShowOnWidget 1. The colour is chosen by sign: -50
            // takes the first colour string, while 25 and also 0 take the second.
            db.execSQL(
                    "INSERT INTO tbl_CustomButton" +
                            "("
                            + "CB_ID,CB_T_Label,"
                            + "CB_N_Calories"
                            + ",CB_B_ShowLabel,CB_B_HideCalories"
                            + ",CB_B_ShowOnWidget,CB_T_ColorHex)" +
                            "VALUES "
                            + "('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_quickinput) + "'," + 200 + ",0,0,1,'#26A69A')" +
                            ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_quickinput) + "'," + button1CustomValue + ",0,0,1," + ((button1CustomValue < 0) ? "'#E53935'" : "'#26A69A'") + ")" +
                            ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_quickinput) + "'," + button2CustomValue + ",0,0,1," + ((button2CustomValue < 0) ? "'#E53935'" : "'#26A69A'") + ")" +
                            ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_quickinput) + "'," + button3CustomValue + ",0,0,1," + ((button3CustomValue < 0) ? "'#E53935'" : "'#26A69A'") + ")" +
                            ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_quickinput) + "'," + button4CustomValue + ",0,0,1," + ((button4CustomValue < 0) ? "'#E53935'" : "'#26A69A'") + ")" +
                            ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_quickinput) + "'," + button5CustomValue + ",0,0,1," + ((button5CustomValue < 0) ? "'#E53935'" : "'#26A69A'") + ")" +
                            ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_quickinput) + "'," + button6CustomValue + ",0,0,1," + ((button6CustomValue < 0) ? "'#E53935'" : "'#26A69A'") + ")" +
                            ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_quickinput) + "'," + button7CustomValue + ",0,0,1," + ((button7CustomValue < 0) ? "'#E53935'" : "'#26A69A'") + ")" +
                            ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_quickinput) + "'," + button8CustomValue + ",0,0,1," + ((button8CustomValue < 0) ? "'#E53935'" : "'#26A69A'") + ")"
            );
        }
        // Step 12 creates the history categories that link history rows and buttons to a time of
        // day.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9 || oldVersion == 10 || oldVersion == 11) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 12");

            db.execSQL("CREATE TABLE tbl_HistoryCategory("
                    + "HC_ID TEXT PRIMARY KEY NOT NULL,"
                    + "HC_T_Label TEXT, "
                    + "HC_N_FromHour INTEGER NOT NULL,"
                    + "HC_N_FromMinute INTEGER NOT NULL,"
                    + "HC_N_ToHour INTEGER NOT NULL,"
                    + "HC_N_ToMinute INTEGER NOT NULL"
                    + ")");

            // Uses the same helper as initDatabase, so upgraded and freshly copied databases start
            // with the same four categories.
            insertDefaultHistoryCategories(db, context);
        }
        // Step 13 links history rows and buttons to a category and gives each button a time
        // window. Rows that already exist get NULL in these new columns, which getCustomButtons
        // reads as "no limit".
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9 || oldVersion == 10 || oldVersion == 11 || oldVersion == 12) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 13");
            db.execSQL("ALTER TABLE tbl_CalorieHistory ADD COLUMN CH_HC_ID TEXT ");
            db.execSQL("ALTER TABLE tbl_CustomButton ADD COLUMN CB_HC_ID TEXT ");
            db.execSQL("ALTER TABLE tbl_CustomButton ADD COLUMN CB_N_FromHour INTEGER ");
            db.execSQL("ALTER TABLE tbl_CustomButton ADD COLUMN CB_N_FromMinute INTEGER ");
            db.execSQL("ALTER TABLE tbl_CustomButton ADD COLUMN CB_N_ToHour INTEGER ");
            db.execSQL("ALTER TABLE tbl_CustomButton ADD COLUMN CB_N_ToMinute INTEGER ");

            // The exercise catalogue. Each row carries a MET value and the active and favourite
            // flags that getExercises and getExercise read back as booleans.
            db.execSQL("CREATE TABLE tbl_Exercise("
                    + "EX_ID TEXT PRIMARY KEY NOT NULL,"
                    + "EX_N_MET REAL NOT NULL, "
                    + "EX_T_Name TEXT NOT NULL, "
                    + "EX_N_Active INTEGER NOT NULL, "
                    + "EX_N_IsFavorite INTEGER NOT NULL"
                    + ")");

            // Exercise rows for a day hang off a calorie entry through EXH_FCC_ID, the same way
            // calorie history rows do. EXH_EX_ID and EXH_N_Duration may stay NULL.
            db.execSQL("CREATE TABLE tbl_ExerciseHistory("
                    + "EXH_ID TEXT PRIMARY KEY NOT NULL,"
                    + "EXH_FCC_ID TEXT NOT NULL, "
                    + "EXH_EX_ID TEXT, "
                    + "EXH_N_StartHour INTEGER NOT NULL, "
                    + "EXH_N_StartMinute INTEGER NOT NULL, "
                    + "EXH_N_Duration INTEGER, "
                    + "EXH_N_Calories INTEGER NOT NULL, "
                    + "EXH_T_Remark TEXT, "
                    + "EXH_T_Name TEXT"
                    + ")");
        }
        // Step 14 adds a font colour for each button.
        if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4 || oldVersion == 5 || oldVersion == 6 || oldVersion == 7 || oldVersion == 8 || oldVersion == 9 || oldVersion == 10 || oldVersion == 11 || oldVersion == 12 || oldVersion == 13) {
            firebaseCrashlytics.log("Database onUpgrade - Update to version 14");
            // SQLite only accepts ADD COLUMN with NOT NULL when a non-null DEFAULT is given, so
            // the default is part of the same statement.
            db.execSQL("ALTER TABLE tbl_CustomButton ADD COLUMN CB_T_FontColorHex TEXT NOT NULL DEFAULT '#FFFFFF'");
            // Writes the same value explicitly into every existing row after the column is added.
            db.execSQL("UPDATE tbl_CustomButton SET CB_T_FontColorHex = '#FFFFFF'");
        }
        firebaseCrashlytics.log("Database onUpgrade - End");
    }

    /**
     * Skips all work when isDatabaseInitialized reports true. Otherwise it overwrites the database
     * file with the asset copy, sets the schema version, adds the default categories and records
     * success in preferences. Any exception is recorded to Crashlytics and not rethrown, so
     * callers cannot tell from here whether setup succeeded. The preference flag is written only
     * when every step before it succeeded.
     */
    public static void initDatabase(Context context) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.log("InitDatabase - Start");

        // The first-start value is read for logging only.
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.all_apppackagename), Context.MODE_PRIVATE);
        long firstStartDateMillis = sharedPref.getLong(context.getString(R.string.all_settings_firststartupdate), 0);

        firebaseCrashlytics.log("InitDatabase - FirstStartDateMillis: " + firstStartDateMillis);

        // The install location only changes which log line is written.
        boolean onSdCard = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        if (onSdCard)
            firebaseCrashlytics.log("InitDatabase - InstallLocation: External");
        else
            firebaseCrashlytics.log("InitDatabase - InstallLocation: Internal");

        // Kept so that the file's existence can be logged after the copy.
        File databasePath = new File(context.getDatabasePath("SAMPLEDEV_FastCalorieCounter").getAbsolutePath());
        firebaseCrashlytics.log("InitDatabase - DatabasePath: " + databasePath.getAbsolutePath());

        // A false result means either that the file is missing or that it lacks
        // tbl_CalorieEntries. Both cases lead to the copy below.
        boolean isDatabaseInitialized = isDatabaseInitialized(context);

        if (isDatabaseInitialized) {
            firebaseCrashlytics.log("InitDatabase - Already completed. End procedure.");
            return;
        }

        firebaseCrashlytics.log("InitDatabase - Start initializing the database from Asset.");

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {

            firebaseCrashlytics.log("InitDatabase - Open streams");
            // The asset's path comes from a string resource. If it cannot be opened, the exception
            // jumps to the catch block before any file is written.
            inputStream = context.getAssets().open(context.getString(R.string.all_asset_databasepath));
            // FileOutputStream truncates an existing file, so a database file without the marker
            // table is fully replaced by the asset contents.
            outputStream = new FileOutputStream(context.getDatabasePath("SAMPLEDEV_FastCalorieCounter").getAbsolutePath());

            firebaseCrashlytics.log("InitDatabase - Start copy");
            // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[1024];
            int length;
            // The loop stops as soon as read reports no bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            firebaseCrashlytics.log("InitDatabase - Flush copy");
            // Flushes before the existence check and before the file is reopened as a database
            // below.
            outputStream.flush();

            if (databasePath.exists()) {
                firebaseCrashlytics.log("InitDatabase - After copy: Database file exist");
            } else {
                firebaseCrashlytics.log("InitDatabase - After copy: Database file not exist");
            }

            firebaseCrashlytics.log("InitDatabase - Set current version");
            // The database is opened directly rather than through the helper, so neither onCreate
            // nor onUpgrade runs on the freshly copied file.
            SQLiteDatabase db = context.openOrCreateDatabase("SAMPLEDEV_FastCalorieCounter", Context.MODE_PRIVATE, null);
            // Marking the file as version 14 means that the helper's first open later finds it
            // current and skips onUpgrade. This assumes that the asset already holds the latest
            // schema.
            db.execSQL("PRAGMA user_version = " + 14);
            firebaseCrashlytics.log("InitDatabase - Insert default HistoryCategories");
            // This needs tbl_HistoryCategory in the asset. Because the category ids are random,
            // running this again on the same file would add four more rows rather than replace the
            // existing ones.
            insertDefaultHistoryCategories(db, context);
            db.close();

            firebaseCrashlytics.log("InitDatabase - Write init state to settings");
            // This class only writes this flag. Its own checks rely on the tables found in the
            // file instead.
            sharedPref.edit().putBoolean(context.getString(R.string.all_settings_fooddatabase_firstinitcompleted), true).apply();

        } catch (Exception ex) {
            firebaseCrashlytics.recordException(ex);
        } finally {
            // Closes the output first, then the input. A failure while closing is recorded but
            // does not stop the other close.
            firebaseCrashlytics.log("InitDatabase - Close streams");
            try {
                if (outputStream != null)
                    outputStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ex) {
                firebaseCrashlytics.recordException(ex);
            }
        }

    }

    /**
     * Adds four categories with fixed windows: breakfast 05:00–10:59, lunch 11:00–13:59, afternoon
     * snacks 14:00–16:59 and dinner 17:00–23:00. Labels come from resources in the current locale,
     * and ids are new random UUIDs, so each call adds four new rows.
     */
    private static void insertDefaultHistoryCategories(SQLiteDatabase db, Context context) {
        db.execSQL(
                "INSERT INTO tbl_HistoryCategory" +
                        "("
                        + "HC_ID,HC_T_Label,"
                        + "HC_N_FromHour,HC_N_FromMinute"
                        + ",HC_N_ToHour,HC_N_ToMinute)" +
                        "VALUES "
                        + "('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_breakfast) + "',5,0,10,59)"
                        + ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_lunch) + "',11,0,13,59)"
                        + ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_afternoonsnacks) + "',14,0,16,59)"
                        + ", ('" + UUID.randomUUID().toString() + "','" + context.getString(R.string.all_dinner) + "',17,0,23,0)"
        );
    }

    /**
     * Only the first call's context is kept. Later calls reuse the existing helper and ignore the
     * context they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
        // The check and assignment are not guarded against two threads entering at once.
        if (instance == null)
            instance = new DatabaseHelper(context);
        // Runs on every call. Before the first open, SQLiteOpenHelper applies the setting when it
        // opens the connection.
        instance.setWriteAheadLoggingEnabled(false);
        return instance;
    }

    /**
     * Returns false when the file is missing. Otherwise it opens a separate connection, lists the
     * tables and returns true only if tbl_CalorieEntries is among them.
     */
    public static boolean isDatabaseInitialized(Context context) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        try {
            firebaseCrashlytics.log("CheckDatabaseInitState - Start");
            boolean initialized = false;

            SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.all_apppackagename), Context.MODE_PRIVATE);
            long firstStartDateMillis = sharedPref.getLong(context.getString(R.string.all_settings_firststartupdate), 0);

            firebaseCrashlytics.log("CheckDatabaseInitState - FirstStartDateMillis: " + firstStartDateMillis);

            boolean onSdCard = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
            if (onSdCard)
                firebaseCrashlytics.log("CheckDatabaseInitState - InstallLocation: External");
            else
                firebaseCrashlytics.log("CheckDatabaseInitState - InstallLocation: Internal");

            // Resolves the path by the same file name that the constructor and initDatabase use.
            File databasePath = context.getDatabasePath("SAMPLEDEV_FastCalorieCounter");
            firebaseCrashlytics.log("CheckDatabaseInitState - DatabasePath: " + databasePath.getAbsolutePath());

            // A missing file is the usual first-run case. Returning false here sends initDatabase
            // on to the copy.
            if (!databasePath.exists()) {
                firebaseCrashlytics.log("CheckDatabaseInitState - Database file does not exist.");
                return false;
            }

            // The file is known to exist at this point, so this opens it rather than creating a
            // new one.
            SQLiteDatabase db = context.openOrCreateDatabase("SAMPLEDEV_FastCalorieCounter", Context.MODE_PRIVATE, null);
            // sqlite_master lists one row per schema object, and the type filter keeps only
            // tables.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            // On an empty result moveToFirst leaves the cursor past the end, so the loop is
            // skipped and the result stays false.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String tableName = cursor.getString(cursor.getColumnIndex("name"));
                // Only this one table name decides the result. The loop keeps going anyway so that
                // every table gets logged.
                if (tableName.equals("tbl_CalorieEntries")) {
                    initialized = true;
                }
                firebaseCrashlytics.log("CheckDatabaseInitState - Table: " + tableName);
                cursor.moveToNext();
            }

            cursor.close();
            db.close();

            firebaseCrashlytics.log("CheckDatabaseInitState - End. Result: " + initialized);
            return initialized;
        } catch (Exception ex) {
            // Im Fehlerfall gilt die Datenbank als initialisiert
            firebaseCrashlytics.recordException(ex);
            // Returning true makes initDatabase stop without copying, so an existing file is left
            // untouched after an error.
            return true;
        }
    }

    /**
     * The row id returned by db.insert is dropped. For example, a duplicate FCC_ID makes insert
     * return -1 without throwing.
     */
    public void insertCalorieEntry(CalorieEntry entry) {

        // The first call opens the shared connection and may run onUpgrade. Later calls return the
        // connection that is already open.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("FCC_ID", entry.getId().toString());
        // Stores the millis of local midnight, taken in the default time zone, as a decimal
        // string. updateCalorieEntry writes the same value as a number, and both read back the
        // same way through getString and Long.parseLong.
        values.put("FCC_D_Date", Long.toString(entry.getLocalDate().toDateTimeAtStartOfDay().getMillis()));
        values.put("FCC_N_Consumed", entry.getConsumed());
        values.put("FCC_N_Target", entry.getTarget());
        values.put("FCC_T_Remark", entry.getRemark());

        // The table and its column order come from the asset or older schema. getCalorieEntries
        // reads these five columns by position 0 to 4.
        db.insert("tbl_CalorieEntries", null, values);
    }

    /**
     * History rows must point to an existing calorie entry id, because getCalorieHistories finds
     * them only through CH_FCC_ID.
     */
    public void insertCalorieHistory(CalorieHistory history) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("CH_ID", history.getId().toString());
        values.put("CH_FCC_ID", history.getCalorieEntryId().toString());
        // A missing category is stored as NULL. clearHistoryCategoryRefs also writes NULL here,
        // and getCalorieHistories turns NULL back into a null id.
        values.put("CH_HC_ID", (history.getHistoryCategoryId() != null) ? history.getHistoryCategoryId().toString() : null);
        // Converts the local date-time to epoch millis in the default zone. getCalorieHistories
        // rebuilds it with new LocalDateTime(millis).
        values.put("CH_D_Datetime", history.getLocalDateTime().toDateTime().getMillis());
        values.put("CH_T_ProductName", history.getProductName());
        values.put("CH_N_Quantity", history.getQuantity());
        values.put("CH_N_ServingSize", history.getServingSize());

        db.insert("tbl_CalorieHistory", null, values);

    }

    /**
     * Deletes by CH_ID only, so other history rows of the same calorie entry stay.
     */
    public void deleteCalorieHistory(CalorieHistory history) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "tbl_CalorieHistory",
                "CH_ID = ?",
                new String[]{history.getId().toString()});
    }

    /**
     * FO_ID is stored as the entity gives it, and the FO_N_LastGramQuantity column is left NULL.
     */
    public void insertFood(Food food) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("FO_ID", food.getId());
        values.put("FO_T_ProductName", food.getProductName());
        values.put("FO_N_ServingSize", food.getServingSize());
        values.put("FO_N_EnergyPer100", food.getEnergyPer100());
        values.put("FO_T_Brands", food.getBrands());
        // The language comes from the device locale at insert time. getFoodsByLanguage returns
        // only foods whose stored code matches the code it is asked for.
        values.put("FO_T_LanguageIsoCode", Locale.getDefault().getLanguage());
        values.put("FO_N_FoodType", food.getFoodType());
        // Every food written here is marked with the CUSTOM source type, whatever the entity
        // holds.
        values.put("FO_T_DataSourceType", FoodDataSourceType.CUSTOM.getValue());
        // ContentValues binds a Boolean as 1 or 0, which matches the == 1 checks in the readers.
        values.put("FO_N_ISFAVORITE", food.isFavorite());
        values.put("FO_N_SENT", food.isSent());

        db.insert("tbl_Food", null, values);
    }

    /**
     * The id is a plain string, not a UUID. getExercise and updateExercise match on it as given.
     */
    public void insertExercise(Exercise exercise) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("EX_ID", exercise.getId());
        values.put("EX_N_MET", exercise.getMet());
        values.put("EX_T_Name", exercise.getName());
        values.put("EX_N_IsFavorite", exercise.isFavorite());
        values.put("EX_N_Active", exercise.isActive());

        db.insert("tbl_Exercise", null, values);
    }

    /**
     * The exercise id and duration may be null and are then stored as NULL. getExerciseHistories
     * reads a NULL duration back as null.
     */
    public void insertExerciseHistory(ExerciseHistory history) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("EXH_ID", history.getId().toString());
        values.put("EXH_FCC_ID", history.getCalorieEntryId().toString());
        values.put("EXH_EX_ID", history.getExerciseId());
        values.put("EXH_N_StartHour", history.getStartHour());
        values.put("EXH_N_StartMinute", history.getStartMinute());
        // Duration is the one optional number here. The start time is split into hour and minute,
        // which are NOT NULL.
        values.put("EXH_N_Duration", history.getDuration());
        values.put("EXH_N_Calories", history.getCalories());
        values.put("EXH_T_Remark", history.getRemark());
        values.put("EXH_T_Name", history.getName());

        db.insert("tbl_ExerciseHistory", null, values);
    }

    /**
     * New targets always start as active.
     */
    public void insertBackupTarget(BackupTarget target) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("BT_ID", target.getId().toString());
        values.put("BT_N_Type", target.getType().getValue());
        values.put("BT_T_Path", target.getPath());
        // A missing last-backup date is stored as 0. getBackupTargets maps any value that is not
        // above 0 back to null.
        values.put("BT_D_LastBackup", (target.getLastBackupDate() != null) ? target.getLastBackupDate().toDateTime().getMillis() : 0L);
        // Active is written as 1 whatever the entity holds. No reader in this class looks at it.
        values.put("BT_B_Active", 1);

        db.insert("tbl_BackupTarget", null, values);
    }

    /**
     * The photo flag is stored next to the blob, so that the list queries can filter and report
     * photos without loading the blob.
     */
    public void insertBodyWeight(BodyWeight bodyWeight) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("BW_ID", bodyWeight.getId().toString());
        values.put("BW_D_Date", bodyWeight.getLocalDateTime().toDateTime().getMillis());
        values.put("BW_N_Weight", bodyWeight.getWeight());
        values.put("BW_T_Remark", bodyWeight.getRemark());
        // Stored as 1 or 0, because getBodyWeightsWithPhoto compares this column with exactly
        // those values.
        values.put("BW_B_HasPhoto", bodyWeight.hasPhoto() ? 1 : 0);
        // A null photo is stored as NULL.
        values.put("BW_V_HasPhoto", bodyWeight.getPhoto());

        db.insert("tbl_BodyWeight", null, values);
    }

    /**
     * Hours and minutes go into four NOT NULL columns. getHistoryCategories reads them back by
     * position 2 to 5.
     */
    public void insertHistoryCategory(HistoryCategory historyCategory) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("HC_ID", historyCategory.getId().toString());
        values.put("HC_T_Label", historyCategory.getLabel());
        values.put("HC_N_FromHour", historyCategory.getFromHour());
        values.put("HC_N_FromMinute", historyCategory.getFromMinute());
        values.put("HC_N_ToHour", historyCategory.getToHour());
        values.put("HC_N_ToMinute", historyCategory.getToMinute());

        db.insert("tbl_HistoryCategory", null, values);
    }

    /**
     * Writes every column that tbl_CustomButton has after step 14, including the NOT NULL font
     * colour.
     */
    public void insertCustomButton(CustomButton customButton) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("CB_ID", customButton.getId().toString());
        // A button without a category is stored as NULL, the same form that
        // clearHistoryCategoryRefs writes.
        values.put("CB_HC_ID", (customButton.getHistoryCategoryId() != null) ? customButton.getHistoryCategoryId().toString() : null);
        values.put("CB_T_Label", customButton.getLabel());
        values.put("CB_N_Calories", customButton.getCalories());
        values.put("CB_B_ShowLabel", customButton.isShowLabel() ? 1 : 0);
        values.put("CB_B_HideCalories", customButton.isHideCalories() ? 1 : 0);
        values.put("CB_B_ShowOnWidget", customButton.isShowOnWidget() ? 1 : 0);
        values.put("CB_T_ColorHex", customButton.getColorHex());
        values.put("CB_T_FontColorHex", customButton.getFontColorHex());
        // Null window parts become SQL NULL. getCustomButtons turns those back into null rather
        // than 0.
        values.put("CB_N_FromHour", customButton.getFromHour());
        values.put("CB_N_FromMinute", customButton.getFromMinute());
        values.put("CB_N_ToHour", customButton.getToHour());
        values.put("CB_N_ToMinute", customButton.getToMinute());

        db.insert("tbl_CustomButton", null, values);
    }

    /**
     * Reads every row and filters by date in Java. Both bounds are inclusive, and a null bound
     * leaves that side open. For example, with from on day 3 and to on day 5, entries on days 3, 4
     * and 5 are kept.
     */
    public ArrayList<CalorieEntry> getCalorieEntries(LocalDate from, LocalDate to) {
        ArrayList<CalorieEntry> calorieEntries = new ArrayList<>();

        // No WHERE clause is used, because dates are stored as millis strings and are compared
        // only after conversion.
        String selectQuery = "SELECT  * FROM tbl_CalorieEntries";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // An empty table skips the loop and returns an empty list.
        if (c.moveToFirst()) {
            do {
                CalorieEntry calorieEntry = new CalorieEntry();
                // Positions 0 to 4 follow the table's column order: id, date, consumed, target,
                // remark. The remark column is last because step 3 appends it.
                calorieEntry.setId(UUID.fromString(c.getString(0)));
                // Parses the stored millis text back to a long. This works for both the string
                // form from insertCalorieEntry and the numeric form from updateCalorieEntry.
                long calorieEntryDateMilli = Long.parseLong(c.getString(1));
                calorieEntry.setLocalDate(new LocalDate(calorieEntryDateMilli));
                // Integer.parseInt throws on a NULL value, so the consumed and target columns must
                // hold a number for every row.
                calorieEntry.setConsumed(Integer.parseInt(c.getString(2)));
                calorieEntry.setTarget(Integer.parseInt(c.getString(3)));
                calorieEntry.setRemark(c.getString(4));

                // isEqual or isAfter is the inclusive "on or after from" test, and the second line
                // is the matching "on or before to" test.
                if ((from == null || from.isEqual(calorieEntry.getLocalDate()) || calorieEntry.getLocalDate().isAfter(from))
                        && (to == null || to.isEqual(calorieEntry.getLocalDate()) || calorieEntry.getLocalDate().isBefore(to))
                ) {
                    calorieEntries.add(calorieEntry);
                }
            } while (c.moveToNext());
        }
        c.close();

        return calorieEntries;
    }

    /**
     * Returns null when no row has this id. If several rows matched, the last one read would win.
     */
    public CalorieEntry getCalorieEntry(UUID id) {
        CalorieEntry calorieEntry = null;

        // The id is turned into text and written into the SQL between quotes.
        String selectQuery = "SELECT  * FROM tbl_CalorieEntries WHERE "
                + "FCC_ID= " + "'" + id.toString() + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // The loop fills the same variable for each row, so only the final row stays.
        if (c.moveToFirst()) {
            do {
                calorieEntry = new CalorieEntry();
                calorieEntry.setId(UUID.fromString(c.getString(0)));
                long calorieEntryDateMilli = Long.parseLong(c.getString(1));
                calorieEntry.setLocalDate(new LocalDate(calorieEntryDateMilli));
                calorieEntry.setConsumed(Integer.parseInt(c.getString(2)));
                calorieEntry.setTarget(Integer.parseInt(c.getString(3)));
                calorieEntry.setRemark(c.getString(4));
            } while (c.moveToNext());
        }
        c.close();

        return calorieEntry;
    }

    /**
     * Returns an empty list when the entry has no history rows.
     */
    public ArrayList<CalorieHistory> getCalorieHistories(UUID calorieEntryId) {
        ArrayList<CalorieHistory> histories = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tbl_CalorieHistory WHERE CH_FCC_ID = '" + calorieEntryId.toString() + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                CalorieHistory history = new CalorieHistory();

                // Columns are found by name here, so the order of columns added by later upgrade
                // steps does not matter.
                history.setId(UUID.fromString(c.getString(c.getColumnIndex("CH_ID"))));
                history.setCalorieEntryId(UUID.fromString(c.getString(c.getColumnIndex("CH_FCC_ID"))));
                // getString returns null for a NULL column, which marks a row with no category.
                String historyCategoryId = c.getString(c.getColumnIndex("CH_HC_ID"));
                if (historyCategoryId != null) {
                    history.setHistoryCategoryId(UUID.fromString(historyCategoryId));
                } else {
                    history.setHistoryCategoryId(null);
                }
                // Stored millis become a LocalDateTime in the default zone, the reverse of
                // insertCalorieHistory.
                long historyDateMilli = c.getLong(c.getColumnIndex("CH_D_Datetime"));
                history.setLocalDateTime(new LocalDateTime(historyDateMilli));
                history.setProductName(c.getString(c.getColumnIndex("CH_T_ProductName")));
                history.setQuantity(c.getInt(c.getColumnIndex("CH_N_Quantity")));
                // getFloat returns 0 for rows written before step 9, which have no serving size.
                history.setServingSize(c.getFloat(c.getColumnIndex("CH_N_ServingSize")));

                histories.add(history);
            } while (c.moveToNext());
        }
        c.close();

        return histories;
    }

    /**
     * widgetOnly narrows the query in SQL. The time checks run in Java: currentTime must be at or
     * after the button's start, and onEditSetTime must be at or before its end. A null time on
     * either side, or a button with no start or end, skips that half of the check. For example, a
     * button from 11:00 to 13:59 passes at 12:00 for both times, but fails when currentTime is
     * 10:00.
     */
    public ArrayList<CustomButton> getCustomButtons(boolean widgetOnly, LocalTime currentTime, LocalTime onEditSetTime) {
        ArrayList<CustomButton> customButtons = new ArrayList<>();

        String selectQuery;
        // Only rows with the widget flag set to exactly 1 come back in widget mode.
        if (widgetOnly) {
            selectQuery = "SELECT  * FROM tbl_CustomButton WHERE CB_B_ShowOnWidget = 1";
        } else {
            selectQuery = "SELECT  * FROM tbl_CustomButton";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                CustomButton customButton = new CustomButton();

                customButton.setId(UUID.fromString(c.getString(c.getColumnIndex("CB_ID"))));
                String historyCategoryId = c.getString(c.getColumnIndex("CB_HC_ID"));
                if (historyCategoryId != null) {
                    customButton.setHistoryCategoryId(UUID.fromString(historyCategoryId));
                } else {
                    customButton.setHistoryCategoryId(null);
                }
                customButton.setLabel(c.getString(c.getColumnIndex("CB_T_Label")));
                customButton.setCalories(c.getInt(c.getColumnIndex("CB_N_Calories")));
                customButton.setShowLabel(c.getInt(c.getColumnIndex("CB_B_ShowLabel")) == 1);
                customButton.setHideCalories(c.getInt(c.getColumnIndex("CB_B_HideCalories")) == 1);
                customButton.setShowOnWidget(c.getInt(c.getColumnIndex("CB_B_ShowOnWidget")) == 1);
                customButton.setColorHex(c.getString(c.getColumnIndex("CB_T_ColorHex")));
                customButton.setFontColorHex(c.getString(c.getColumnIndex("CB_T_FontColorHex")));


                // Each of the four isNull checks is needed because getInt returns 0 for NULL.
                // Without them, a missing hour would turn into midnight and would limit the
                // button.
                if (c.isNull(c.getColumnIndex("CB_N_FromHour"))) {
                    customButton.setFromHour(null);
                } else {
                    customButton.setFromHour(c.getInt(c.getColumnIndex("CB_N_FromHour")));
                }
                if (c.isNull(c.getColumnIndex("CB_N_FromMinute"))) {
                    customButton.setFromMinute(null);
                } else {
                    customButton.setFromMinute(c.getInt(c.getColumnIndex("CB_N_FromMinute")));
                }
                if (c.isNull(c.getColumnIndex("CB_N_ToHour"))) {
                    customButton.setToHour(null);
                } else {
                    customButton.setToHour(c.getInt(c.getColumnIndex("CB_N_ToHour")));
                }
                if (c.isNull(c.getColumnIndex("CB_N_ToMinute"))) {
                    customButton.setToMinute(null);
                } else {
                    customButton.setToMinute(c.getInt(c.getColumnIndex("CB_N_ToMinute")));
                }

                // The start is compared with currentTime and the end with onEditSetTime, so
                // callers can pass different times for the two bounds.
                if ((currentTime == null || customButton.getFromTime() == null || customButton.getFromTime().equals(currentTime) || currentTime.isAfter(customButton.getFromTime()))
                        && (onEditSetTime == null || customButton.getToTime() == null || customButton.getToTime().equals(onEditSetTime) || onEditSetTime.isBefore(customButton.getToTime()))
                ) {
                    customButtons.add(customButton);
                }

            } while (c.moveToNext());
        }
        c.close();

        return customButtons;
    }

    /**
     * Returns null when no exercise has this id.
     */
    public Exercise getExercise(String exerciseId) {

        String selectQuery = "SELECT *  FROM tbl_Exercise" +
                " WHERE EX_ID=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Exercise exercise = null;
        // The id is bound as a parameter. A null id becomes the text "null" through
        // String.valueOf, which matches no row.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(exerciseId)});

        if (c.moveToFirst()) {
            do {
                exercise = new Exercise();
                exercise.setId(c.getString(c.getColumnIndex("EX_ID")));
                exercise.setMet(c.getFloat(c.getColumnIndex("EX_N_MET")));
                exercise.setName(c.getString(c.getColumnIndex("EX_T_Name")));
                exercise.setFavorite(c.getInt(c.getColumnIndex("EX_N_IsFavorite")) == 1);
                exercise.setActive(c.getInt(c.getColumnIndex("EX_N_Active")) == 1);

            } while (c.moveToNext());
        }
        c.close();

        return exercise;
    }

    /**
     * Exercise rows are found through the calorie entry they belong to, the same way as in
     * getCalorieHistories.
     */
    public ArrayList<ExerciseHistory> getExerciseHistories(UUID calorieEntryId) {
        ArrayList<ExerciseHistory> histories = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tbl_ExerciseHistory WHERE EXH_FCC_ID = '" + calorieEntryId.toString() + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                ExerciseHistory history = new ExerciseHistory();

                history.setId(UUID.fromString(c.getString(c.getColumnIndex("EXH_ID"))));
                history.setCalorieEntryId(UUID.fromString(c.getString(c.getColumnIndex("EXH_FCC_ID"))));
                history.setExerciseId(c.getString(c.getColumnIndex("EXH_EX_ID")));
                history.setStartHour(c.getInt(c.getColumnIndex("EXH_N_StartHour")));
                history.setStartMinute(c.getInt(c.getColumnIndex("EXH_N_StartMinute")));

                // Keeps a NULL duration as null instead of the 0 that getInt would return.
                if (c.isNull(c.getColumnIndex("EXH_N_Duration"))) {
                    history.setDuration(null);
                } else {
                    history.setDuration(c.getInt(c.getColumnIndex("EXH_N_Duration")));
                }
                history.setCalories(c.getInt(c.getColumnIndex("EXH_N_Calories")));
                history.setRemark(c.getString(c.getColumnIndex("EXH_T_Remark")));
                history.setName(c.getString(c.getColumnIndex("EXH_T_Name")));


                histories.add(history);
            } while (c.moveToNext());
        }
        c.close();

        return histories;
    }

    /**
     * With the filter on, only exercises whose active flag is exactly 1 are returned.
     */
    public ArrayList<Exercise> getExercises(boolean withActiveFilter) {
        ArrayList<Exercise> exercises = new ArrayList<>();

        String selectQuery = "SELECT *  FROM tbl_Exercise";

        // The clause is appended to the base query only when the filter is requested.
        if (withActiveFilter)
            selectQuery += " WHERE EX_N_Active=1";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Exercise exercise = new Exercise();
                exercise.setId(c.getString(c.getColumnIndex("EX_ID")));
                exercise.setMet(c.getFloat(c.getColumnIndex("EX_N_MET")));
                exercise.setName(c.getString(c.getColumnIndex("EX_T_Name")));
                exercise.setFavorite(c.getInt(c.getColumnIndex("EX_N_IsFavorite")) == 1);
                exercise.setActive(c.getInt(c.getColumnIndex("EX_N_Active")) == 1);

                exercises.add(exercise);
            } while (c.moveToNext());
        }
        c.close();

        return exercises;
    }

    /**
     * Returns only foods stored with exactly this language code. insertFood records that code from
     * the device locale.
     */
    public ArrayList<Food> getFoodsByLanguage(String languageIsoCode) {
        ArrayList<Food> foods = new ArrayList<>();

        // The explicit column list fixes the positions 0 to 8 that are read below, whatever the
        // table's physical order is.
        String selectQuery =
                "SELECT " + TextUtils.join(",", new String[]{
                        "FO_ID",
                        "FO_T_ProductName",
                        "FO_N_ServingSize",
                        "FO_N_EnergyPer100",
                        "FO_T_Brands",
                        "FO_N_FoodType",
                        "FO_N_ISFAVORITE",
                        "FO_N_SENT",
                        "FO_N_LastGramQuantity"
                }) +
                        " FROM tbl_Food WHERE FO_T_LanguageIsoCode=?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The language code is bound as a parameter. A null code becomes the text "null" and
        // matches no row.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(languageIsoCode)});

        if (c.moveToFirst()) {
            do {
                Food food = new Food();
                food.setId(c.getString(0));
                food.setProductName(c.getString(1));
                food.setServingSize(c.getFloat(2));
                food.setEnergyPer100(c.getInt(3));
                food.setBrands(c.getString(4));
                food.setFoodType(c.getInt(5));
                food.setFavorite(c.getInt(6) == 1);
                food.setSent(c.getInt(7) == 1);
                // Foods from before step 10 have NULL here, which getFloat reads as 0.
                food.setLastGramQuantity(c.getFloat(8));
                foods.add(food);
            } while (c.moveToNext());
        }
        c.close();

        return foods;
    }

    /**
     * Selects foods of the CUSTOM food type whose sent flag is 0.
     */
    public ArrayList<Food> getUnsentCustomFoods() {
        ArrayList<Food> foods = new ArrayList<>();

        // Rows whose FO_N_SENT is NULL do not match "=0" in SQL.
        String selectQuery =
                "SELECT * FROM tbl_Food WHERE "
                        + "FO_N_FoodType=" + FoodType.CUSTOM.getValue() + " AND "
                        + "FO_N_SENT=0";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Food food = new Food();
                // SELECT * is read by position, following the column order that onUpgrade creates:
                // id, name, serving, energy, brands, language, food type, data source, favourite,
                // sent, last gram quantity. Positions 5 and 7 are therefore skipped.
                food.setId(c.getString(0));
                food.setProductName(c.getString(1));
                food.setServingSize(c.getFloat(2));
                food.setEnergyPer100(c.getInt(3));
                food.setBrands(c.getString(4));
                // Position 6 is the food type and position 8 the favourite flag, not the columns
                // next to brands.
                food.setFoodType(c.getInt(6));
                food.setFavorite(c.getInt(8) == 1);
                food.setSent(c.getInt(9) == 1);
                food.setLastGramQuantity(c.getFloat(10));
                foods.add(food);
            } while (c.moveToNext());
        }
        c.close();

        return foods;
    }

    /**
     * Reads every target. The active flag at position 4 is not read.
     */
    public ArrayList<BackupTarget> getBackupTargets() {
        ArrayList<BackupTarget> backupTargets = new ArrayList<>();

        String selectQuery = "SELECT  * FROM tbl_BackupTarget";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                BackupTarget backupTarget = new BackupTarget();
                backupTarget.setId(UUID.fromString(c.getString(0)));
                backupTarget.setType(c.getInt(1));
                backupTarget.setPath(c.getString(2));
                // Column 3 holds the last backup in millis, or 0 for "never".
                long lastBackup = c.getLong(3);
                // Values of 0 or below become null, which reverses what insertBackupTarget and
                // updateBackupTarget write for a missing date.
                backupTarget.setLastBackupDate((lastBackup > 0) ? new LocalDateTime(lastBackup) : null);
                backupTargets.add(backupTarget);
            } while (c.moveToNext());
        }
        c.close();

        return backupTargets;
    }

    /**
     * Returns the categories in whatever order SQLite yields them. No ORDER BY is used.
     */
    public ArrayList<HistoryCategory> getHistoryCategories() {
        ArrayList<HistoryCategory> historyCategories = new ArrayList<>();

        String selectQuery = "SELECT  * FROM tbl_HistoryCategory";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                HistoryCategory historyCategory = new HistoryCategory();
                // Positions 0 to 5 match the CREATE order from step 12: id, label, from hour, from
                // minute, to hour, to minute.
                historyCategory.setId(UUID.fromString(c.getString(0)));
                historyCategory.setLabel(c.getString(1));
                historyCategory.setFromHour(c.getInt(2));
                historyCategory.setFromMinute(c.getInt(3));
                historyCategory.setToHour(c.getInt(4));
                historyCategory.setToMinute(c.getInt(5));
                historyCategories.add(historyCategory);
            } while (c.moveToNext());
        }
        c.close();

        return historyCategories;
    }

    /**
     * Photos are not loaded here. Only the flag at position 4 is read, which keeps the list light.
     */
    public ArrayList<BodyWeight> getBodyWeights(LocalDate from, LocalDate to) {
        ArrayList<BodyWeight> bodyWeights = new ArrayList<>();

        String selectQuery = "SELECT  * FROM tbl_BodyWeight";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                BodyWeight bodyWeight = new BodyWeight();
                bodyWeight.setId(UUID.fromString(c.getString(0)));
                bodyWeight.setLocalDateTime(new LocalDateTime(c.getLong(1)));
                bodyWeight.setWeight(c.getFloat(2));
                bodyWeight.setRemark(c.getString(3));
                bodyWeight.setHasPhoto(c.getInt(4) == 1);

                // Filters only when both bounds are given, and then inclusively at both ends. If
                // either bound is null, all rows are returned.
                if (from != null && to != null) {
                    if ((from.isEqual(bodyWeight.getLocalDate()) || bodyWeight.getLocalDate().isAfter(from))
                            && (to.isEqual(bodyWeight.getLocalDate()) || bodyWeight.getLocalDate().isBefore(to))) {
                        bodyWeights.add(bodyWeight);
                    }
                } else {
                    bodyWeights.add(bodyWeight);
                }

            } while (c.moveToNext());
        }
        c.close();

        return bodyWeights;
    }

    /**
     * withPhoto is unboxed for the query, so passing null throws a NullPointerException.
     */
    public ArrayList<BodyWeight> getBodyWeightsWithPhoto(LocalDate from, LocalDate to, Boolean withPhoto) {
        ArrayList<BodyWeight> bodyWeights = new ArrayList<>();

        // Rows from before step 4 have a NULL flag and match neither 1 nor 0.
        String selectQuery = "SELECT  * FROM tbl_BodyWeight" +
                " WHERE BW_B_HasPhoto = " + (withPhoto ? 1 : 0);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                BodyWeight bodyWeight = new BodyWeight();
                bodyWeight.setId(UUID.fromString(c.getString(0)));
                bodyWeight.setLocalDateTime(new LocalDateTime(c.getLong(1)));
                bodyWeight.setWeight(c.getFloat(2));
                bodyWeight.setRemark(c.getString(3));
                bodyWeight.setHasPhoto(c.getInt(4) == 1);

                if (from != null && to != null) {
                    if ((from.isEqual(bodyWeight.getLocalDate()) || bodyWeight.getLocalDate().isAfter(from))
                            && (to.isEqual(bodyWeight.getLocalDate()) || bodyWeight.getLocalDate().isBefore(to))) {
                        bodyWeights.add(bodyWeight);
                    }
                } else {
                    bodyWeights.add(bodyWeight);
                }

            } while (c.moveToNext());
        }
        c.close();

        return bodyWeights;
    }

    /**
     * The only reader that also loads the photo blob. It returns null when no row has this id.
     */
    public BodyWeight getBodyWeight(UUID bodyWeightId) {
        BodyWeight bodyWeight = null;

        String selectQuery = "SELECT  * FROM tbl_BodyWeight WHERE BW_ID = '" + bodyWeightId.toString() + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                bodyWeight = new BodyWeight();
                bodyWeight.setId(UUID.fromString(c.getString(0)));
                bodyWeight.setLocalDateTime(new LocalDateTime(c.getLong(1)));
                bodyWeight.setWeight(c.getFloat(2));
                bodyWeight.setRemark(c.getString(3));
                bodyWeight.setHasPhoto(c.getInt(4) == 1);
                // Position 5 is BW_V_HasPhoto, added by step 4 after the flag at position 4.
                bodyWeight.setPhoto(c.getBlob(5));
            } while (c.moveToNext());
        }
        c.close();

        return bodyWeight;
    }

    /**
     * Returns the number of rows changed, which is 0 when the id is not found. The id itself is
     * not rewritten.
     */
    public int updateCalorieEntry(CalorieEntry entry) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("FCC_N_Consumed", entry.getConsumed());
        values.put("FCC_N_Target", entry.getTarget());
        // Writes the date as a number, where the insert writes a string. The reader handles both
        // forms.
        values.put("FCC_D_Date", entry.getLocalDate().toDateTimeAtStartOfDay().getMillis());
        values.put("FCC_T_Remark", entry.getRemark());

        // The id is bound as a parameter in the WHERE clause. The String.valueOf around a string
        // leaves it unchanged.
        return db.update("tbl_CalorieEntries",
                values,
                "FCC_ID = ?",
                new String[]{String.valueOf(entry.getId().toString())}
        );
    }

    /**
     * Rewrites every column except CH_ID. This can also move a row to another calorie entry or
     * category.
     */
    public int updateCalorieHistory(CalorieHistory history) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("CH_FCC_ID", history.getCalorieEntryId().toString());
        values.put("CH_HC_ID", (history.getHistoryCategoryId() != null) ? history.getHistoryCategoryId().toString() : null);
        values.put("CH_D_Datetime", history.getLocalDateTime().toDateTime().getMillis());
        values.put("CH_N_ServingSize", history.getServingSize());
        values.put("CH_T_ProductName", history.getProductName());
        values.put("CH_N_Quantity", history.getQuantity());

        return db.update("tbl_CalorieHistory",
                values,
                "CH_ID = ?",
                new String[]{String.valueOf(history.getId().toString())}
        );
    }

    /**
     * The food type, language code and data source type stay as they were at insert time.
     */
    public int updateFood(Food food) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Unlike insertFood, this also writes the last gram quantity.
        values.put("FO_T_ProductName", food.getProductName());
        values.put("FO_N_ServingSize", food.getServingSize());
        values.put("FO_N_LastGramQuantity", food.getLastGramQuantity());
        values.put("FO_N_EnergyPer100", food.getEnergyPer100());
        values.put("FO_T_Brands", food.getBrands());
        values.put("FO_N_ISFAVORITE", food.isFavorite());
        values.put("FO_N_SENT", food.isSent());
        return db.update("tbl_Food",
                values,
                "FO_ID = ?",
                new String[]{String.valueOf(food.getId().toString())}
        );
    }

    /**
     * Writes EX_ID to the same value it is matched on, so the id does not change.
     */
    public int updateExercise(Exercise exercise) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Setting the key to its current value keeps the row's identity.
        values.put("EX_ID", exercise.getId());
        values.put("EX_N_MET", exercise.getMet());
        values.put("EX_T_Name", exercise.getName());
        values.put("EX_N_IsFavorite", exercise.isFavorite());
        values.put("EX_N_Active", exercise.isActive());

        return db.update("tbl_Exercise",
                values,
                "EX_ID = ?",
                new String[]{String.valueOf(exercise.getId())}
        );
    }

    /**
     * Rewrites all columns, with EXH_ID set to the value it is matched on.
     */
    public int updateExerciseHistory(ExerciseHistory history) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("EXH_ID", history.getId().toString());
        values.put("EXH_FCC_ID", history.getCalorieEntryId().toString());
        values.put("EXH_EX_ID", history.getExerciseId());
        values.put("EXH_N_StartHour", history.getStartHour());
        values.put("EXH_N_StartMinute", history.getStartMinute());
        values.put("EXH_N_Duration", history.getDuration());
        values.put("EXH_N_Calories", history.getCalories());
        values.put("EXH_T_Remark", history.getRemark());
        values.put("EXH_T_Name", history.getName());

        return db.update("tbl_ExerciseHistory",
                values,
                "EXH_ID = ?",
                new String[]{String.valueOf(history.getId())}
        );
    }

    /**
     * Overwrites the stored photo as well, so a body weight with a null photo clears any blob
     * saved before.
     */
    public int updateBodyWeight(BodyWeight bodyWeight) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("BW_N_Weight", bodyWeight.getWeight());
        values.put("BW_D_Date", bodyWeight.getLocalDateTime().toDateTime().getMillis());
        values.put("BW_T_Remark", bodyWeight.getRemark());
        values.put("BW_B_HasPhoto", bodyWeight.hasPhoto() ? 1 : 0);
        // Together with the flag above, this keeps the flag and the blob in step for
        // getBodyWeightsWithPhoto and getBodyWeight.
        values.put("BW_V_HasPhoto", bodyWeight.getPhoto());

        return db.update("tbl_BodyWeight",
                values,
                "BW_ID = ?",
                new String[]{bodyWeight.getId().toString()}
        );
    }

    /**
     * Only the label and the window change. Buttons and history rows keep pointing to the same
     * HC_ID.
     */
    public int updateHistoryCategory(HistoryCategory historyCategory) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("HC_T_Label", historyCategory.getLabel());
        values.put("HC_N_FromHour", historyCategory.getFromHour());
        values.put("HC_N_FromMinute", historyCategory.getFromMinute());
        values.put("HC_N_ToHour", historyCategory.getToHour());
        values.put("HC_N_ToMinute", historyCategory.getToMinute());

        return db.update("tbl_HistoryCategory",
                values,
                "HC_ID = ?",
                new String[]{String.valueOf(historyCategory.getId().toString())}
        );
    }

    /**
     * Rewrites every column except CB_ID, including the optional window parts, which may become
     * NULL.
     */
    public int updateCustomButton(CustomButton customButton) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("CB_HC_ID", (customButton.getHistoryCategoryId() != null) ? customButton.getHistoryCategoryId().toString() : null);
        values.put("CB_T_Label", customButton.getLabel());
        values.put("CB_N_Calories", customButton.getCalories());
        values.put("CB_B_ShowLabel", customButton.isShowLabel() ? 1 : 0);
        values.put("CB_B_HideCalories", customButton.isHideCalories() ? 1 : 0);
        values.put("CB_B_ShowOnWidget", customButton.isShowOnWidget() ? 1 : 0);
        values.put("CB_T_ColorHex", customButton.getColorHex());
        values.put("CB_T_FontColorHex", customButton.getFontColorHex());
        values.put("CB_N_FromHour", customButton.getFromHour());
        values.put("CB_N_FromMinute", customButton.getFromMinute());
        values.put("CB_N_ToHour", customButton.getToHour());
        values.put("CB_N_ToMinute", customButton.getToMinute());

        return db.update("tbl_CustomButton",
                values,
                "CB_ID = ?",
                new String[]{customButton.getId().toString()}
        );
    }

    /**
     * The target type is never changed here. Only the path and the last-backup time move.
     */
    public int updateBackupTarget(BackupTarget backupTarget) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The path is the only editable field of a target.
        values.put("BT_T_Path", backupTarget.getPath());
        // A null date is stored as 0, the same "never" marker that insertBackupTarget uses.
        values.put("BT_D_LastBackup", (backupTarget.getLastBackupDate() != null) ? backupTarget.getLastBackupDate().toDateTime().getMillis() : 0L);
        values.put("BT_B_Active", 1);

        return db.update("tbl_BackupTarget",
                values,
                "BT_ID = ?",
                new String[]{String.valueOf(backupTarget.getId().toString())}
        );
    }

    /**
     * Removes the entry and then its calorie history and exercise rows. These run as three
     * separate statements on the same connection.
     */
    public void deleteCalorieEntry(CalorieEntry entry) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "tbl_CalorieEntries",
                "FCC_ID = ?",
                new String[]{String.valueOf(entry.getId().toString())});

        // History rows carry only the entry id, so they are removed by that id rather than one by
        // one.
        db.delete(
                "tbl_CalorieHistory",
                "CH_FCC_ID = ?",
                new String[]{String.valueOf(entry.getId().toString())});

        db.delete(
                "tbl_ExerciseHistory",
                "EXH_FCC_ID = ?",
                new String[]{String.valueOf(entry.getId().toString())});
    }

    /**
     * Deletes by id. The photo blob lives in the same row and goes with it.
     */
    public void deleteBodyWeight(BodyWeight bodyWeight) {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "tbl_BodyWeight",
                "BW_ID = ?",
                new String[]{bodyWeight.getId().toString()});
    }

    /**
     * Deletes by id. No other table stores a button id.
     */
    public void deleteCustomButton(CustomButton customButton) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "tbl_CustomButton",
                "CB_ID = ?",
                new String[]{String.valueOf(customButton.getId().toString())});
    }

    /**
     * After the category row is removed, clearHistoryCategoryRefs unlinks the buttons and history
     * rows that pointed to it.
     */
    public void deleteHistoryCategory(HistoryCategory historyCategory) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "tbl_HistoryCategory",
                "HC_ID = ?",
                new String[]{historyCategory.getId().toString()});

        // Runs after the delete, so references never point to a category that still exists in
        // another form.
        clearHistoryCategoryRefs(historyCategory.getId());
    }

    /**
     * Removes one exercise row. The calorie entry it belonged to stays.
     */
    public void deleteExerciseHistory(ExerciseHistory history) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "tbl_ExerciseHistory",
                "EXH_ID = ?",
                new String[]{history.getId().toString()});
    }

    /**
     * Deletes by FO_ID. Nothing in this class links history rows to foods, so no other table needs
     * cleaning.
     */
    public void deleteFood(Food food) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "tbl_Food",
                "FO_ID = ?",
                new String[]{String.valueOf(food.getId().toString())});
    }

    /**
     * Deletes by BT_ID only.
     */
    public void deleteBackupTarget(BackupTarget backupTarget) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(
                "tbl_BackupTarget",
                "BT_ID = ?",
                new String[]{String.valueOf(backupTarget.getId().toString())});
    }

    /**
     * Löscht für alle Einträge in den Tabellen tbl_CustomButton und tbl_CalorieHistory
     * an der übergebenen HistoryCategory-Id die Bezüge.
     */
    private void clearHistoryCategoryRefs(UUID historyCategoryId) {

        // Rows are kept and only the link is set to NULL. getCustomButtons and getCalorieHistories
        // read that back as a null category id.
        SQLiteDatabase db = this.getWritableDatabase();

        // The category id is written into the SQL between quotes, in the same way for both tables.
        db.execSQL("UPDATE tbl_CustomButton SET CB_HC_ID = NULL " +
                "WHERE CB_HC_ID = '" + historyCategoryId.toString() + "'");

        db.execSQL("UPDATE tbl_CalorieHistory SET CH_HC_ID = NULL " +
                "WHERE CH_HC_ID = '" + historyCategoryId.toString() + "'");
    }
}
