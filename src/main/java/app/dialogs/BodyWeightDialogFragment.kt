/*
 * Shows a dialog that adds a new body-weight entry, or edits the entry passed in the "BodyWeight"
 * argument. The dialog collects a date, a time, a remark, an optional photo, and a weight entered
 * either as one number or as stones plus pounds. onAttach registers the photo launcher and crash
 * reporter, onCreateDialog inflates the views, reads the unit preference and fills them through
 * populateFields, and onStart takes over the Save button so that input is checked before the
 * dialog closes. The fields date, dateTime and photoBytes carry the user's choices from the
 * pickers to the save step. A successful save writes through CalorieManager, logs analytics, calls
 * the callback's onConfirm and dismisses the dialog.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.calorie.manager.CalorieManager
import app.calorie.manager.NumberChecks
import billing.BillingManager
import callbacks.DialogCallback
import com.github.drjacky.imagepicker.ImagePicker
import com.github.drjacky.imagepicker.constant.ImageProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import files.FileUtils
import mehdi.sakout.fancybuttons.FancyButton
import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit
import galnelia.fastcaloriecounter.R
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import java.text.DateFormat

class BodyWeightDialogFragment : DialogFragment() {

    private lateinit var dialogView: View
    private lateinit var titleView: TextView
    private lateinit var weightEdit: EditText
    private lateinit var stoneEdit: EditText
    private lateinit var poundEdit: EditText
    private lateinit var unitView: TextView
    private lateinit var remarkEdit: EditText
    private lateinit var dateButton: FancyButton
    private lateinit var timeButton: FancyButton
    private lateinit var takePhotoButton: FancyButton
    private lateinit var deletePhotoButton: FancyButton
    private lateinit var photoLimitView: TextView
    private lateinit var standardWeightLayout: LinearLayout
    private lateinit var stoneWeightLayout: LinearLayout

    private lateinit var photoLauncher: ActivityResultLauncher<Intent>
    /**
     * Day picked in the date picker; on save only its year, month and day are used.
     */
    private lateinit var date: LocalDate
    /**
     * Time picked in the time picker; on save only its hour and minute are used.
     */
    private lateinit var dateTime: LocalDateTime

    private lateinit var dataStore: CalorieManager
    private lateinit var weightUnit: WeightUnit
    private lateinit var crashReporter: FirebaseCrashlytics
    /**
     * Null means the dialog is adding a new entry; the save step assigns it after adding, so later
     * code can read it.
     */
    private var bodyWeight: BodyWeight? = null
    /**
     * A null or empty array means no photo, both for the buttons and for the hasPhoto flag set on
     * save.
     */
    private var photoBytes: ByteArray? = null
    /**
     * Receives onConfirm after a successful save and onCancel when Cancel is pressed; may stay
     * null.
     */
    private var callback: DialogCallback? = null


    /**
     * Returns the parsed pounds with commas turned into dots, so "4,5" gives 4.5. Empty text gives
     * 0. Non-numeric text sets an error on the field and returns -1, which the Save handler treats
     * as invalid.
     */
    private fun readPoundsInput(): Float {
        if (poundEdit.text != null && poundEdit.text.toString().isNotEmpty() && NumberChecks.isFloat(
                poundEdit.text.toString()
            )
        ) {
            return poundEdit.text.toString().replace(",", ".").toFloat()
        } else if (poundEdit.text != null && poundEdit.text.toString().isNotEmpty() && !NumberChecks.isFloat(
                poundEdit.text.toString()
            )
        ) {
            poundEdit.error = getString(R.string.all_checkyourinput)
            return -1f
        }
        return 0f
    }

    /**
     * Returns 0 for empty or non-integer text and sets no error itself; the Save handler treats 0
     * as missing stones and shows the error there.
     */
    private fun readStoneInput(): Int {
        return if (stoneEdit.text != null && stoneEdit.text.toString()
                .isNotEmpty() && NumberChecks.isInt(
                stoneEdit.text.toString()
            )
        ) stoneEdit.text.toString()
            .toInt() else 0
    }

    /**
     * Result codes other than OK and RESULT_ERROR, such as a cancelled picker, leave the current
     * photo untouched. Any failure on the OK path or an error result is recorded and clears the
     * photo.
     */
    private fun handleCameraResult(result: ActivityResult) {
        try {
            if (result.resultCode == Activity.RESULT_OK) {
                val file = ImagePicker.getFile(result.data)
                    ?: throw Exception("File is null after taking photo")
                // An unreadable or empty file is turned into an exception so that it takes the
                // same clearing path as a picker error.
                val photoBytes = FileUtils.readBytes(file)
                if (photoBytes == null || photoBytes.isEmpty()) {
                    throw Exception("Photo is null or empty after taking photo")
                }
                setPhotoBytes(photoBytes)
            } else if (result.resultCode == ImagePicker.RESULT_ERROR) {
                throw Exception(
                    "ResultCode states error after taking photo. Message: " + ImagePicker.getError(
                        result.data
                    )
                )
            }
        } catch (e: Exception) {
            crashReporter.recordException(e)
            setPhotoBytes(null)
        }
    }

    /**
     * In edit mode, copies the entry's photo, date, time, remark and weight into the fields; in
     * add mode, uses the current date and time and clears every text field. It then sets the unit
     * label and layout and finally calls updateButtons, which needs date and photoBytes set above.
     */
    private fun populateFields() {
        if (bodyWeight != null) {
            photoBytes = bodyWeight!!.photo
            date = bodyWeight!!.localDateTime.toLocalDate()
            dateTime = bodyWeight!!.localDateTime
            dateButton.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(
                bodyWeight!!.localDateTime.toDate()
            )
            timeButton.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(
                bodyWeight!!.localDateTime.toDate()
            )
            remarkEdit.setText(bodyWeight!!.remark)
            titleView.text = resources.getString(R.string.dialog_bodyweightedit_editbodyweight)
            // For stones the stored weight is split by poundsToStones and getPoundsPartOfStone
            // into the two fields; other units show the stored number as is.
            if (weightUnit === WeightUnit.STONE) {
                val stones = dataStore.poundsToStones(bodyWeight!!.weight)
                val pounds = dataStore.getPoundsPartOfStone(bodyWeight!!.weight)
                stoneEdit.setText(stones.toString())
                poundEdit.setText(pounds.toString())
            } else {
                weightEdit.setText(bodyWeight!!.weight.toString())
            }
        } else {
            date = LocalDate()
            dateTime = LocalDateTime()
            dateButton.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date
                .toDate())
            timeButton.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(dateTime
                .toDate())
            weightEdit.setText("")
            stoneEdit.setText("")
            poundEdit.setText("")
            remarkEdit.setText("")
            titleView.text = resources.getString(R.string.dialog_bodyweightedit_addbodyweight)
        }
        // Entries 0, 1 and 2 of the unit array label kilograms, pounds and stones; any other unit
        // falls back to the kilogram label with the single-number layout.
        if (weightUnit === WeightUnit.KILOGRAM) {
            unitView.text = resources.getStringArray(R.array.all_weightunitarray)[0]
            standardWeightLayout.visibility = View.VISIBLE
            stoneWeightLayout.visibility = View.GONE
        } else if (weightUnit === WeightUnit.POUNDS) {
            unitView.text = resources.getStringArray(R.array.all_weightunitarray)[1]
            standardWeightLayout.visibility = View.VISIBLE
            stoneWeightLayout.visibility = View.GONE
        } else if (weightUnit === WeightUnit.STONE) {
            unitView.text = resources.getStringArray(R.array.all_weightunitarray)[2]
            standardWeightLayout.visibility = View.GONE
            stoneWeightLayout.visibility = View.VISIBLE
        } else {
            unitView.text = resources.getStringArray(R.array.all_weightunitarray)[0]
            standardWeightLayout.visibility = View.VISIBLE
            stoneWeightLayout.visibility = View.GONE
        }
        updateButtons()
    }

    /**
     * Picks one of three photo states: a stored photo shows only Delete. A non-premium user whose
     * chosen date already has a weight gets a disabled Take photo button and the limit notice.
     * Otherwise Take photo is enabled.
     */
    private fun updateButtons() {
        if (photoBytes != null) {
            takePhotoButton.visibility = View.GONE
            deletePhotoButton.visibility = View.VISIBLE
            photoLimitView.visibility = View.GONE
        } else if (!BillingManager.isPremium(context) && dataStore.hasWeightOn(date)) {
            takePhotoButton.visibility = View.VISIBLE
            takePhotoButton.isEnabled = false
            deletePhotoButton.visibility = View.GONE
            photoLimitView.visibility = View.VISIBLE
        } else {
            takePhotoButton.visibility = View.VISIBLE
            takePhotoButton.isEnabled = true
            deletePhotoButton.visibility = View.GONE
            photoLimitView.visibility = View.GONE
        }
    }

    /**
     * Only the Yes button clears the photo; No just closes the question.
     */
    fun confirmDeletePhoto() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.dialog_bodyweightedit_photodeletequestion)
        builder.setPositiveButton(
            R.string.fragment_overview_yes
        ) { dialog: DialogInterface?, which: Int -> setPhotoBytes(null) }
        builder.setNegativeButton(
            R.string.fragment_overview_no
        ) { dialog: DialogInterface?, which: Int -> }
        val dialog = builder.create()
        dialog.show()
    }

    fun setListener(callback: DialogCallback?) {
        this.callback = callback
    }

    /**
     * Toggles only the Take and Delete buttons; it does not touch the limit notice or the enabled
     * state that updateButtons sets. An empty array is stored as is but shown as no photo.
     */
    fun setPhotoBytes(photoBytes: ByteArray?) {
        this.photoBytes = photoBytes
        if (photoBytes != null && photoBytes.isNotEmpty()) {
            takePhotoButton.visibility = View.GONE
            deletePhotoButton.visibility = View.VISIBLE
        } else {
            takePhotoButton.visibility = View.VISIBLE
            deletePhotoButton.visibility = View.GONE
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dataStore = CalorieManager.getInstance(requireActivity())
        dialogView = requireActivity().layoutInflater.inflate(R.layout.dialog_bodyweightentry, null)
        weightEdit = dialogView.findViewById(R.id.edittext_bodyweightedit_weight)
        stoneEdit = dialogView.findViewById(R.id.edittext_bodyweightedit_stone)
        poundEdit = dialogView.findViewById(R.id.edittext_bodyweightedit_pound)
        titleView = dialogView.findViewById(R.id.textview_bodyweightentry_title)
        unitView = dialogView.findViewById(R.id.textview_bodyweightedit_bodyweightunit)
        remarkEdit = dialogView.findViewById(R.id.edittext_bodyweightedit_remark)
        dateButton = dialogView.findViewById(R.id.button_bodyweightedit_date)
        timeButton = dialogView.findViewById(R.id.button_bodyweightedit_time)
        takePhotoButton = dialogView.findViewById(R.id.button_bodyweightedit_takephoto)
        deletePhotoButton = dialogView.findViewById(R.id.button_bodyweightedit_deletephoto)
        photoLimitView = dialogView.findViewById(R.id.textview_bodyweightedit_takephotolimitreached)
        standardWeightLayout = dialogView.findViewById(R.id.linearlayout_bodyweightedit_standardbodyweight)
        stoneWeightLayout = dialogView.findViewById(R.id.linearlayout_bodyweightedit_stonebodyweight)
        // A missing argument or a missing "BodyWeight" key keeps bodyWeight null, so the dialog
        // opens in add mode.
        if (arguments != null) {
            val bw = requireArguments().getSerializable("BodyWeight")
            if (bw != null) {
                bodyWeight = bw as BodyWeight
            }
        }
        // The unit is stored as a string index into WeightUnit.values(), defaulting to "0". A
        // non-numeric or out-of-range value throws here.
        val selectedWeightUnit = dataStore.preferences.getString(
            getString(R.string.all_settings_bodyweightunit), "0"
        )!!.toInt()
        weightUnit = WeightUnit.values()[selectedWeightUnit]
        populateFields()
        // Focus goes to the stones field for the stone unit and to the single weight field
        // otherwise.
        if (weightUnit === WeightUnit.STONE) {
            stoneEdit.requestFocus()
        } else {
            weightEdit.requestFocus()
        }
        // The picker opens on the entry's date, or on today, rather than on the last picked date.
        // Its months count from zero, so Joda month 3 is passed as 2 and the callback adds 1 back.
        // After a pick, updateButtons rechecks the photo limit for the new day.
        dateButton.setOnClickListener { v: View? ->
            val dt =
                if (bodyWeight != null) bodyWeight!!.localDateTime else LocalDateTime()
            val dialog = DatePickerDialog.newInstance(
                { view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                    date = LocalDate(year, monthOfYear + 1, dayOfMonth)
                    dateButton.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(
                        date.toDate()
                    )
                    updateButtons()
                }, dt.year, dt.monthOfYear - 1, dt.dayOfMonth
            )
            dialog.show(parentFragmentManager, "Datepickerdialog")
        }
        // The new dateTime keeps the day of dt, but only its hour and minute matter on save, where
        // the day comes from date.
        timeButton.setOnClickListener { v: View? ->
            val dt =
                if (bodyWeight != null) bodyWeight!!.localDateTime else LocalDateTime()
            val onTimeSetListener = TimePickerDialog.OnTimeSetListener { view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int ->
                dateTime =
                    LocalDateTime(dt.year, dt.monthOfYear, dt.dayOfMonth, hourOfDay, minute)
                timeButton.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(dateTime
                    .toDate())
            }
            val dialog = TimePickerDialog.newInstance(
                onTimeSetListener, dt.hourOfDay, dt.minuteOfHour,
                android.text.format.DateFormat.is24HourFormat(requireActivity())
            )
            dialog.show(parentFragmentManager, "Timepickerdialog")
        }
        // Opens the image picker with a square crop, results capped at 1080 by 1080 and
        // ImageProvider.BOTH. The outcome reaches handleCameraResult through photoLauncher.
        takePhotoButton.setOnClickListener { v: View? ->
            ImagePicker.with(requireActivity())
                .crop()
                .cropSquare()
                .maxResultSize(1080, 1080, true)
                .provider(ImageProvider.BOTH)
                .createIntentFromDialog { intent: Intent -> photoLauncher.launch(intent) }
        }
        deletePhotoButton.setOnClickListener { v: View? -> confirmDeletePhoto() }
        // onStart replaces the Save button's click listener, so this lambda does not run once the
        // dialog has started; the handler there calls onConfirm instead.
        val builder = AlertDialog.Builder(requireActivity())
        builder.setPositiveButton(
            R.string.all_save
        ) { dialog: DialogInterface?, which: Int ->
            if (callback != null) {
                callback!!.onConfirm()
            }
        }
        // Cancel keeps AlertDialog's own handling, so the dialog closes after onCancel.
        builder.setNegativeButton(
            R.string.all_cancel
        ) { dialog: DialogInterface?, which: Int ->
            if (callback != null) {
                callback!!.onCancel()
            }
        }
        builder.setView(dialogView)
        val dialog = builder.create()
        // Keeps the keyboard open so the focused weight field can be typed into at once.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        return dialog
    }

    /**
     * registerForActivityResult has to be called before the fragment is created, so the launcher
     * is set up here rather than in onCreateDialog or on click.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        crashReporter = FirebaseCrashlytics.getInstance()
        photoLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult -> handleCameraResult(result) }
    }

    /**
     * getButton returns the button only after the dialog is shown, which happens in super.onStart.
     * Setting the listener directly stops AlertDialog from closing on Save, so invalid input keeps
     * the dialog open.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog as AlertDialog?
        if (dialog != null) {
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener { _ ->
                var weight = 0f
                var allCorrect: Boolean
                // Zero or unreadable stones are rejected with an error on that field, and pounds
                // of -1 are rejected with the error readPoundsInput already set. For example, 11
                // stones and 4 pounds is passed as stoneAndPoundsToPounds(11, 4.0).
                if (weightUnit === WeightUnit.STONE) {
                    val stone = readStoneInput()
                    val pounds = readPoundsInput()
                    if (stone == 0) {
                        stoneEdit.error = getString(R.string.dialog_bodyweightedit_entercurrentbodyweight)
                        allCorrect = false
                    } else if (pounds < 0) {
                        allCorrect = false
                    } else {
                        allCorrect = true
                        weight = dataStore.stoneAndPoundsToPounds(stone, pounds)
                    }
                } else {
                    // Empty text asks for the weight, non-numeric text asks to check the input,
                    // and valid text is parsed with commas turned into dots.
                    if (weightEdit.text == null || weightEdit.text.toString()
                            .isEmpty()
                    ) {
                        weightEdit.error = getString(R.string.dialog_bodyweightedit_entercurrentbodyweight)
                        allCorrect = false
                    } else if (!NumberChecks.isFloat(weightEdit.text.toString())) {
                        weightEdit.error = getString(R.string.all_checkyourinput)
                        allCorrect = false
                    } else {
                        allCorrect = true
                        weight = weightEdit.text.toString().replace(",", ".").toFloat()
                    }
                }
                if (allCorrect) {
                    try {
                        // Joins the day from date with the hour and minute from dateTime; seconds
                        // are dropped.
                        val dt = LocalDateTime(
                            date.year, date.monthOfYear, date.dayOfMonth,
                            dateTime.hourOfDay, dateTime.minuteOfHour
                        )
                        val currentBodyWeight = bodyWeight
                        val photoExists = photoBytes != null && photoBytes!!.isNotEmpty()
                        // Edit mode updates the passed entry in place. Add mode creates the entry
                        // through addBodyWeight, then sets the remark and photo on it and writes
                        // it again with updateBodyWeight.
                        if (currentBodyWeight != null) {
                            currentBodyWeight.localDateTime = dt
                            currentBodyWeight.weight = weight
                            currentBodyWeight.remark = remarkEdit.text.toString()
                            currentBodyWeight.setHasPhoto(photoExists)
                            currentBodyWeight.photo = photoBytes
                            dataStore.updateBodyWeight(currentBodyWeight)
                        } else {
                            bodyWeight = dataStore.addBodyWeight(dt, weight)
                            bodyWeight!!.remark = remarkEdit.text.toString()
                            bodyWeight!!.setHasPhoto(photoExists)
                            bodyWeight!!.photo = photoBytes
                            dataStore.updateBodyWeight(bodyWeight)
                        }
                    } catch (e: Exception) {
                        Toast.makeText(
                            requireActivity(),
                            resources.getString(R.string.all_checkyourinput),
                            Toast.LENGTH_LONG
                        )
                            .show()
                        // Nothing was saved, so the dialog stays open and the caller is not told.
                        return@setOnClickListener
                    }
                    // One base event is logged on every save, plus one event when a photo is
                    // attached and one when the remark is not empty.
                    val analyticsData = Bundle()
                    dataStore.getAnalytics().logEvent("bodyweight_captured", analyticsData)
                    // bodyWeight is non-null here because both branches above either had it
                    // already or assigned it.
                    if (bodyWeight!!.hasPhoto()) {
                        dataStore.getAnalytics()
                            .logEvent("bodyweight_captured_withphoto", analyticsData)
                    }
                    if (!remarkEdit.text.toString().isEmpty()) {
                        dataStore.getAnalytics()
                            .logEvent("bodyweight_captured_personalnote", analyticsData)
                    }
                    if (callback != null) {
                        callback!!.onConfirm()
                    }
                    // Needed because the replaced listener no longer closes the dialog by itself.
                    dismiss()
                } else {
                    // Invalid input only shows a toast; the dialog stays open with the field
                    // errors set above.
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.all_checkyourinput),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        }
    }
}
