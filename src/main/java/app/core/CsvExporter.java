/*
 * Exports calorie and body-weight data as semicolon-separated CSV files into a folder the user
 * picked through the Storage Access Framework. Each public export submits a task to the
 * CalorieManager executor and returns its Future. The task validates its arguments, builds a
 * timestamped file name and a localised header, formats one row per record, and writes header and
 * rows with writeCsv. The outcome goes to the ResultCallback on the executor thread, with the new
 * file's Uri on success; each failure, and each row that cannot be formatted, is also recorded in
 * Crashlytics.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Future;

import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.Custom.HistoryEntry;
import galnelia.fastcaloriecounter.DataStore.Enums.DateFormatType;
import galnelia.fastcaloriecounter.DataStore.Enums.ExportDataType;
import galnelia.fastcaloriecounter.DataStore.Enums.HistoryEntryType;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.R;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import app.calorie.manager.CalorieManager;

public class CsvExporter {
    /**
     * Used for resource strings, the content resolver and DocumentFile access.
     */
    private Context context;

    /**
     * Each template's #datetime# placeholder is replaced by a yyyyMMddHHmmss timestamp in
     * buildFileName, so exports made in different seconds get distinct names.
     */
    private final String summaryFileName = "FastCalorieCounter_Summary_#datetime#.csv";
    private final String detailedFileName = "FastCalorieCounter_Detailed_#datetime#.csv";
    private final String weightDiaryFileName = "FastCalorieCounter_WeightDiary_#datetime#.csv";

    /**
     * Supplies the preferences, the query methods and the executor that every export runs on.
     */
    private CalorieManager database;

    public CsvExporter(Context context){
        this.context = context;
        database = CalorieManager.getInstance(context);
    }

    private String buildFileName(ExportDataType exportDataType){
        String fileName = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // A type without a case leaves fileName null, which each export checks and reports as an
        // error.
        switch (exportDataType){
            case SUMMARY:
                fileName = summaryFileName.replace("#datetime#", dateFormat.format(new Date()));
                break;
            case DETAILED:
                fileName = detailedFileName.replace("#datetime#", dateFormat.format(new Date()));
                break;
            case WEIGHTDIARY:
                fileName = weightDiaryFileName.replace("#datetime#", dateFormat.format(new Date()));
        }

        return fileName;
    }

    private String buildHeaderLine(ExportDataType exportDataType){
        SharedPreferences preferences = database.getPreferences();

        // The weight unit is stored as a string holding an index into WeightUnit.values(); the
        // default "0" selects the first constant. A non-numeric or out-of-range value throws here,
        // and the export's catch turns that into onError.
        String selectedWeightUnitIdStr = preferences.getString(context.getString(R.string.all_settings_bodyweightunit), "0");
        int weightUnitId = Integer.parseInt(selectedWeightUnitIdStr);
        WeightUnit weightUnit = WeightUnit.values()[weightUnitId];
        String measureUnitWeight = null;
        switch (weightUnit){

            // Pounds and stone share the pound abbreviation in the header; every other unit is
            // labelled in kilograms.
            case POUNDS:
            case STONE:
                measureUnitWeight = context.getString(R.string.all_pound_abbr);
                break;
            default:
                measureUnitWeight = context.getString(R.string.all_kilogram_abbr);
                break;
        }

        String headerLine = null;

        switch (exportDataType){

            // The summary and weight-diary headers take the unit abbreviation as a format
            // argument; the detailed header takes none.
            case SUMMARY:
                headerLine = context.getString(R.string.exportdata_summary_headerline, measureUnitWeight);
                break;
            case DETAILED:
                headerLine = context.getString(R.string.exportdata_detailed_headerline);
                break;
            case WEIGHTDIARY:
                headerLine = context.getString(R.string.exportdata_weightdiary_headerline, measureUnitWeight);
                break;
        }

        return headerLine;
    }

    private String formatSummaryLine(CalorieEntry entry, String sep, DateFormatType dateFormatType){

        // formatDate returns null only for a null date or format type, and the exports reject a
        // null format type before calling this.
        String dateString = AppUtils.formatDate(entry.getLocalDate().toDate(), dateFormatType);

        if(dateString == null) return null;

        int consumedCalories = entry.getConsumedTotal();
        int exerciseCalories = entry.getExerciseTotal();
        // Exercise raises the day's allowance: a target of 2000 with 300 burned gives 2300
        // available, and 1800 consumed then leaves 500 remaining. Remaining goes negative when
        // consumption exceeds the allowance.
        int targetCalories = entry.getTarget() + exerciseCalories;
        int remainingCalories = targetCalories - consumedCalories;

        // The entry's date combined with the current time of day is used to look up the nearest
        // body weight; when none is found the weight cell stays empty.
        BodyWeight bodyWeight = database.findClosestBodyWeight(entry.getLocalDate().toLocalDateTime(LocalTime.now()));

        //date;target;exercise;available calories;consumed;remaining;bodyweight;note
        StringBuilder builder = new StringBuilder();
        builder.append(dateString).append(sep)
                .append(entry.getTarget())
                .append(sep).append(exerciseCalories)
                .append(sep).append(targetCalories)
                .append(sep).append(consumedCalories)
                .append(sep).append(remainingCalories)
                .append(sep).append((bodyWeight != null) ? bodyWeight.getWeight() : "")
                .append(sep).append(sanitize(entry.getRemark()));

        return builder.toString();
    }

    private String formatWeightLine(BodyWeight bodyWeight, String sep, DateFormatType dateFormatType){

        // Date and time come from the same reading and are written as separate columns, the time
        // in the locale's short style.
        String formattedDate = AppUtils.formatDate(bodyWeight.getLocalDate().toDate(), dateFormatType);
        String formattedTime = AppUtils.formatTime(bodyWeight.getLocalDateTime().toDate());

        if(formattedDate == null || formattedTime == null)
            return null;

        //Date;Time;bodyweight;note
        StringBuilder builder = new StringBuilder();
        builder.append(formattedDate).append(sep)
                .append(formattedTime).append(sep)
                .append(bodyWeight.getWeight()).append(sep)
                .append(sanitize(bodyWeight.getRemark()));

        return builder.toString();
    }

    private String formatDetailedLine(CalorieEntry entry, HistoryEntry historyEntry, String sep, DateFormatType dateFormatType){

        String dateString = AppUtils.formatDate(entry.getLocalDate().toDate(), dateFormatType);
        // The history entry holds only a time of day, so it is placed on today's date to get a
        // Date; only the time part reaches the output.
        String timeString = AppUtils.formatTime(historyEntry.getTime().toDateTimeToday().toDate());

        if(dateString == null || timeString == null)
            return null;

        //Date;Time;type(exercise|food);label;burned|consumed calories;sub entry indicator;note
        StringBuilder builder = new StringBuilder();

        String typeString = "";

        // Any type other than FOOD is labelled as exercise.
        if(historyEntry.getType() == HistoryEntryType.FOOD){
            typeString = context.getString(R.string.exportdata_type_food);
        }else{
            typeString = context.getString(R.string.exportdata_type_exercise);
        }

        String labelString = "";

        // Entries without a name are labelled with the localised quick-input text.
        if(historyEntry.getName() == null || historyEntry.getName().isEmpty()){
            labelString = context.getString(R.string.all_quickinput);
        }else{
            labelString = historyEntry.getName();
        }

        // Zero or negative calories give an empty cell rather than a number.
        String calorieString = historyEntry.getCalories() > 0 ? String.valueOf(historyEntry.getCalories()) : "";

        // Type and quantity are written as they are, while the label and note pass through
        // sanitize so they cannot add columns or rows.
        builder.append(dateString).append(sep)
                .append(timeString).append(sep)
                .append(typeString).append(sep)
                .append(sanitize(labelString))
                .append(sep).append(calorieString)
                .append(sep).append(historyEntry.getQuantity() != null ? historyEntry.getQuantity() : "")
                .append(sep).append(sanitize(historyEntry.getRemark()));

        return builder.toString();
    }

    /**
     * Strips the column separator and turns line breaks into spaces, so free text cannot shift
     * later columns or split the row; "a;b" becomes "ab". Null and empty both give an empty cell.
     */
    private String sanitize(String value){
        if(value == null || value.isEmpty()) return "";
        return value.replace(";", "").replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * storagePathUri must be a tree Uri granted through the Storage Access Framework; the file is
     * created inside that folder with the text/csv type.
     */
    private Uri writeCsv(String storagePathUri, String fileName, String headerLine, ArrayList<String> lines) throws IOException {
        OutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            DocumentFile dir = DocumentFile.fromTreeUri(context, Uri.parse(storagePathUri));
            DocumentFile file = dir.createFile("text/csv", fileName);
            fileOutputStream = context.getContentResolver().openOutputStream(file.getUri());
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // The header is written first and each row is preceded by a line break, so the file
            // has no trailing newline and an empty row list gives a header-only file.
            bufferedWriter.write(headerLine);
            for ( String line : lines){
                bufferedWriter.newLine();
                bufferedWriter.write(line);
            }
            // Flushing runs from the outermost writer inward, so buffered text reaches the content
            // provider before the Uri is returned.
            bufferedWriter.flush();
            outputStreamWriter.flush();
            fileOutputStream.flush();
            return file.getUri();
        }finally {
            // Closing errors are only recorded, not rethrown, so a successful write still returns
            // its Uri; this finally block runs before that return completes.
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }catch (Exception e){
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.recordException(e);
            }
        }
    }

    /**
     * Produces one row per history entry of each calorie entry in the range, so days without
     * history entries add no rows.
     */
    public Future exportDetailed(String storagePathUri, DateFormatType dateFormatType, LocalDate from, LocalDate to, ResultCallback<Uri> callback){
        return database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try{
                    // The argument checks throw inside the task, so invalid input is reported
                    // through callback.onError rather than thrown to the caller of exportDetailed.
                    if(storagePathUri == null || storagePathUri.isEmpty())
                        throw new Exception("storagePathUri parameter is null or empty");
                    if(dateFormatType == null)
                        throw new Exception("dateFormatType parameter is null");
                    if(from == null)
                        throw new Exception("from parameter is null");
                    if(to == null)
                        throw new Exception("to parameter is null");

                    ExportDataType exportDataType = ExportDataType.DETAILED;
                    String fileName = buildFileName(exportDataType);
                    if(fileName == null || fileName.isEmpty())
                        throw new Exception("Filename is null for exportDataType: " + exportDataType);
                    String headerLine = buildHeaderLine(exportDataType);
                    if(headerLine == null || headerLine.isEmpty())
                        throw new Exception("Header csv line is null for exportDataType: " + exportDataType);

                    ArrayList<CalorieEntry> entries = database.getCalorieEntries(from, to);
                    ArrayList<String> lines = new ArrayList<>();
                    for (CalorieEntry entry: entries) {
                        ArrayList<HistoryEntry> historyEntries = database.getHistoryEntries(entry.getId());
                        for (HistoryEntry historyEntry: historyEntries) {
                            // The separator passed here must stay the semicolon that sanitize
                            // strips from free text, or notes could shift the columns.
                            String line = formatDetailedLine(entry, historyEntry, ";", dateFormatType);
                            // Rows that fail to format are skipped and logged, and the export goes
                            // on with the rest.
                            if(line != null && !line.isEmpty())
                                lines.add(line);
                            else {
                                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                crashlytics.recordException(new Exception("Detailed csv line is null or empty."));
                            }
                        }
                    }

                    // writeCsv runs inside the try, so a write failure reaches onError instead of
                    // onSuccess; an exception thrown by onSuccess itself is also caught and passed
                    // to onError.
                    callback.onSuccess(writeCsv(storagePathUri, fileName, headerLine, lines));
                }catch (Exception e){
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.recordException(e);
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Same flow as exportDetailed, but with one row per calorie entry in the range.
     */
    public Future exportSummary(String storagePathUri, DateFormatType dateFormatType, LocalDate from, LocalDate to, ResultCallback<Uri> callback){
        return database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try{
                    if(storagePathUri == null || storagePathUri.isEmpty())
                        throw new Exception("storagePathUri parameter is null or empty");
                    if(dateFormatType == null)
                        throw new Exception("dateFormatType parameter is null");
                    if(from == null)
                        throw new Exception("from parameter is null");
                    if(to == null)
                        throw new Exception("to parameter is null");

                    ExportDataType exportDataType = ExportDataType.SUMMARY;
                    String fileName = buildFileName(exportDataType);
                    if(fileName == null || fileName.isEmpty())
                        throw new Exception("Filename is null for exportDataType: " + exportDataType);
                    String headerLine = buildHeaderLine(exportDataType);
                    if(headerLine == null || headerLine.isEmpty())
                        throw new Exception("Header csv line is null for exportDataType: " + exportDataType);

                    ArrayList<CalorieEntry> entries = database.getCalorieEntries(from, to);
                    ArrayList<String> lines = new ArrayList<>();
                    for (CalorieEntry entry: entries) {
                        String line = formatSummaryLine(entry, ";", dateFormatType);
                        if(line != null && !line.isEmpty())
                            lines.add(line);
                        else {
                            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                            crashlytics.recordException(new Exception("Summary csv line is null or empty."));
                        }
                    }

                    callback.onSuccess(writeCsv(storagePathUri, fileName, headerLine, lines));
                }catch (Exception e){
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.recordException(e);
                    callback.onError(e);
                }
            }
        });

    }

    /**
     * Same flow again, reading body-weight records in the range instead of calorie entries.
     */
    public Future exportWeightDiary(String storagePathUri, DateFormatType dateFormatType, LocalDate from, LocalDate to, ResultCallback<Uri> callback){
        return database.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try{
                    if(storagePathUri == null || storagePathUri.isEmpty())
                        throw new Exception("storagePathUri parameter is null or empty");
                    if(dateFormatType == null)
                        throw new Exception("dateFormatType parameter is null");
                    if(from == null)
                        throw new Exception("from parameter is null");
                    if(to == null)
                        throw new Exception("to parameter is null");

                    ExportDataType exportDataType = ExportDataType.WEIGHTDIARY;
                    String fileName = buildFileName(exportDataType);
                    if(fileName == null || fileName.isEmpty())
                        throw new Exception("Filename is null for exportDataType: " + exportDataType);
                    String headerLine = buildHeaderLine(exportDataType);
                    if(headerLine == null || headerLine.isEmpty())
                        throw new Exception("Header csv line is null for exportDataType: " + exportDataType);

                    // Rows are built from each BodyWeight record directly, so several readings on
                    // one day give several rows.
                    ArrayList<BodyWeight> bodyWeights = database.getBodyWeights(from, to);
                    ArrayList<String> lines = new ArrayList<>();
                    for (BodyWeight bodyWeight: bodyWeights) {
                        String line = formatWeightLine(bodyWeight,";", dateFormatType);
                        if(line != null && !line.isEmpty())
                            lines.add(line);
                        else{
                            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                            crashlytics.recordException(new Exception("Body weight csv line is null or empty."));
                        }
                    }

                    callback.onSuccess(writeCsv(storagePathUri, fileName, headerLine, lines));
                }catch (Exception e){
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.recordException(e);
                    callback.onError(e);
                }
            }
        });
    }
}
