/*
 * Serves as one shared front over the app's DatabaseHelper, its private SharedPreferences and
 * Firebase Analytics: callers get the single instance through getInstance and use it to create,
 * update, delete and query calorie entries, food and exercise histories, body weights, history
 * categories, custom buttons, exercises, foods and backup targets. Most queries fetch a list from
 * the data store and sort it with a comparator before returning it. Slow work such as
 * initialization, food and exercise search and GIF export runs on a pool of four threads and
 * reports back through a ResultCallback. Calorie needs are worked out from profile preferences
 * plus the first sorted body weight and written back to preferences, and the notification methods
 * read reminder settings to decide whether to post.
 */
package app.calorie.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import billing.BillingManager;
import app.core.ResultCallback;
import app.db.DatabaseHelper;
import model.CalorieSummary;
import model.WeightGroup;
import galnelia.fastcaloriecounter.DataStore.Entities.BackupTarget;
import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieHistory;
import galnelia.fastcaloriecounter.DataStore.Entities.Custom.HistoryEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.Custom.PhysicalActivityLevel;
import galnelia.fastcaloriecounter.DataStore.Entities.Custom.WeightGoalPerWeek;
import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.DataStore.Entities.Exercise;
import galnelia.fastcaloriecounter.DataStore.Entities.ExerciseHistory;
import galnelia.fastcaloriecounter.DataStore.Entities.Food;
import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.DataStore.Enums.BackupTargetType;
import galnelia.fastcaloriecounter.DataStore.Enums.FoodType;
import galnelia.fastcaloriecounter.DataStore.Enums.Gender;
import galnelia.fastcaloriecounter.DataStore.Enums.HistoryEntryType;
import galnelia.fastcaloriecounter.DataStore.Enums.SizeUnit;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Service.ExerciseUpdateWorker;
import galnelia.fastcaloriecounter.Ui.MainActivity;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;

public class CalorieManager {

    /**
     * Single shared instance, created by the first getInstance call and never replaced afterwards.
     */
    private static CalorieManager instance;
    /**
     * Opened once in the constructor under the name from all_apppackagename in MODE_PRIVATE. It
     * holds the profile settings, reminder state and the calculated calorie needs that several
     * methods read and write.
     */
    private SharedPreferences preferences;
    private FirebaseAnalytics analytics;
    /**
     * Channel id used by the not-used notification and registered in createNotificationChannels,
     * where it is also the channel's visible name.
     */
    public static String standardChannelId = "Standard";
    public static String foregroundChannelId = "ForegroundWorker";
    private DatabaseHelper dataStore;
    /**
     * Cache of foods in the device language, filled lazily by loadFoodDatabase. An empty list
     * means not loaded yet, and deleteFood and addCustomFood keep it in step with the database.
     */
    private ArrayList<Food> userFoods = new ArrayList<>();
    /**
     * Fallback cache of "en" foods, loaded only when the device-language query returned nothing.
     */
    private ArrayList<Food> defaultFoods = new ArrayList<>();
    /**
     * Shared by every *Async method and handed out through getExecutor, so at most four of these
     * tasks run at the same time.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Fair binary semaphore that lets only one thread at a time run the cache load in
     * loadFoodDatabase.
     */
    private final Semaphore dbLock = new Semaphore(1, true);
    private Context context;

    private CalorieManager(Context context) {
        this.context = context;
        this.dataStore = DatabaseHelper.getInstance(this.context);
        this.preferences = this.context.getSharedPreferences(context.getString(R.string.all_apppackagename), Context.MODE_PRIVATE);
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The context given on the first call is kept for the life of the process, and the contexts
     * passed on later calls are ignored.
     */
    public static CalorieManager getInstance(Context context) {
        if (instance == null) {
            instance = new CalorieManager(context);
        }
        return instance;
    }

    /**
     * Builds and saves the GIF on the executor and calls onSuccess(true) or onError from the
     * worker thread, not the caller's thread. Cancelling the returned Future with interruption
     * suppresses the callback.
     */
    public Future exportWeightGifAsync(final ArrayList<BodyWeight> weights, final ResultCallback<Boolean> callback) {
        return this.executor.submit(new Runnable() {
            public void run() {
                try {
                    createWeightGif(weights);

                    // A cancel(true) on the Future sets the interrupt flag, so the result is
                    // dropped instead of being delivered to a caller that has already moved on.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    callback.onSuccess(true);
                } catch (Exception e) {
                    // Every failure is recorded in Crashlytics before the interrupt check, so even
                    // cancelled tasks report their exceptions.
                    FirebaseCrashlytics.getInstance().recordException(e);

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Writes the bytes to DCIM/FastCalorieCounter. From Android Q on, it goes through MediaStore
     * with fileName as the display name and mimeType set, and fileExtension is not used. On older
     * versions it writes a plain file named fileName plus fileExtension and then has it scanned.
     * IOException from writing propagates to the caller.
     */
    public void saveImageFile(byte[] imageByteArray, String fileName, String mimeType, String fileExtension) throws IOException {
        OutputStream fos;
        File imageFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = this.context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/FastCalorieCounter");

            // The MediaStore row is inserted first, and its returned Uri is the target the output
            // stream writes into.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);
            // No File object exists on the MediaStore path; the scan step below is the only reader
            // of imageFile and runs only below Q.
            imageFile = null;
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator + "FastCalorieCounter";

            File directoryToSaveImage = new File(imagesDir);
            if (!directoryToSaveImage.exists()) {
                // mkdir creates only the final FastCalorieCounter folder under the public DCIM
                // directory.
                directoryToSaveImage.mkdir();
            }

            imageFile = new File(imagesDir, fileName + fileExtension);
            fos = new FileOutputStream(imageFile);
        }
        // The stream is closed in finally, so a failed write still releases the file or MediaStore
        // handle.
        try {
            fos.write(imageByteArray);
            fos.flush();
        } finally {
            fos.close();
        }

        // Below Q the file on disk is handed to MediaScannerConnection so it shows up in the media
        // index; on Q and later the MediaStore insert already registered it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(this.context, new String[]{imageFile.getPath()}, new String[]{mimeType}, null);
        }
    }

    /**
     * Converts to total inches, then to feet, and rounds to four decimals. For example, 5 ft 7 in
     * gives 67 inches, then 5.58333, which becomes 55833 after scaling by 10000 and rounding, so
     * the result is 5.5833.
     */
    public float feetInchesToFeet(int feet, float inches) {
        float heightInches = (feet * 12) + inches;
        float heightFeet = heightInches / 12;

        return Math.round(heightFeet * 10000) / 10000.0f;
    }

    /**
     * Posts the calorie reminder only when it is turned on and the user is premium or still within
     * isFirstWeek. If the "only when not captured" setting is on, it also skips when today's entry
     * already has consumed calories above zero.
     */
    public void showReminderNotification() {
        Boolean reminderActivated = this.preferences.getBoolean(this.context.getString(R.string.all_settings_reminderactivated), false);
        Boolean onlyWhenCaloriesNotCaptured = this.preferences.getBoolean(this.context.getString(R.string.all_settings_reminderonlywhencaloriesnotcaptured), false);
        Boolean caloriesCaptured = false;

        // Today's entry is read only when that setting is on; otherwise caloriesCaptured stays
        // false and cannot block the reminder.
        if (onlyWhenCaloriesNotCaptured) {
            CalorieEntry today = this.getCalorieEntryForDate(new LocalDate());
            if (today != null && today.getConsumed() > 0) {
                caloriesCaptured = true;
            }
        }
        if ((BillingManager.isPremium(this.context) || isFirstWeek())
                && reminderActivated && !(onlyWhenCaloriesNotCaptured && caloriesCaptured)) {

            Bundle bundle = new Bundle();
            this.analytics.logEvent("notification_caloriesreminder", bundle);

            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
            // stacking a new copy.
            Intent i = new Intent(this.context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, i, PendingIntent.FLAG_IMMUTABLE);

            Notification mBuilder =
                    new NotificationCompat.Builder(this.context, "Reminder")
                            .setSmallIcon(R.drawable.ic_food_apple_white_24dp)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(context.getString(R.string.all_remindernotification))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setCategory(NotificationCompat.CATEGORY_REMINDER)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .build();

            NotificationManager mNotificationManager =
                    (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Id 1 is fixed, so a new reminder replaces one still showing. The other notifications
            // use ids 2 and 3, so the three kinds never replace each other.
            mNotificationManager.notify(1, mBuilder);
        }
    }

    /**
     * Nudges the user when no calorie entry has been made for a while. It returns early if the
     * one-time flag is already set or the database is not initialized.
     */
    public void showNotUsedNotification() {
        boolean isDatabaseInitialized = DatabaseHelper.isDatabaseInitialized(this.context);
        boolean isNotificationShowed = this.preferences.getBoolean(this.context.getResources().getString(R.string.all_settings_notusednotificationshowed), false);
        if (isNotificationShowed || !isDatabaseInitialized)
            return;

        CalorieEntry mostRecent = null;
        // Null bounds fetch every entry; index 0 of the comparator-sorted list is the one treated
        // as most recent.
        ArrayList<CalorieEntry> entries = this.getCalorieEntries(null, null);
        if (entries != null && entries.size() > 0)
            mostRecent = entries.get(0);

        // Returns with no entries or a gap under two days, since any gap under two is also under
        // five. For example, a last entry 1 day ago returns here, while one 3 days ago goes on to
        // post.
        if (mostRecent == null || (Days.daysBetween(mostRecent.getLocalDate(), new LocalDate()).getDays() < 2 && Days.daysBetween(mostRecent.getLocalDate(), new LocalDate()).getDays() < 5))
            return;

        Bundle bundle = new Bundle();
        this.analytics.logEvent("notification_notused", bundle);

        // Gaps of 2 to 4 days post on each call without setting the flag. A gap of 5 or more posts
        // one last time and sets the flag, so every later call stops at the early return. commit
        // writes it synchronously before the notification is built.
        if (Days.daysBetween(mostRecent.getLocalDate(), new LocalDate()).getDays() >= 5) {
            this.preferences.edit().putBoolean(this.context.getResources().getString(R.string.all_settings_notusednotificationshowed), true).commit();
        }

        Intent i = new Intent(this.context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, i, PendingIntent.FLAG_IMMUTABLE);

        Notification mBuilder =
                new NotificationCompat.Builder(this.context, standardChannelId)
                        .setSmallIcon(R.drawable.ic_food_apple_white_24dp)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.all_notusednotification))
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setCategory(NotificationCompat.CATEGORY_PROMO)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .build();

        NotificationManager mNotificationManager =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 2 on the low-importance standard channel, separate from the reminder ids.
        mNotificationManager.notify(2, mBuilder);
    }

    /**
     * Returns the first category in HistoryCategoryComparator order whose bounds accept the time
     * (taken to the minute, as the bounds are),
     * or null. The equals checks make an exact start or end time match.
     */
    public HistoryCategory findCategoryForTime(LocalTime time) {
        time = time.withSecondOfMinute(0).withMillisOfSecond(0);
        for (HistoryCategory category : getHistoryCategories()) {
            // For example, with a category from 06:00 to 10:00, a time of 10:00:45 is cut to
            // 10:00, equals toTime and matches, while 10:01 does not.
            if ((time.equals(category.getFromTime()) || time.isAfter(category.getFromTime()))
                    && (time.equals(category.getToTime()) || time.isBefore(category.getToTime()))) {

                return category;
            }
        }

        return null;
    }

    /**
     * Decides whether to post the weigh-in reminder from four settings: activation, interval in
     * weeks, selected weekdays and the last fired time (0 means never). It checks the premium or
     * first-week gate first.
     */
    public void showWeighReminder() {
        Boolean reminderActivated = this.preferences.getBoolean(this.context.getString(R.string.all_settings_weighreminderactivated), false);
        int howOften = this.preferences.getInt(this.context.getString(R.string.all_settings_weighreminderhowoft), -1);
        String days = this.preferences.getString(this.context.getString(R.string.all_settings_weighreminderweekdays), "");
        long lastFired = this.preferences.getLong(this.context.getString(R.string.all_settings_weighreminderlastfired), 0);
        LocalDate today = LocalDate.now();
        LocalDate lastFiredDate = new LocalDate(lastFired);
        // The weekday test looks for the Joda day number (1 for Monday through 7 for Sunday)
        // inside the stored string. The timing test passes if the reminder never fired, if the
        // week-of-year difference or whole weeks since the last fire reach howOften, or if today
        // is in the same week of year as the last fire. For example, with howOften 2, a last fire
        // in week 10 and today in week 12, the difference of 2 passes.
        if ((BillingManager.isPremium(this.context) || isFirstWeek())
                && reminderActivated && days.contains(String.valueOf(today.getDayOfWeek()))
                && ((lastFired == 0) || (today.getWeekOfWeekyear() - lastFiredDate.getWeekOfWeekyear() >= howOften) || (Weeks.weeksBetween(lastFiredDate, today).getWeeks() >= howOften) || today.getWeekOfWeekyear() == lastFiredDate.getWeekOfWeekyear())) {

            Bundle bundle = new Bundle();
            this.analytics.logEvent("notification_weighreminder", bundle);

            // Stores the start of today, so later calls measure weeks and week-of-year from today.
            // apply writes asynchronously.
            this.preferences.edit().putLong(this.context.getString(R.string.all_settings_weighreminderlastfired), today.toDateTimeAtStartOfDay().getMillis()).apply();
            Intent i = new Intent(this.context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, i, PendingIntent.FLAG_IMMUTABLE);

            Notification mBuilder =
                    new NotificationCompat.Builder(this.context, "Reminder")
                            .setSmallIcon(R.drawable.ic_food_apple_white_24dp)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(context.getString(R.string.all_weighremindernotification))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setCategory(NotificationCompat.CATEGORY_REMINDER)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .build();

            NotificationManager mNotificationManager =
                    (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Id 3 keeps the weigh reminder apart from the calorie reminder, which uses id 1, on
            // the same "Reminder" channel.
            mNotificationManager.notify(3, mBuilder);
        }
    }

    /**
     * Matches by the string form of each target's UUID id, scanning in data-store order. It
     * returns null when no id matches.
     */
    public BackupTarget findBackupTargetByName(String name) {
        for (BackupTarget target : this.dataStore.getBackupTargets()) {
            if (target.getId().toString().equals(name))
                return target;
        }
        return null;
    }

    public ArrayList<BackupTarget> getBackupTargets() {
        return this.dataStore.getBackupTargets();
    }

    public void updateBackupTarget(BackupTarget target) {
        this.dataStore.updateBackupTarget(target);
    }

    public BodyWeight getBodyWeight(UUID id) {
        return this.dataStore.getBodyWeight(id);
    }

    public void updateBodyWeight(BodyWeight weight) {
        this.dataStore.updateBodyWeight(weight);
    }

    public Boolean hasWeightOn(LocalDate date) {
        boolean hasWeightOnDate = false;
        for (BodyWeight weight : getActiveBodyWeights()) {
            if (weight.getLocalDateTime().getYear() == date.getYear() && weight.getLocalDateTime().getMonthOfYear() == date.getMonthOfYear()) {
                hasWeightOnDate = true;
                break;
            }
        }
        return hasWeightOnDate;
    }

    public void updateCalorieEntry(CalorieEntry entry) {
        this.dataStore.updateCalorieEntry(entry);
    }

    /**
     * Null bounds return every stored weight. The list is sorted by BodyWeightDateComparator, and
     * the calorie-needs methods take its index 0 as the current weight.
     */
    public ArrayList<BodyWeight> getAllBodyWeights() {
        ArrayList<BodyWeight> data = this.dataStore.getBodyWeights(null, null);

        Collections.sort(data, new BodyWeightDateComparator());

        return data;
    }

    public void updateCalorieHistory(CalorieHistory item) {
        this.dataStore.updateCalorieHistory(item);
    }

    /**
     * Passes the bounds straight to the data store, then applies the same date sort as
     * getAllBodyWeights.
     */
    public ArrayList<BodyWeight> getBodyWeights(LocalDate startDate, LocalDate endDate) {
        ArrayList<BodyWeight> data = this.dataStore.getBodyWeights(startDate, endDate);

        Collections.sort(data, new BodyWeightDateComparator());

        return data;
    }

    public void updateCustomButton(CustomButton button) {
        this.dataStore.updateCustomButton(button);
    }

    /**
     * Loads through getBodyWeightsWithPhoto with no date bounds and the flag true, then sorts by
     * date like the other weight queries.
     */
    public ArrayList<BodyWeight> getActiveBodyWeights() {
        ArrayList<BodyWeight> data = this.dataStore.getBodyWeightsWithPhoto(null, null, true);

        Collections.sort(data, new BodyWeightDateComparator());

        return data;
    }

    public void updateExercise(Exercise exercise) {
        this.dataStore.updateExercise(exercise);
    }

    /**
     * Each weight joins the first group whose date passes isEqual against its own, otherwise it starts a
     * new group. Groups appear in the order of the sorted weights.
     */
    public ArrayList<WeightGroup> groupBodyWeights(LocalDate startDate, LocalDate endDate) {
        ArrayList<WeightGroup> weightGroups = new ArrayList<>();
        // Grouping compares getLocalDate values, so two weights on the same day at different times
        // share a group. For example, weights at 08:00 and 20:00 on one day and one on the next
        // day give two groups. Finding the group is a linear scan over existing groups.
        ArrayList<BodyWeight> weights = getBodyWeights(startDate, endDate);

        Collections.sort(weights, new BodyWeightDateComparator());
        for (BodyWeight weight : weights) {
            WeightGroup group = null;
            for (WeightGroup existingGroup : weightGroups) {
                if (weight.getLocalDate().isEqual(existingGroup.getDate())) {
                    group = existingGroup;
                    break;
                }
            }

            if (group == null) {
                group = new WeightGroup();
                group.setDate(weight.getLocalDate());
                group.getWeights().add(weight);
                weightGroups.add(group);
            } else {
                group.getWeights().add(weight);
            }
        }

        return weightGroups;
    }

    public void updateExerciseHistory(ExerciseHistory history) {
        this.dataStore.updateExerciseHistory(history);
    }

    /**
     * Calories are MET times body weight in kilograms times hours, rounded to the nearest whole
     * number. The weight is the one findClosestBodyWeight picks for dateTime. For example, MET 8,
     * 70 kg and 30 minutes give 8 × 70 × 0.5 = 280.
     */
    public int calculateExerciseCalories(Exercise exercise, int durationInMinutes, LocalDateTime dateTime) {
        // The unit is stored as a string holding the WeightUnit ordinal; the default "0" selects
        // values()[0].
        int index = Integer.parseInt(this.getPreferences().getString(context.getString(R.string.all_settings_bodyweightunit), "0"));
        BodyWeight weight = findClosestBodyWeight(dateTime);
        WeightUnit unit = WeightUnit.values()[index];

        // With no stored weight the body weight is 0, which makes the result 0 kcal.
        float kgsBodyWeight = weight != null ? weight.getWeight() : 0.0f;

        if (unit == WeightUnit.POUNDS) {
            kgsBodyWeight = poundsToKilograms(kgsBodyWeight);
        } else if (unit == WeightUnit.STONE) {
            kgsBodyWeight = poundsToKilograms(kgsBodyWeight);
        }

        // Casting before dividing keeps fractions, so 45 minutes becomes 0.75 hours instead of 0.
        float hoursPerformed = (float) durationInMinutes / 60;

        return Math.round(exercise.getMet() * kgsBodyWeight * hoursPerformed);
    }

    public void updateFood(Food food) {
        this.dataStore.updateFood(food);
    }

    public CalorieEntry getCalorieEntry(UUID id) {
        return this.dataStore.getCalorieEntry(id);
    }

    public void updateHistoryCategory(HistoryCategory category) {
        this.dataStore.updateHistoryCategory(category);
    }

    /**
     * Queries the single-day range and returns the first entry after sorting, or null when the day
     * has none.
     */
    public CalorieEntry getCalorieEntryForDate(LocalDate date) {

        ArrayList<CalorieEntry> entries = getCalorieEntries(date, date);
        CalorieEntry calorieEntry = null;
        if (entries != null && entries.size() > 0) {
            calorieEntry = entries.get(0);
        }

        return calorieEntry;
    }

    public ArrayList<CalorieEntry> getCalorieEntries(LocalDate startDate, LocalDate endDate) {
        ArrayList<CalorieEntry> data = this.dataStore.getCalorieEntries(startDate, endDate);

        Collections.sort(data, new CalorieEntryComparator());

        return data;
    }

    /**
     * Returns the day's existing entry, or inserts a new one. The new target is the custom needs
     * if above zero, otherwise the calculated needs if above zero, otherwise 2000. For example,
     * custom 0 and calculated 1850 give 1850; both 0 give 2000.
     */
    public CalorieEntry getOrCreateCalorieEntry(LocalDate date) {
        ArrayList<CalorieEntry> entries = getCalorieEntries(date, date);

        CalorieEntry entry = null;

        if (entries != null && entries.size() > 0) {
            entry = entries.get(0);
        } else {

            int calculatedCalories = getPreferences().getInt(context.getString(R.string.all_settings_calculatedcalorieneeds), 0);
            int customCalories = getPreferences().getInt(context.getString(R.string.all_settings_customcalorieneeds), 0);

            if (customCalories > 0)
                calculatedCalories = customCalories;
            else if (calculatedCalories <= 0)
                calculatedCalories = 2000;

            entry = createCalorieEntry(calculatedCalories, date);
        }

        return entry;
    }

    public ArrayList<CalorieHistory> getCalorieHistories(UUID calorieEntryId) {
        ArrayList<CalorieHistory> data = this.dataStore.getCalorieHistories(calorieEntryId);

        Collections.sort(data, new CalorieHistoryComparator());

        return data;
    }

    /**
     * Sums consumed calories, and sums needs as target plus exerciseTotal per entry. Difference is
     * needs minus consumed, and both averages divide by the entry count. For example, consumed
     * 1800 and 2200 with targets 2000 and exercise 0 and 300 give needs 4300, consumed 4000,
     * difference 300 and averages 2150 and 2000.
     */
    public CalorieSummary getCalorieSummary(LocalDate startDate, LocalDate endDate) {
        CalorieSummary calorieSummary = new CalorieSummary();
        ArrayList<CalorieEntry> calorieEntries = getCalorieEntries(startDate, endDate);
        // The size guard avoids dividing by zero; an empty range returns the summary with its
        // initial values.
        if (calorieEntries.size() > 0) {
            for (CalorieEntry entry : calorieEntries) {
                calorieSummary.setTotalCalories(calorieSummary.getTotalCalories() + entry.getConsumed());
                calorieSummary.setTotalCalorieNeeds(calorieSummary.getTotalCalorieNeeds() + entry.getTarget() + entry.getExerciseTotal());
            }
            calorieSummary.setDifference(calorieSummary.getTotalCalorieNeeds() - calorieSummary.getTotalCalories());

            calorieSummary.setAverageCalorieNeeds(calorieSummary.getTotalCalorieNeeds() / calorieEntries.size());
            calorieSummary.setAverageCalories(calorieSummary.getTotalCalories() / calorieEntries.size());
        }

        return calorieSummary;
    }

    /**
     * Merges food histories and exercise entries into one list and sorts it with
     * HistoryEntryComparator. Food rows carry their time of day, product name, quantity and
     * serving size, no remark, and the CalorieHistory itself as data.
     */
    public ArrayList<HistoryEntry> getHistoryEntries(UUID calorieEntryId) {
        ArrayList<HistoryEntry> entries = new ArrayList<>();

        // Raw, unsorted histories are fine here because the merged list is sorted once at the end.
        ArrayList<CalorieHistory> histories = this.dataStore.getCalorieHistories(calorieEntryId);
        ArrayList<HistoryEntry> exercises = getExerciseHistoryEntries(calorieEntryId);

        for (CalorieHistory history : histories) {
            entries.add(new HistoryEntry(
                    history.getId(), HistoryEntryType.FOOD,
                    history.getLocalDateTime().toLocalTime(), history.getProductName(), history.getQuantity(),
                    Float.valueOf(history.getServingSize()), null, history));
        }

        entries.addAll(exercises);

        Collections.sort(entries, new HistoryEntryComparator());

        return entries;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<CustomButton> getCustomButtons(boolean widgetOnly, LocalTime currentTime, LocalTime onEditSetTime) {
        return this.dataStore.getCustomButtons(widgetOnly, currentTime, onEditSetTime);
    }

    public DatabaseHelper getDataStore() {
        return dataStore;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Exercise getExerciseById(String exerciseId) {
        return this.dataStore.getExercise(exerciseId);
    }

    /**
     * Wraps each exercise history, sorted with ExerciseHistoryComparator, as an EXERCISE
     * HistoryEntry with its start time, calories, duration and remark.
     */
    public ArrayList<HistoryEntry> getExerciseHistoryEntries(UUID calorieEntryId) {
        ArrayList<HistoryEntry> data = new ArrayList<>();
        ArrayList<ExerciseHistory> entries = this.dataStore.getExerciseHistories(calorieEntryId);

        Collections.sort(entries, new ExerciseHistoryComparator());
        for (ExerciseHistory entry : entries) {
            String name = entry.getName();
            // When an exercise id is set, the catalog exercise's name replaces the stored name;
            // otherwise the custom name saved by addExerciseHistory is shown.
            if (entry.getExerciseId() != null) {
                name = getDataStore().getExercise(entry.getExerciseId()).getName();
            }

            // The Integer duration is widened to Float; a null duration stays null.
            Float duration = entry.getDuration() != null ? Float.valueOf(entry.getDuration().intValue()) : null;

            data.add(new HistoryEntry(
                    entry.getId(), HistoryEntryType.EXERCISE, entry.getStartTime(),
                    name, entry.getCalories(), duration,
                    entry.getRemark(), entry));
        }

        return data;
    }

    public ArrayList<ExerciseHistory> getExerciseHistories(UUID calorieEntryId) {
        ArrayList<ExerciseHistory> data = this.dataStore.getExerciseHistories(calorieEntryId);

        Collections.sort(data, new ExerciseHistoryComparator());

        return data;
    }

    public ArrayList<Exercise> getExercises(boolean withActiveFilter) {
        return this.dataStore.getExercises(withActiveFilter);
    }

    /**
     * Gives the target a fresh random id and no last backup date, then inserts it before returning
     * it.
     */
    public BackupTarget createBackupTarget(BackupTargetType targetType, String target) {
        BackupTarget backupTarget = new BackupTarget();

        backupTarget.setId(UUID.randomUUID());
        backupTarget.setType(targetType);
        backupTarget.setPath(target);
        backupTarget.setLastBackupDate(null);

        this.dataStore.insertBackupTarget(backupTarget);

        return backupTarget;
    }

    /**
     * Searches every exercise, without the active filter, but keeps only active or favourite ones.
     * It then applies the favourites filter and the text filter and sorts with
     * ExerciseSearchComparator using the normalized search. Analytics events are logged only for
     * searches that are not favourites-only.
     */
    public ArrayList<Exercise> searchExercises(String search, boolean onlyFavorites) {

        ArrayList<Exercise> result = new ArrayList<>();
        ArrayList<Exercise> exercisesToSearch = getExercises(false);

        // Null or blank search means no text filter, since the empty check below skips matching.
        if (search != null) {
            search = search.toLowerCase().trim();
        }

        for (Exercise exercise : exercisesToSearch) {

            if (exercise.isActive() || exercise.isFavorite()) {

                if (onlyFavorites && !exercise.isFavorite())
                    continue;

                if (search != null && !search.isEmpty()) {
                    // Matches in both directions on lowercased, trimmed names. For example, "run"
                    // matches "Running", and "running fast" also matches an exercise named
                    // "Running" through the second test.
                    if (!exercise.getName().toLowerCase().trim().contains(search)
                            && !search.contains(exercise.getName().toLowerCase().trim()))
                        continue;
                }

                result.add(exercise);
            }
        }

        Collections.sort(result, new ExerciseSearchComparator(search));

        if (!onlyFavorites) {
            Bundle bundle = new Bundle();
            if (result.size() == 0)
                this.analytics.logEvent("exercises_search_noresult", bundle);
            else
                this.analytics.logEvent("exercises_search_hasresult", bundle);
        }

        return result;
    }

    /**
     * Inserts a weight with a fresh id at the given time; no photo is set here.
     */
    public BodyWeight addBodyWeight(LocalDateTime weightDate, float weight) {
        BodyWeight bodyWeight = new BodyWeight();
        bodyWeight.setId(UUID.randomUUID());
        bodyWeight.setLocalDateTime(weightDate);
        bodyWeight.setWeight(weight);
        this.dataStore.insertBodyWeight(bodyWeight);
        return bodyWeight;
    }

    /**
     * Same pattern as the other async methods: the result or error reaches the callback on the
     * worker thread unless the task was cancelled with interruption.
     */
    public Future searchExercisesAsync(final String searchItem, final boolean onlyFavorite, final ResultCallback<ArrayList<Exercise>> callback) {
        return this.executor.submit(new Runnable() {
            public void run() {
                try {
                    final ArrayList<Exercise> preResult = searchExercises(searchItem, onlyFavorite);

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    callback.onSuccess(preResult);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * New entries start with consumed 0 and the given target and are inserted at once.
     */
    public CalorieEntry createCalorieEntry(int calorieNeeds, LocalDate entryDate) {
        CalorieEntry calorieEntry = new CalorieEntry();
        calorieEntry.setId(UUID.randomUUID());
        calorieEntry.setLocalDate(entryDate);
        calorieEntry.setConsumed(0);
        calorieEntry.setTarget(calorieNeeds);

        this.dataStore.insertCalorieEntry(calorieEntry);

        return calorieEntry;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * Runs startup work on the executor in a fixed order. The database is initialized first,
     * because updateLocalBackupTargets reads backup targets from it and the exercise worker works
     * on it. Preferences are migrated next, and the callback fires only after every step succeeds.
     */
    public Future initializeDataAsync(final ResultCallback<Boolean> callback) {
        return this.executor.submit(new Runnable() {
            public void run() {
                try {
                    DatabaseHelper.initDatabase(context);

                    updateLocalBackupTargets();
                    migrateSettings();

                    // One-time exercise update until the first update has run, periodic updates afterwards
                    if (!preferences.getBoolean(context.getString(R.string.all_settings_exercises_updatedfirsttime), false)) {
                        ExerciseUpdateWorker.enqueue(getContext());
                    } else {
                        ExerciseUpdateWorker.enqueuePeriodic(context);
                    }

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    callback.onSuccess(true);

                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    callback.onError(e);
                }
            }
        });
    }

    public void deleteBodyWeight(BodyWeight weight) {
        this.dataStore.deleteBodyWeight(weight);
    }

    /**
     * Checks every profile field without stopping early: gender, birthday, height unit, height,
     * weight unit and at least one stored weight. Any missing value makes the result false.
     */
    public boolean isProfileComplete() {

        boolean result = true;

        // These keys hold enum ordinals as strings, which migrateSettings ensures. The default "0"
        // maps to values()[0], which the check compares against UNDEFINED.
        int genderIndex = Integer.parseInt(this.preferences.getString(this.context.getString(R.string.all_settings_gender), "0"));
        if (Gender.values()[genderIndex] == Gender.UNDEFINED) {
            result = false;
        }

        long millis = this.preferences.getLong(this.context.getString(R.string.all_settings_birthdaymillis), 0);
        if (millis == 0) {
            result = false;
        }

        int bodyHeightUnitIndex = Integer.parseInt(this.preferences.getString(this.context.getString(R.string.all_settings_bodyheightunit), "0"));
        SizeUnit bodyHeightUnit = SizeUnit.values()[bodyHeightUnitIndex];
        if (bodyHeightUnit == SizeUnit.UNDEFINED) {
            result = false;
        }

        float bodyHeight = this.preferences.getFloat(this.context.getString(R.string.all_settings_bodyheight), 0);
        if (bodyHeight <= 0) {
            result = false;
        }

        int bodyWeightUnitIndex = Integer.parseInt(this.preferences.getString(this.context.getString(R.string.all_settings_bodyweightunit), "0"));
        WeightUnit bodyWeightUnit = WeightUnit.values()[bodyWeightUnitIndex];
        if (bodyWeightUnit == WeightUnit.UNDEFINED) {
            result = false;
        }

        ArrayList<BodyWeight> weights = getAllBodyWeights();
        if (weights.size() == 0)
            result = false;

        return result;
    }

    public void deleteCalorieEntry(CalorieEntry entry) {
        this.dataStore.deleteCalorieEntry(entry);
    }

    /**
     * Rounds to one decimal: 70 kg gives 154.322, which is 1543.22 after scaling by 10 and 1543
     * after rounding, so the result is 154.3.
     */
    public float kgToPounds(float kgs) {
        return (float) (Math.round((kgs * 2.2046f) * 10.0) / 10d);
    }

    public void deleteCalorieHistory(CalorieHistory calorieHistory) {
        this.dataStore.deleteCalorieHistory(calorieHistory);
    }

    /**
     * Resets the path of every LOCAL backup target to the app-specific external files directory.
     * When that directory is unavailable and getExternalFilesDir returns null, it uses internal
     * storage. Each changed target is saved at once.
     */
    public void updateLocalBackupTargets() {
        for (BackupTarget target : getBackupTargets()) {
            if (target.getType() == BackupTargetType.LOCAL) {
                File path = this.getContext().getExternalFilesDir(null);
                target.setPath(path != null ? path.getAbsolutePath() : this.getContext().getFilesDir().getAbsolutePath());
                this.dataStore.updateBackupTarget(target);
            }
        }
    }

    public void deleteCustomButton(CustomButton button) {
        this.dataStore.deleteCustomButton(button);
    }

    /**
     * Converts older int-typed preferences for gender, weight unit and height unit into the string
     * form that the parsing code expects, then rounds the weight goal to one decimal. Each
     * conversion has its own try, so one failure does not stop the others.
     */
    public void migrateSettings() {
        // Migrate gender from int to string
        try {
            // Once the key holds a String, getInt throws ClassCastException, which the catch
            // absorbs, so a migrated value is never converted twice. The default -1 means the key
            // is absent.
            int gender = this.preferences.getInt(this.context.getString(R.string.all_settings_gender), -1);
            if (gender != -1) {
                // The old value is removed before the String is written under the same key, so no
                // int value stays behind.
                this.preferences.edit().remove(this.context.getString(R.string.all_settings_gender)).apply();
                this.preferences.edit().putString(this.context.getString(R.string.all_settings_gender), String.valueOf(gender)).apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Migrate weight unit from int to string
        try {
            int value = this.preferences.getInt(this.context.getString(R.string.all_settings_bodyweightunit), -1);
            if (value != -1) {
                this.preferences.edit().remove(this.context.getString(R.string.all_settings_bodyweightunit)).apply();
                this.preferences.edit().putString(this.context.getString(R.string.all_settings_bodyweightunit), String.valueOf(value)).apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Migrate height unit from int to string
        try {
            int value = this.preferences.getInt(this.context.getString(R.string.all_settings_bodyheightunit), -1);
            if (value != -1) {
                this.preferences.edit().remove(this.context.getString(R.string.all_settings_bodyheightunit)).apply();
                this.preferences.edit().putString(this.context.getString(R.string.all_settings_bodyheightunit), String.valueOf(value)).apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Round the weight goal to one decimal
        float weight = Math.round(this.preferences.getFloat(this.context.getString(R.string.all_settings_calculatedbodyweightgoal), 0) * 10.0) / 10.0f;
        this.preferences.edit().putFloat(this.context.getString(R.string.all_settings_calculatedbodyweightgoal), weight).apply();
    }

    public void deleteExerciseHistory(ExerciseHistory exerciseHistory) {
        this.dataStore.deleteExerciseHistory(exerciseHistory);
    }

    /**
     * Returns the pounds left over after whole stones, to one decimal. For example, 150.3 lb gives
     * 150.3 % 14 = 10.3, and poundsToStones gives 10, so the weight shows as 10 st 10.3 lb.
     */
    public float getPoundsPartOfStone(float pounds) {
        return Math.round((pounds % 14) * 10.0f) / 10.0f;
    }

    public void deleteFood(Food food) {
        this.dataStore.deleteFood(food);
        // Also drops the food from the in-memory cache so later searches stop returning it without
        // a reload.
        userFoods.remove(food);
    }

    public void deleteHistoryCategory(HistoryCategory category) {
        this.dataStore.deleteHistoryCategory(category);
    }

    /**
     * Rounds to two decimals: 154 lb gives 69.853…, which is 6985.3 after scaling and 6985 after
     * rounding, so the result is 69.85.
     */
    public float poundsToKilograms(float pounds) {
        return (float) (Math.round(pounds * 0.453592f * 100.0) / 100d);
    }

    /**
     * Encodes one 1080×1080 frame per weight, in list order, with a 1000 ms delay, into an
     * in-memory buffer. It then saves the whole GIF under a random UUID name as image/gif.
     */
    public void createWeightGif(ArrayList<BodyWeight> weights) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int width = 1080;
        int height = 1080;

        GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        encoder.setSize(width, height);
        encoder.setDelay(1000);
        encoder.start(bos);

        for (BodyWeight weight : weights) {
            // Each weight is reloaded by id, and the photo bytes of the reloaded object are
            // decoded into the frame bitmap.
            BodyWeight fullSizeWeight = getBodyWeight(weight.getId());
            encoder.addFrame(BitmapFactory.decodeByteArray(fullSizeWeight.getPhoto(), 0, fullSizeWeight.getPhoto().length));
        }
        encoder.finish();

        saveImageFile(bos.toByteArray(), UUID.randomUUID().toString(), "image/gif", ".gif");
    }

    /**
     * Fills the food caches on first use. It queries foods for the device language code, such as
     * "de", and lowercases and trims each name into searchableProductName. Concurrent callers wait
     * on the semaphore, and the one that gets in later finds the cache filled and skips the query.
     * An empty user cache makes every call query again.
     */
    public void loadFoodDatabase() throws InterruptedException {
        // Only one thread loads the foods at a time
        dbLock.acquire();

        try {
            if (userFoods.size() == 0) {
                String locale = Locale.getDefault().getLanguage();
                userFoods = this.dataStore.getFoodsByLanguage(locale);

                for (Food item : userFoods) {
                    // searchableProductName is lowercased and trimmed once here so the search loops compare
                    // without converting each item per query.
                    item.setSearchableProductName(item.getProductName().toLowerCase().trim());
                }
            }

            // English foods load only when the device-language query found nothing, and only once:
            // after that, defaultFoods is no longer empty.
            if (userFoods.size() == 0 && defaultFoods.size() == 0) {
                defaultFoods = this.dataStore.getFoodsByLanguage("en");

                for (Food item : defaultFoods) {
                    item.setSearchableProductName(item.getProductName().toLowerCase().trim());
                }
            }
        } finally {
            dbLock.release();
        }
    }

    /**
     * For example, 5.5 ft gives 66 inches, and 66 × 2.54 gives 167.64 cm.
     */
    public float feetToCentimeters(float feet) {
        return (feet * 12) * 2.54f;
    }

    /**
     * For example, 10 stone and 3 pounds gives 140 + 3 = 143 pounds.
     */
    public float stoneAndPoundsToPounds(int stone, float pounds) {
        return (14 * stone) + pounds;
    }

    /**
     * The cast truncates, so 150.3 lb gives 10.73 and then 10 stone; the rest comes from
     * getPoundsPartOfStone.
     */
    public int poundsToStones(float pounds) {
        return (int) (pounds / 14.0f);
    }

    /**
     * Searches the cached foods with three filters: favourites, food type by its int value, and a
     * two-way name match. Default foods are used only when no user-language food matches. The
     * result is sorted with FoodSearchComparator, and analytics are logged only for unfiltered
     * searches.
     */
    public ArrayList<Food> searchFoods(String search, boolean onlyFavorites, final FoodType foodType) throws InterruptedException {
        ArrayList<Food> result = new ArrayList<>();

        if (search != null) {
            search = search.toLowerCase().trim();
        }

        // Load foods
        loadFoodDatabase();

        Bundle bundle = new Bundle();

        // The empty-database events fire only for unfiltered searches, so favourite or type
        // lookups do not count.
        if (!onlyFavorites && foodType == null) {
            if (this.userFoods.size() == 0) {
                this.analytics.logEvent("fooddatabase_userlanguage_isempty", bundle);
            }

            if (this.defaultFoods.size() == 0) {
                this.analytics.logEvent("fooddatabase_defaultlanguage_isempty", bundle);
            }
        }

        // Search through users foods
        for (Food item : this.userFoods) {
            if (onlyFavorites && !item.isFavorite())
                continue;

            if (foodType != null && foodType.getValue() != item.getFoodType())
                continue;

            if (search != null && !search.isEmpty()) {
                if (!item.getSearchableProductName().contains(search)
                        && !search.contains(item.getSearchableProductName()))
                    continue;
            }

            result.add(item);
        }

        // If the user's foods gave no results, search the default foods
        if (result.size() == 0) {
            for (Food item : this.defaultFoods) {

                if (onlyFavorites && !item.isFavorite())
                    continue;

                if (foodType != null && foodType.getValue() != item.getFoodType())
                    continue;

                if (search != null && !search.isEmpty()) {
                    if (!item.getSearchableProductName().contains(search)
                            && !search.contains(item.getSearchableProductName()))
                        continue;
                }

                result.add(item);
            }
        }

        Collections.sort(result, new FoodSearchComparator(search));

        if (!onlyFavorites && foodType == null) {
            if (result.size() == 0)
                this.analytics.logEvent("foodsearch_noresult", bundle);
            else
                this.analytics.logEvent("foodsearch_hasresult", bundle);
        }

        return result;
    }

    /**
     * Stores calories as the quantity and links the row to the entry and the category. It does not
     * change the entry's consumed total; saveHistoryEntries adds to that total itself.
     */
    public CalorieHistory addCalorieHistory(UUID calorieEntryPrimaryKey, UUID historyCategoryKey, LocalDateTime date,
                                            int calories, float servingSize, String productName) {
        CalorieHistory calorieHistory = new CalorieHistory();
        calorieHistory.setId(UUID.randomUUID());
        calorieHistory.setCalorieEntryId(calorieEntryPrimaryKey);
        calorieHistory.setHistoryCategoryId(historyCategoryKey);
        calorieHistory.setLocalDateTime(date);
        calorieHistory.setProductName(productName);
        calorieHistory.setQuantity(calories);
        calorieHistory.setServingSize(servingSize);
        this.dataStore.insertCalorieHistory(calorieHistory);

        return calorieHistory;
    }

    /**
     * The quantity is stored as the button's calories, and hideQuantity becomes hideCalories. The
     * time window is kept as the given start and end times.
     */
    public CustomButton createCustomButton(UUID categoryId, String label, int quantity, boolean showLabel, boolean hideQuantity, boolean showOnWidget, String colorString, String fontColorString, LocalTime startTime, LocalTime endTime) {
        CustomButton button = new CustomButton();
        button.setId(UUID.randomUUID());
        button.setHistoryCategoryId(categoryId);
        button.setLabel(label);
        button.setCalories(quantity);
        button.setShowLabel(showLabel);
        button.setHideCalories(hideQuantity);
        button.setShowOnWidget(showOnWidget);
        button.setColorHex(colorString);
        button.setFontColorHex(fontColorString);
        button.setFromTime(startTime);
        button.setToTime(endTime);
        this.dataStore.insertCustomButton(button);

        return button;
    }

    public Future searchFoodsAsync(final String searchItem, final boolean onlyFavorite, final FoodType foodType, final ResultCallback<ArrayList<Food>> callback) {
        return this.executor.submit(new Runnable() {
            public void run() {
                try {
                    final ArrayList<Food> preResult = searchFoods(searchItem, onlyFavorite, foodType);

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    callback.onSuccess(preResult);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);

                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    callback.onError(e);
                }
            }
        });
    }

    public Exercise addExercise(String id, float met, String name, boolean isFavorite, boolean isActive) {
        Exercise exercise = new Exercise(id, met, name, isFavorite, isActive);
        this.dataStore.insertExercise(exercise);

        return exercise;
    }

    public ArrayList<Food> getUnsentCustomFoods() {
        return this.dataStore.getUnsentCustomFoods();
    }

    /**
     * customName is kept as the stored name; getExerciseHistoryEntries shows the catalog name
     * instead whenever exerciseId is set.
     */
    public ExerciseHistory addExerciseHistory(UUID calorieEntryId, String exerciseId, LocalTime startTime, Integer duration, int calories, String remarks, String customName) {
        ExerciseHistory exerciseHistory = new ExerciseHistory();
        exerciseHistory.setId(UUID.randomUUID());
        exerciseHistory.setCalorieEntryId(calorieEntryId);
        exerciseHistory.setExerciseId(exerciseId);
        exerciseHistory.setStartTime(startTime);
        exerciseHistory.setDuration(duration);
        exerciseHistory.setCalories(calories);
        exerciseHistory.setRemark(remarks);
        exerciseHistory.setName(customName);
        this.dataStore.insertExerciseHistory(exerciseHistory);

        return exerciseHistory;
    }

    /**
     * Sorted with HistoryCategoryComparator; findCategoryForTime and
     * getHistoryCategoriesWithEntries take the first match in this order.
     */
    public ArrayList<HistoryCategory> getHistoryCategories() {
        ArrayList<HistoryCategory> data = this.dataStore.getHistoryCategories();

        Collections.sort(data, new HistoryCategoryComparator());

        return data;
    }

    /**
     * Added to a loaded cache with its searchableProductName so it is searchable without reloading; an empty
     * cache is not loaded yet and reads it from the database. sent starts false, which makes it
     * appear in getUnsentCustomFoods.
     */
    public Food addCustomFood(String name, int caloriesPer100Grams, float servingSize, String brand) {
        Food newFood = new Food();
        newFood.setId(UUID.randomUUID().toString());
        newFood.setProductName(name);
        newFood.setSearchableProductName(name.toLowerCase().trim());
        newFood.setEnergyPer100(caloriesPer100Grams);
        newFood.setEnergyPer100(caloriesPer100Grams);
        newFood.setServingSize(servingSize);
        newFood.setBrands(brand);
        newFood.setFoodType(FoodType.CUSTOM.getValue());
        newFood.setSent(false);

        this.dataStore.insertFood(newFood);
        if (this.userFoods.size() > 0)
            this.userFoods.add(newFood);

        return newFood;
    }

    /**
     * Places each food history of the entry in the first matching category. Unmatched items go to
     * a "no category" group with a random id and zero bounds, which is added only if it has items.
     * An exercise group holding all exercise entries is always appended last.
     */
    public ArrayList<HistoryCategory> getHistoryCategoriesWithEntries(UUID calorieEntryId) {
        ArrayList<CalorieHistory> allHistories = getCalorieHistories(calorieEntryId);
        ArrayList<HistoryCategory> categories = getHistoryCategories();
        HistoryCategory unknownCategory = new HistoryCategory(
                UUID.randomUUID(),
                this.context.getString(R.string.activity_caloriehistory_nocategory),
                0, 0, 0, 0);
        for (CalorieHistory item : allHistories) {
            boolean addedToCategory = false;
            LocalTime time = item.getLocalDateTime().toLocalTime();
            // Seconds and millis are cleared so items compare with category bounds at minute
            // precision.
            LocalTime hours = time.withSecondOfMinute(0).withMillisOfSecond(0);
            for (HistoryCategory category : categories) {
                // Because && binds tighter than ||, an item matches a category when its category
                // id equals that one, or when it has no category id and its time lies within the
                // bounds. For example, an item at 12:30 with no id fits 11:00–14:00. An item whose
                // id matches no category never falls back to time and ends up in "no category".
                if ((item.getHistoryCategoryId() != null && item.getHistoryCategoryId().equals(category.getId()))
                        || item.getHistoryCategoryId() == null && (hours.equals(category.getFromTime()) || hours.isAfter(category.getFromTime()))
                        && (hours.equals(category.getToTime()) || hours.isBefore(category.getToTime()))) {
                    addedToCategory = true;
                }

                if (addedToCategory) {
                    category.getHistoryEntries().add(new HistoryEntry(
                            item.getId(),
                            HistoryEntryType.FOOD,
                            item.getLocalDateTime().toLocalTime(),
                            item.getProductName(),
                            item.getQuantity(),
                            item.getServingSize(),
                            null, item));
                    // Stops at the first matching category, so an item is never listed twice.
                    break;
                }
            }

            if (!addedToCategory) {
                unknownCategory.getHistoryEntries().add(new HistoryEntry(
                        item.getId(),
                        HistoryEntryType.FOOD,
                        item.getLocalDateTime().toLocalTime(),
                        item.getProductName(),
                        item.getQuantity(),
                        item.getServingSize(),
                        null, item));
            }
        }

        if (unknownCategory.getHistoryEntries().size() > 0) {
            categories.add(unknownCategory);
        }

        HistoryCategory exerciseCategory = new HistoryCategory(
                UUID.randomUUID(),
                this.context.getString(R.string.all_exercises),
                0, 0, 0, 0);

        exerciseCategory.getHistoryEntries().addAll(this.getExerciseHistoryEntries(calorieEntryId));

        categories.add(exerciseCategory);

        return categories;
    }

    /**
     * Stores the start and end as separate hour and minute fields and inserts the category at
     * once.
     */
    public HistoryCategory createHistoryCategory(String name, int startingHour, int startingMinute, int endingHour, int endingMinute) {
        HistoryCategory category = new HistoryCategory();
        category.setId(UUID.randomUUID());
        category.setLabel(name);
        category.setFromHour(startingHour);
        category.setFromMinute(startingMinute);
        category.setToHour(endingHour);
        category.setToMinute(endingMinute);

        this.dataStore.insertHistoryCategory(category);

        return category;
    }

    /**
     * Recomputes calorie needs and the ideal weight from profile preferences. It uses the first
     * sorted weight, converts feet to centimetres and pounds to kilograms, and writes both results
     * in one apply. Age is whole years from the birthday to today.
     */
    public void updateCalculatedCalorieNeeds() {
        long bodyBirthday = this.getPreferences().getLong(this.context.getString(R.string.all_settings_birthdaymillis), 0);
        int gender = Integer.parseInt(this.getPreferences().getString(this.context.getString(R.string.all_settings_gender), "0"));
        int bodyWeightUnitIndex = Integer.parseInt(this.getPreferences().getString(this.context.getString(R.string.all_settings_bodyweightunit), "0"));
        int bodyHeightUnitIndex = Integer.parseInt(this.getPreferences().getString(this.context.getString(R.string.all_settings_bodyheightunit), "0"));
        float bodyHeight = this.getPreferences().getFloat(this.context.getString(R.string.all_settings_bodyheight), 0);
        // The multiplier and weekly goal are stored as strings and parsed; the default "0" leaves
        // the multiplier unused and the goal at zero.
        float calorieNeedsMultiplierValue = Float.parseFloat(this.getPreferences().getString(this.context.getString(R.string.all_settings_calorieneedsmultiplier), "0"));
        float weightGoalValue = Float.parseFloat(this.getPreferences().getString(this.context.getString(R.string.all_settings_weightgoalperweek), "0"));

        Gender bodyGender = Gender.values()[gender];
        SizeUnit bodyHeightUnit = SizeUnit.values()[bodyHeightUnitIndex];
        WeightUnit bodyWeightUnit = WeightUnit.values()[bodyWeightUnitIndex];

        LocalDate dateOfBirth = new LocalDate(bodyBirthday);
        int age = Years.yearsBetween(dateOfBirth, new LocalDate()).getYears();

        ArrayList<BodyWeight> weights = getAllBodyWeights();

        float bodyWeight = (weights.size() > 0) ? weights.get(0).getWeight() : 0f;

        if (bodyHeightUnit == SizeUnit.FEETINCHES) {
            bodyHeight = feetToCentimeters(bodyHeight);
        }

        if (bodyWeightUnit == WeightUnit.POUNDS) {
            bodyWeight = poundsToKilograms(bodyWeight);
        } else if (bodyWeightUnit == WeightUnit.STONE) {
            bodyWeight = poundsToKilograms(bodyWeight);
        }

        int calorieNeeds = this.calculateCalorieNeeds(bodyGender, bodyWeight, bodyHeight, age,
                calorieNeedsMultiplierValue, weightGoalValue);

        float idealWeight = calculateIdealWeight(bodyHeight, age);

        this.getPreferences().edit().putInt(this.context.getString(R.string.all_settings_calculatedcalorieneeds), calorieNeeds).
                putFloat(this.context.getString(R.string.all_settings_calculatedbodyweightgoal), idealWeight).apply();
    }

    /**
     * Returns true when no first-startup time is stored, or when at most 5 whole days have passed
     * since it. For example, first start on a Monday at 09:00 is still true on Saturday at 10:00
     * (5 days) and false on Sunday (6 days).
     */
    public Boolean isFirstWeek() {
        long millis = this.preferences.getLong(this.context.getResources().getString(R.string.all_settings_firststartupdate), 0);

        if (millis > 0) {
            DateTime firstStartupDate = new DateTime(millis);
            DateTime currentDate = new DateTime();

            if (Days.daysBetween(
                    firstStartupDate,
                    currentDate).getDays() <= 5) {

                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Does the same calculation as updateCalculatedCalorieNeeds, and when no custom needs are set
     * it moves entries from today on to the new value. Only entries whose target still equals the
     * previous calculated value change, so hand-edited targets stay. For example, with previous
     * 2100 and new 2050, a 2100 target becomes 2050 while an 1800 target is untouched.
     */
    public void recalculateCalorieNeeds() {
        long bodyBirthday = this.getPreferences().getLong(this.context.getString(R.string.all_settings_birthdaymillis), 0);
        int gender = Integer.parseInt(this.getPreferences().getString(this.context.getString(R.string.all_settings_gender), "0"));
        int bodyWeightUnitIndex = Integer.parseInt(this.getPreferences().getString(this.context.getString(R.string.all_settings_bodyweightunit), "0"));
        int bodyHeightUnitIndex = Integer.parseInt(this.getPreferences().getString(this.context.getString(R.string.all_settings_bodyheightunit), "0"));
        float bodyHeight = this.getPreferences().getFloat(this.context.getString(R.string.all_settings_bodyheight), 0);
        float calorieNeedsMultiplier = Float.parseFloat(this.getPreferences().getString(this.context.getString(R.string.all_settings_calorieneedsmultiplier), "0"));
        float weightGoal = Float.parseFloat(this.getPreferences().getString(this.context.getString(R.string.all_settings_weightgoalperweek), "0"));
        int customCalories = this.getPreferences().getInt(this.context.getString(R.string.all_settings_customcalorieneeds), 0);
        // Read before the new value is saved, because the entry loop below compares targets
        // against this old value.
        int calculatedCaloriesPrevious = this.getPreferences().getInt(this.context.getString(R.string.all_settings_calculatedcalorieneeds), 0);
        Gender bodyGender = Gender.values()[gender];
        SizeUnit bodyHeightUnit = SizeUnit.values()[bodyHeightUnitIndex];
        WeightUnit bodyWeightUnit = WeightUnit.values()[bodyWeightUnitIndex];

        LocalDate dateOfBirth = new LocalDate(bodyBirthday);
        int currentAge = Years.yearsBetween(dateOfBirth, new LocalDate()).getYears();

        ArrayList<BodyWeight> weights = getAllBodyWeights();

        float bodyWeight = (weights.size() > 0) ? weights.get(0).getWeight() : 0f;

        if (bodyHeightUnit == SizeUnit.FEETINCHES) {
            bodyHeight = feetToCentimeters(bodyHeight);
        }

        if (bodyWeightUnit == WeightUnit.POUNDS) {
            bodyWeight = poundsToKilograms(bodyWeight);
        } else if (bodyWeightUnit == WeightUnit.STONE) {
            bodyWeight = poundsToKilograms(bodyWeight);
        }

        int calorieNeeds = this.calculateCalorieNeeds(bodyGender, bodyWeight, bodyHeight, currentAge,
                calorieNeedsMultiplier, weightGoal);

        if (customCalories == 0) {
            // Bounds of today and null are passed to getCalorieEntries for the entries from today
            // on; each changed entry is saved right away.
            for (CalorieEntry entry : getCalorieEntries(new LocalDate(), null)) {
                if (entry.getTarget() == calculatedCaloriesPrevious) {
                    entry.setTarget(calorieNeeds);
                    updateCalorieEntry(entry);
                }
            }
        }

        // Saved last, so the next call treats this value as the previous one.
        this.getPreferences().edit().putInt(this.context.getString(R.string.all_settings_calculatedcalorieneeds), calorieNeeds).apply();
    }

    /**
     * Collects weights whose time equals or passes isBefore against dateEntered and takes the one with
     * the smallest secondsBetween value. With no candidate it falls back to the first weight in
     * data-store order, and with no weights it returns null.
     */
    public BodyWeight findClosestBodyWeight(LocalDateTime dateEntered) {
        BodyWeight result = null;

        ArrayList<BodyWeight> allWeights = this.dataStore.getBodyWeights(null, null);
        ArrayList<BodyWeight> earlierWeights = new ArrayList<>();

        for (BodyWeight weight : allWeights) {
            if (weight.getLocalDateTime().equals(dateEntered) || weight.getLocalDateTime().isBefore(dateEntered))
                earlierWeights.add(weight);
        }

        if (earlierWeights.size() > 0) {
            result = Collections.min(earlierWeights, new Comparator<BodyWeight>() {
                public int compare(BodyWeight one, BodyWeight other) {
                    return Long.compare(Seconds.secondsBetween(one.getLocalDateTime(), dateEntered).getSeconds(), Seconds.secondsBetween(other.getLocalDateTime(), dateEntered).getSeconds());
                }
            });
        } else if (allWeights.size() > 0) {
            result = allWeights.get(0);
        }
        return result;
    }

    /**
     * Computes (height − 100 + age/10) × 0.9, rounded to one decimal. For example, 180 cm and age
     * 30 give (80 + 3) × 0.9 = 74.7.
     */
    public float calculateIdealWeight(float bodyHeightCm, int age) {
        return Math.round((bodyHeightCm - 100 + (age / 10.0f)) * 0.9f * 10.0) / 10.0f;
    }

    /**
     * Returns five levels in a fixed order: multipliers 1.4, 1.6, 1.8 and 2.0, then 1.0 last, each
     * with its title and description resources.
     */
    public ArrayList<PhysicalActivityLevel> getPhysicalActivityLevels() {
        ArrayList<PhysicalActivityLevel> levels = new ArrayList<>();

        levels.add(new PhysicalActivityLevel(
                this.context.getString(R.string.listitem_pal_1_title),
                this.context.getString(R.string.listitem_pal_1_description), 1.4f));

        levels.add(new PhysicalActivityLevel(
                this.context.getString(R.string.listitem_pal_2_title),
                this.context.getString(R.string.listitem_pal_2_description), 1.6f));

        levels.add(new PhysicalActivityLevel(
                this.context.getString(R.string.listitem_pal_3_title),
                this.context.getString(R.string.listitem_pal_3_description), 1.8f));

        levels.add(new PhysicalActivityLevel(
                this.context.getString(R.string.listitem_pal_4_title),
                this.context.getString(R.string.listitem_pal_4_description), 2.0f));

        levels.add(new PhysicalActivityLevel(
                this.context.getString(R.string.listitem_pal_0_title),
                this.context.getString(R.string.listitem_pal_0_description), 1.0f));

        return levels;
    }

    /**
     * BMR is 10 × weight + 6.25 × height − 5 × age, plus 5 for male or minus 161 for female,
     * floored; other genders use a flat 2000. A positive multiplier scales BMR, and the weekly
     * goal in kg times 1000 is added. For example, male, 80 kg, 180 cm, age 30 gives 1780; with
     * 1.6 that is 2848, and with a goal of −0.5 the result is 2348.
     */
    public int calculateCalorieNeeds(Gender gender, float weight, float height, int age, float calorieNeedsMultiplier, float weightGoal) {
        int bmr = 0;
        // The cast truncates toward zero, so −0.25 becomes −250 kcal.
        int weightGoalInGrams = (int) (weightGoal * 1000);

        if (gender == Gender.MALE) {
            bmr = (int) Math.floor(
                    (10 * weight) + (6.25f * height) - (5 * age) + 5
            );
        } else if (gender == Gender.FEMALE) {
            bmr = (int) Math.floor(
                    (10 * weight) + (6.25f * height) - (5 * age) - 161
            );
        } else {
            // Assume 2.000 kcal when no gender is selected
            bmr = 2000;
        }

        int normalNeeds = bmr;

        // A zero or negative multiplier leaves normalNeeds at the unscaled BMR.
        if (calorieNeedsMultiplier > 0)
            normalNeeds = (int) (bmr * calorieNeedsMultiplier);


        return normalNeeds + weightGoalInGrams;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Copies the selected entries into the entry for date, creating it if needed. Food copies keep
     * their hour and minute on the new date and take forceCategory when it is given. Only food
     * adds to consumed, so with consumed 500 and foods of 300 and 200 the result is 1000. The
     * entry is saved once at the end.
     */
    public void saveHistoryEntries(ArrayList<HistoryEntry> selectedItems, LocalDate date, HistoryCategory forceCategory) {
        CalorieEntry calorieEntry = getOrCreateCalorieEntry(date);
        int currentCalories = calorieEntry.getConsumed();

        for (HistoryEntry item : selectedItems) {
            if (item.getType() == HistoryEntryType.FOOD) {
                CalorieHistory foodItem = (CalorieHistory) item.getData();
                // Only hour and minute are kept, so seconds of the source time are dropped on the
                // copy.
                LocalDateTime dateconsumed = new LocalDateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), foodItem.getLocalDateTime().getHourOfDay(), foodItem.getLocalDateTime().getMinuteOfHour());

                UUID categoryId = forceCategory != null ? forceCategory.getId() : foodItem.getHistoryCategoryId();
                addCalorieHistory(calorieEntry.getId(), categoryId, dateconsumed, foodItem.getQuantity(), foodItem.getServingSize(), foodItem.getProductName());
                currentCalories += foodItem.getQuantity();
                calorieEntry.setConsumed(currentCalories);
            } else if (item.getType() == HistoryEntryType.EXERCISE) {
                ExerciseHistory exerciseItem = (ExerciseHistory) item.getData();
                // Exercise copies keep every field but link to the target entry; they do not
                // change consumed.
                addExerciseHistory(calorieEntry.getId(), exerciseItem.getExerciseId(), exerciseItem.getStartTime(), exerciseItem.getDuration(), exerciseItem.getCalories(), exerciseItem.getRemark(), exerciseItem.getName());
            }
        }

        updateCalorieEntry(calorieEntry);
    }

    /**
     * Returns seven labels: three reduce options, maintain, then three gain options that reuse the
     * same amounts. Kilograms show 0.25, 0.5 and 1.0 with the kg abbreviation; any other unit
     * shows 0.5, 1 and 2 with the pound abbreviation.
     */
    public String[] getWeightGoalLabels(WeightUnit weightUnit) {
        ArrayList<String> labels = new ArrayList<>();

        String abbr = weightUnit == WeightUnit.KILOGRAM ? this.context.getString(R.string.all_kilogram_abbr) : this.context.getString(R.string.all_pound_abbr);

        // Create options
        String reduce025Weight = String.valueOf(0.25f) + " " + abbr;
        String reduce05Weight = String.valueOf(0.5f) + " " + abbr;
        String reduce1Weight = String.valueOf(1f) + " " + abbr;

        if (weightUnit != WeightUnit.KILOGRAM) {
            reduce025Weight = "0.5" + " " + abbr;
            reduce05Weight = "1" + " " + abbr;
            reduce1Weight = "2" + " " + abbr;
        }

        labels.add(this.context.getString(R.string.listitem_weightgoal_reduce_title, reduce025Weight));
        labels.add(this.context.getString(R.string.listitem_weightgoal_reduce_title, reduce05Weight));
        labels.add(this.context.getString(R.string.listitem_weightgoal_reduce_title, reduce1Weight));

        labels.add(this.context.getString(R.string.listitem_weightgoal_maintain_title));

        labels.add(this.context.getString(R.string.listitem_weightgoal_gain_title, reduce025Weight));
        labels.add(this.context.getString(R.string.listitem_weightgoal_gain_title, reduce05Weight));
        labels.add(this.context.getString(R.string.listitem_weightgoal_gain_title, reduce1Weight));

        return labels.toArray(new String[labels.size()]);
    }

    /**
     * Registers three channels: standard at low importance, "Reminder" at default and the
     * foreground-worker channel at high importance. Each id is also the channel name. Registering
     * an existing id again does not add a duplicate channel.
     */
    public void createNotificationChannels() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel standardChannel = new NotificationChannel(this.standardChannelId, this.standardChannelId, NotificationManager.IMPORTANCE_LOW);

            NotificationChannel reminderChannel = new NotificationChannel("Reminder", "Reminder", NotificationManager.IMPORTANCE_DEFAULT);

            // Channel for foreground workers
            NotificationChannel foregroundChannel = new NotificationChannel(this.foregroundChannelId, this.foregroundChannelId, NotificationManager.IMPORTANCE_HIGH);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = this.context.getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(standardChannel);
            notificationManager.createNotificationChannel(reminderChannel);
            notificationManager.createNotificationChannel(foregroundChannel);
        }
    }

    /**
     * Builds the same seven choices as getWeightGoalLabels, each with a value in kg per week from
     * −1.0 to 1.0 and a description carrying 250, 500 or 1000. calculateCalorieNeeds multiplies
     * such a value by 1000, so −0.5 lowers the needs by 500 kcal.
     */
    public ArrayList<WeightGoalPerWeek> getWeightGoalOptions(WeightUnit weightUnit) {
        ArrayList<WeightGoalPerWeek> weightGoalOptions = new ArrayList<>();
        String abbr = (weightUnit == WeightUnit.KILOGRAM || weightUnit == WeightUnit.UNDEFINED) ? this.context.getString(R.string.all_kilogram_abbr) : this.context.getString(R.string.all_pound_abbr);

        // Create options
        String reduce025Weight = String.valueOf(0.25f) + " " + abbr;
        String reduce05Weight = String.valueOf(0.5f) + " " + abbr;
        String reduce1Weight = String.valueOf(1f) + " " + abbr;

        if (weightUnit != WeightUnit.KILOGRAM) {
            reduce025Weight = "0.5" + " " + abbr;
            reduce05Weight = "1" + " " + abbr;
            reduce1Weight = "2" + " " + abbr;
        }

        String title = this.context.getString(R.string.listitem_weightgoal_reduce_title, reduce025Weight);
        // The description amount, 250, is the same as the 0.25 goal value times 1000.
        String description = this.context.getString(R.string.listitem_weightgoal_reduce_description, Integer.toString(250));
        WeightGoalPerWeek weight = new WeightGoalPerWeek(title, description, -0.25f);
        weightGoalOptions.add(weight);

        title = this.context.getString(R.string.listitem_weightgoal_reduce_title, reduce05Weight);
        description = this.context.getString(R.string.listitem_weightgoal_reduce_description, Integer.toString(500));
        weight = new WeightGoalPerWeek(title, description, -0.5f);
        weightGoalOptions.add(weight);

        title = this.context.getString(R.string.listitem_weightgoal_reduce_title, reduce1Weight);
        description = this.context.getString(R.string.listitem_weightgoal_reduce_description, Integer.toString(1000));
        weight = new WeightGoalPerWeek(title, description, -1.0f);
        weightGoalOptions.add(weight);

        title = this.context.getString(R.string.listitem_weightgoal_maintain_title);
        description = this.context.getString(R.string.listitem_weightgoal_maintain_description);
        weight = new WeightGoalPerWeek(title, description, 0.0f);
        weightGoalOptions.add(weight);

        title = this.context.getString(R.string.listitem_weightgoal_gain_title, reduce025Weight);
        description = this.context.getString(R.string.listitem_weightgoal_gain_description, Integer.toString(250));
        weight = new WeightGoalPerWeek(title, description, 0.25f);
        weightGoalOptions.add(weight);

        title = this.context.getString(R.string.listitem_weightgoal_gain_title, reduce05Weight);
        description = this.context.getString(R.string.listitem_weightgoal_gain_description, Integer.toString(500));
        weight = new WeightGoalPerWeek(title, description, 0.5f);
        weightGoalOptions.add(weight);

        title = this.context.getString(R.string.listitem_weightgoal_gain_title, reduce1Weight);
        description = this.context.getString(R.string.listitem_weightgoal_gain_description, Integer.toString(1000));
        weight = new WeightGoalPerWeek(title, description, 1.0f);
        weightGoalOptions.add(weight);

        return weightGoalOptions;
    }

    public void deleteBackupTarget(BackupTarget target) {
        this.dataStore.deleteBackupTarget(target);
    }
}
