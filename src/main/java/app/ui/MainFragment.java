/*
 * Runs the app's main day screen: it shows one selected day's calorie target, eaten and exercise
 * calories, a gauge and the body weight goal, and sends taps on to dialogs and activities that add
 * or change data. onCreateView binds the views, wires every listener and then calls refreshDay.
 * refreshDay loads or creates the day's CalorieEntry through the CalorieManager, caches its totals
 * in fields and redraws the gauge, the fixed-value buttons, the texts and the visible input panel.
 * Most dialogs report back through a DialogCallback whose confirm path calls refreshDay again, and
 * onResume does the same, so the screen is rebuilt from stored data rather than patched in place.
 * selectedDate is the shared state: the day and calendar controls move it, and it is passed to
 * each dialog or activity, while preferences hold the panel choice, hint flags and timestamps.
 * Ads, an Amplify prompt and a survey request are set up during view creation.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.adapters.FixedValueAdapter;
import billing.BillingManager;
import app.core.AdsHelper;
import app.core.RemoteConfig;
import app.core.ResultCallback;
import decorations.ItemSpacingDecoration;
import app.dialogs.BodyWeightDialogFragment;
import app.dialogs.BodyWeightGoalDialog;
import app.dialogs.CaloriesReminderDialog;
import app.dialogs.ExerciseQuickInputDialog;
import app.dialogs.PersonalNoteDialog;
import app.dialogs.PremiumDialogFragment;
import app.dialogs.QuickCalorieInputDialog;
import app.dialogs.SetCalorieNeedsDialogFragment;
import app.dialogs.SetCalorieNeedsGlobalDialogFragment;
import app.dialogs.WeighReminderDialog;

import listeners.CustomButtonListener;
import callbacks.DialogCallback;

import app.calorie.manager.CalorieManager;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.DataStore.Entities.BodyWeight;
import galnelia.fastcaloriecounter.DataStore.Entities.CalorieEntry;
import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.DataStore.Enums.WeightUnit;
import galnelia.fastcaloriecounter.Ui.CustomButtonActivity;
import galnelia.fastcaloriecounter.Ui.ExercisesActivity;
import galnelia.fastcaloriecounter.Ui.FoodsActivity;
import galnelia.fastcaloriecounter.Ui.HistoryActivity;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

import pl.pawelkleczkowski.customgauge.CustomGauge;

/**
 * Most methods read dataManager, selectedDate and the bound views, so they may only run after
 * onCreateView has set them, and anything that reads calorieEntry needs refreshDay to have run at
 * least once.
 */
public class MainFragment extends Fragment {

    /**
     * The inflated layout; checkCalorieNeedsReached anchors its snackbar on it.
     */
    private View rootView;
    private TextView desiredBodyWeightText, differenceBodyWeightText, currentBodyWeightText, calorieNeedsText, consumedCaloriesText, exerciseCaloriesText;
    /**
     * The day being shown. It starts as today in onCreateView and changes only through the day,
     * today and calendar controls, each of which then calls refreshDay.
     */
    private LocalDate selectedDate;
    private TextView caloriesGaugeText, currentDayText, openCalorieHistoryText, sendFeedbackText;
    private LinearLayout fixedValuesLayout, foodsLayout, exercisesLayout;
    private ImageButton searchFoodButton, searchExercisesButton, editCalorieNeedsButton, editCustomWeightGoalButton, createWeightEntryButton, customButtonsButton, weightDiaryReminderButton, caloriesReminderButton, nextDayButton, previousDayButton, calendarTodayButton, calendarSelectButton, calorieHistoryButton, closeCalorieHistoryHintButton, closeFeedbackHintButton, personalNoteButton, removeNativeAdButton, closeBackupHintButton;
    private RadioButton inputMask1Radio, inputMask2Radio, inputMask3Radio;
    private EditText searchFoodEdit, exerciseSearchEdit;
    private FancyButton customFoodsButton, favoriteFoodsButton, favoriteExercisesButton, exercisesQuickInputButton;
    private FloatingActionButton quickInputButton;
    private CardView calorieHistoryHintCard, feedbackHintCard, caloriesOverviewCard, nativeAdCard, backupHintCard;
    /**
     * Shared CalorieManager instance that supplies preferences, analytics and storage. It is set
     * first in onCreateView because nearly every later step reads it.
     */
    private CalorieManager dataManager;
    private RecyclerView fixedValuesRecycler;
    /**
     * Entry for selectedDate, replaced on every refreshDay. onCustomButtonClicked is the one place
     * here that edits it and saves it back.
     */
    private CalorieEntry calorieEntry;
    private FirebaseCrashlytics crashLogger;
    /**
     * First element of the manager's body weight list, taken as the newest entry; null until a
     * refresh finds at least one weight.
     */
    private BodyWeight latestBodyWeight;
    private CustomGauge caloriesGauge;
    /**
     * Last toast shown for a fixed-value tap, kept so the next tap can cancel it before showing
     * its own.
     */
    private Toast toast;
    /**
     * Totals cached from calorieEntry by refreshDay; the gauge, the texts and the fixed-value
     * arithmetic all read these copies.
     */
    private int consumedCalories;
    private int exerciseCalories;

    private TemplateView nativeAdTemplate;

    /**
     * A ready interstitial, or null while loading, after a failed load and from the moment one is
     * shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Shared by the history button and the gauge; opens the history screen for the shown day, with
     * the LocalDate passed as a serializable Date extra.
     */
    private View.OnClickListener openCalorieHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent historyactivity = new Intent(getActivity(), HistoryActivity.class);
            historyactivity.putExtra("Date", selectedDate);

            startActivity(historyactivity);
        }
    };

    /**
     * Clears the field first so no older ad is shown while the new one loads. On success a
     * full-screen callback is attached that starts the next load once the ad is dismissed or fails
     * to show, so at most one ad is held and a fresh one follows each use.
     */
    private void loadInterstitialAd() {
        interstitialAd = null;

        AdsHelper.loadAd(getContext(), AdsHelper.getInterstitialAdId(getContext()), new ResultCallback<InterstitialAd>() {
            @Override
            public void onSuccess(InterstitialAd result) {
                interstitialAd = result;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show is recorded as a non-fatal exception carrying the ad
                        // error's message before the reload.
                        FirebaseCrashlytics.getInstance().recordException(new Exception(adError.getMessage()));

                        loadInterstitialAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad appears, so another confirm in
                        // showBodyWeightEntryDialog finds null and cannot show the same ad twice
                        // before the reload after dismissal.
                        interstitialAd = null;
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // A failed load leaves no ad, and nothing here retries it until the next
                // onCreateView.
                interstitialAd = null;
            }
        });
    }

    /**
     * Rebuilds the fixed-value button grid from the manager on each refresh, with a new
     * three-column vertical staggered layout and a new adapter each time, so buttons edited on the
     * custom button screen appear after returning. A tap on any button goes to
     * onCustomButtonClicked.
     */
    private void loadFixedValues() {
        ArrayList<CustomButton> customButtons = dataManager.getCustomButtons(false, new LocalTime(), new LocalTime());

        fixedValuesRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        FixedValueAdapter fixedValueAdapter = new FixedValueAdapter(getContext(), customButtons);
        fixedValueAdapter.setListener(new CustomButtonListener() {
            @Override
            public void onButtonClicked(CustomButton button) {
                onCustomButtonClicked(button);
            }
        });

        fixedValuesRecycler.setAdapter(fixedValueAdapter);
    }

    /**
     * The native ad card is shown only when ads should show and the remote flag is on; otherwise
     * it is hidden at once. The card is made visible before the request finishes and is hidden
     * again if loading fails.
     */
    private void loadNativeAd() {
        if(AdsHelper.shouldShowAds(getContext()) && RemoteConfig.migrateBottomNavigationSetting(getContext())) {
            nativeAdCard.setVisibility(View.VISIBLE);

            AdLoader.Builder adLoader = new AdLoader.Builder(getContext(), AdsHelper.getMainNativeAdId(getContext()));

            adLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // The ad may arrive after the fragment is detached; with no context it is
                    // destroyed instead of being bound to views that are gone.
                    if (getContext() == null) {
                        nativeAd.destroy();
                        return;
                    }

                    // Styles are built from the current context before the ad is bound, and the
                    // card is set visible again afterwards.
                    nativeAdTemplate.setStyles(AdsHelper.createAdStyle(getContext()));
                    nativeAdTemplate.setNativeAd(nativeAd);
                    nativeAdCard.setVisibility(View.VISIBLE);
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Failure hides the card so no empty frame stays on screen, and the error
                    // message is recorded as a non-fatal exception.
                    nativeAdCard.setVisibility(View.GONE);

                    FirebaseCrashlytics.getInstance().recordException(new Exception(adError.getMessage()));
                }
            });

            // Default native ad options and an empty ad request are used; building the loader and
            // starting the load happen in one chain.
            adLoader.withNativeAdOptions(new NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
        }
        else
            nativeAdCard.setVisibility(View.GONE);
    }

    /**
     * navigationPosition picks the tab the activity opens on: 0 with the text from the search
     * field, or 1 with a null query for favourites. The day goes as the LocalDate itself under
     * Date.
     */
    private void openExercises(int navigationPosition, String searchQuery) {
        Intent exercisesActivity = new Intent(getActivity(), ExercisesActivity.class);
        exercisesActivity.putExtra("NavigationPosition", navigationPosition);
        exercisesActivity.putExtra("SearchQuery", searchQuery);
        exercisesActivity.putExtra("Date", selectedDate);

        startActivity(exercisesActivity);
    }

    /**
     * Uses the same positions as openExercises plus 2 for custom foods, but sends the day as epoch
     * milliseconds of the start of selectedDate in the default time zone, under
     * SelectedDateMillis.
     */
    private void openFoods(int navigationPosition, String searchQuery) {
        Intent foodsActivity = new Intent(getActivity(), FoodsActivity.class);
        foodsActivity.putExtra("NavigationPosition", navigationPosition);
        foodsActivity.putExtra("SearchQuery", searchQuery);
        foodsActivity.putExtra("SelectedDateMillis", selectedDate.toDate().getTime());

        startActivity(foodsActivity);
    }

    /**
     * A stored mask of 1 shows the fixed-value buttons and 2 shows the exercise panel. Any other
     * value, including 3, shows the food panel, so exactly one of the three layouts is visible.
     */
    private void updateInputMaskVisibility() {
        int inputMask = dataManager.getPreferences().getInt(getString(R.string.all_settings_inputmask), 1);

        if(inputMask == 1) {
            fixedValuesLayout.setVisibility(View.VISIBLE);
            foodsLayout.setVisibility(View.GONE);
            exercisesLayout.setVisibility(View.GONE);
        }
        else if(inputMask == 2) {
            fixedValuesLayout.setVisibility(View.GONE);
            foodsLayout.setVisibility(View.GONE);
            exercisesLayout.setVisibility(View.VISIBLE);
        }
        else {
            foodsLayout.setVisibility(View.VISIBLE);
            fixedValuesLayout.setVisibility(View.GONE);
            exercisesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the calorie figures and the three body weight texts from the cached totals, the
     * preferences and latestBodyWeight.
     */
    private void updateCaloriesTexts() {
        // Exercise calories raise the day's allowance. Example: target 2000, exercise 300 and
        // consumed 2500 give -200, shown as 200 with the over text; consumed 1800 gives 500 with
        // the left text.
        int caloriesLeft = calorieEntry.getTarget() + exerciseCalories - consumedCalories;

        caloriesGaugeText.setText((caloriesLeft < 0 ?
                caloriesLeft * (-1) :
                caloriesLeft) + "\n" + (caloriesLeft < 0 ?
                getResources().getString(R.string.fragment_main_kcalover) :
                getResources().getString(R.string.fragment_main_kcalleft)));

        calorieNeedsText.setText(Integer.toString(calorieEntry.getTarget()));
        consumedCaloriesText.setText(Integer.toString(consumedCalories));
        exerciseCaloriesText.setText(Integer.toString(exerciseCalories));

        // A negative total is not changed here, only reported as a non-fatal exception.
        if(consumedCalories < 0)
            crashLogger.recordException(new Exception("Total calories is negative"));

        // Both goals default to 0, which is read as unset.
        float customBodyWeight = dataManager.getPreferences().getFloat(getString(R.string.all_settings_custombodyweightgoal), 0);
        float desiredBodyWeight = dataManager.getPreferences().getFloat(getString(R.string.all_settings_calculatedbodyweightgoal), 0);

        // Index 0 of this array serves as the kilogram label and index 1 as the pound label.
        String[] units = getResources().getStringArray(R.array.all_weightunitarray);
        // The unit is stored as a string holding an index into WeightUnit's constants, defaulting
        // to 0 when nothing is saved; the value must be a valid index.
        int selectedUnit = Integer.parseInt(dataManager
                .getPreferences()
                .getString(getString(R.string.all_settings_bodyweightunit), "0"));

        WeightUnit selectedWeightUnit = WeightUnit.values()[selectedUnit];

        // A custom goal above 0 wins and is used without conversion. Otherwise a calculated goal
        // above 0 is treated as kilograms: it is converted with kgToPounds for pounds and stone
        // and kept as is for other units. With neither set the goal is 0.
        if(customBodyWeight > 0)
            desiredBodyWeight = customBodyWeight;
        else if(desiredBodyWeight > 0) {
            if(!(selectedWeightUnit == WeightUnit.POUNDS || selectedWeightUnit == WeightUnit.STONE))
                desiredBodyWeight = desiredBodyWeight;
            else
                desiredBodyWeight = dataManager.kgToPounds(desiredBodyWeight);
        }
        else
            desiredBodyWeight = 0;

        // In stone mode the goal is passed to the stone helpers as a pound value, split into whole
        // stones and the remaining pounds. A goal of 0 shows "-" as in the layout, and so does
        // the difference, which needs a goal.
        desiredBodyWeightText.setText("-");
        differenceBodyWeightText.setText("-");
        if(desiredBodyWeight != 0) {
            if (selectedWeightUnit == WeightUnit.STONE) {
                int stStone = dataManager.poundsToStones(desiredBodyWeight);
                float pounds = dataManager.getPoundsPartOfStone(desiredBodyWeight);

                desiredBodyWeightText.setText(getString(R.string.all_st_lbs_placeholder, Integer.toString(stStone), Float.toString(pounds)));
            } else {
                // Other units append the label after a space, so 72.5 in kilograms becomes the
                // number, a space and units[0]; an unrecognised unit falls back to the kilogram
                // label.
                String desiredBodyWeightString = desiredBodyWeight + " ";

                if(selectedWeightUnit == WeightUnit.KILOGRAM)
                    desiredBodyWeightString += units[0];
                else if(selectedWeightUnit == WeightUnit.POUNDS)
                    desiredBodyWeightString += units[1];
                else // Failed to retrieve unit
                    desiredBodyWeightString += units[0];

                desiredBodyWeightText.setText(desiredBodyWeightString);
            }
        }

        // The latest weight is shown as stored, with no unit conversion, and in stone mode it is
        // split like the goal; with no weight the text is left unchanged.
        if(latestBodyWeight != null) {
            if (selectedWeightUnit == WeightUnit.STONE) {
                int stStone = dataManager.poundsToStones(latestBodyWeight.getWeight());
                float pounds = dataManager.getPoundsPartOfStone(latestBodyWeight.getWeight());

                currentBodyWeightText.setText(getString(R.string.all_st_lbs_placeholder, Integer.toString(stStone), Float.toString(pounds)));
            } else {
                String currentBodyWeightString = latestBodyWeight.getWeight() + " ";

                if(selectedWeightUnit == WeightUnit.KILOGRAM)
                    currentBodyWeightString += units[0];
                else if(selectedWeightUnit == WeightUnit.POUNDS)
                    currentBodyWeightString += units[1];
                else // Failed to retrieve unit
                    currentBodyWeightString += units[0];

                currentBodyWeightText.setText(currentBodyWeightString);

            }
        }

        // The difference needs both a weight and a goal above 0. It is rounded to two decimals and
        // shown without sign, so being above or below the goal looks the same. Example: 80.456 and
        // 75 give 545.6 after scaling, rounded to 546, so 5.46; 70 and 75 give -5, shown as 5.
        if(latestBodyWeight != null && desiredBodyWeight > 0) {
            float differenceBodyWeight = Math.round(((latestBodyWeight.getWeight() - desiredBodyWeight) * 100f)) / 100f;

            if(differenceBodyWeight < 0)
                differenceBodyWeight = Math.abs(differenceBodyWeight);

            // In stone mode the rounded difference goes through the same stone helpers as the goal
            // and the current weight.
            if (selectedWeightUnit == WeightUnit.STONE) {
                int stStone = dataManager.poundsToStones(differenceBodyWeight);
                float pounds = dataManager.getPoundsPartOfStone(differenceBodyWeight);

                differenceBodyWeightText.setText(getString(R.string.all_st_lbs_placeholder, Integer.toString(stStone), Float.toString(pounds)));
            } else {
                String differenceBodyWeightString = differenceBodyWeight + " ";

                if(selectedWeightUnit == WeightUnit.KILOGRAM)
                    differenceBodyWeightString += units[0];
                else if(selectedWeightUnit == WeightUnit.POUNDS)
                    differenceBodyWeightString += units[1];
                else // Failed to retrieve unit
                    differenceBodyWeightString += units[0];

                differenceBodyWeightText.setText(differenceBodyWeightString);
            }
        }
    }

    /**
     * Shows the backup hint once seven whole days have passed since first start-up while it has
     * never been closed, or seven days after it was last closed. With neither a start-up date nor
     * a close time stored, both tests fail and the card stays hidden.
     */
    private void updateBackupHint() {
        long firstStartUp = dataManager.getPreferences().getLong(getString(R.string.all_settings_firststartupdate), 0);
        long lastShowed = dataManager.getPreferences().getLong(getString(R.string.all_settings_backuphint_lastshowed), 0);

        LocalDateTime firstStartupDate = new LocalDateTime(firstStartUp);
        LocalDateTime lastShowedDate = new LocalDateTime(lastShowed);

        if((lastShowed == 0 && firstStartUp > 0 && Days.daysBetween(firstStartupDate, new LocalDateTime()).getDays() >= 7) ||
                (lastShowed > 0 && Days.daysBetween(lastShowedDate, new LocalDateTime()).getDays() >= 7))
            backupHintCard.setVisibility(View.VISIBLE);
        else
            backupHintCard.setVisibility(View.GONE);
    }

    /**
     * Runs only while the remote flag that also hides the quick input button is off. Needs are the
     * target plus exercise calories. One shared preference flag makes the snackbar appear once per
     * crossing: it is set when consumption reaches the needs and cleared whenever consumption
     * falls below them. Example: target 2000 plus 200 exercise gives 2200; 2250 consumed shows the
     * snackbar once, later checks at 2300 stay silent, and dropping to 2100 arms it again.
     */
    private void checkCalorieNeedsReached() {
        if(!RemoteConfig.migrateBottomNavigationSetting(getContext())) {
            boolean calorieNeedsReachedShowed = dataManager.getPreferences().getBoolean(getString(R.string.all_settings_calorieneedsreachedshowed), false);

            // Totals come from calorieEntry, so callers refresh the day first, as both callers
            // here do.
            int caloriesConsumed = calorieEntry.getConsumedTotal();
            int calorieNeeds = calorieEntry.getTarget() + calorieEntry.getExerciseTotal();

            if (!calorieNeedsReachedShowed && caloriesConsumed >= calorieNeeds) {
                Snackbar.make(rootView, getString(R.string.fragment_main_calorieneedsreached), BaseTransientBottomBar.LENGTH_LONG).show();

                dataManager.getPreferences().edit().putBoolean(getString(R.string.all_settings_calorieneedsreachedshowed), true).apply();
            } else if (caloriesConsumed < calorieNeeds)
                dataManager.getPreferences().edit().putBoolean(getString(R.string.all_settings_calorieneedsreachedshowed), false).apply();
        }
    }

    /**
     * Confirm refreshes so a changed global target shows at once; cancel does nothing. The other
     * dialogs below follow the same pattern.
     */
    private void showSetCalorieNeedsGlobalDialog() {
        SetCalorieNeedsGlobalDialogFragment setCalorieNeedsGlobalDialogFragment = new SetCalorieNeedsGlobalDialogFragment();
        setCalorieNeedsGlobalDialogFragment.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                refreshDay();
            }

            @Override
            public void onCancel() {

            }
        });

        setCalorieNeedsGlobalDialogFragment.show(getParentFragmentManager(), "SetCalorieNeedsGlobalDialog");
    }

    /**
     * Reached only through the reminder button's premium or first-week check.
     */
    private void showCaloriesReminderDialog() {
        CaloriesReminderDialog caloriesReminderDialog = new CaloriesReminderDialog();
        caloriesReminderDialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                refreshDay();
            }
        });

        caloriesReminderDialog.show(getFragmentManager(), "CaloriesReminderDialog");
    }

    /**
     * A null "BodyWeight" argument opens the dialog without an existing entry. On confirm, the
     * interstitial is used only if one has loaded. The snackbar step recalculates the calorie
     * needs before the refresh, so the new target is shown.
     */
    private void showBodyWeightEntryDialog() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BodyWeight", null);

        BodyWeightDialogFragment bodyWeightEntryFragment = new BodyWeightDialogFragment();
        bodyWeightEntryFragment.setArguments(bundle);
        bodyWeightEntryFragment.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                if(interstitialAd != null)
                    interstitialAd.show(getActivity());

                showCalorieNeedsChangedSnackbar();

                refreshDay();
            }

            @Override
            public void onCancel() {

            }
        });

        bodyWeightEntryFragment.show(getFragmentManager(), "BodyWeightEntryDialog");
    }

    /**
     * The exercise dialog gets selectedDate under Date, so what it adds belongs to the shown day.
     */
    private void showExerciseQuickInputDialog() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Date", selectedDate);

        ExerciseQuickInputDialog exerciseQuickInputDialog = new ExerciseQuickInputDialog();
        exerciseQuickInputDialog.setArguments(bundle);

        exerciseQuickInputDialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                refreshDay();
            }

            @Override
            public void onCancel() {

            }
        });

        exerciseQuickInputDialog.show(getParentFragmentManager(), "ExerciseQuickInputDialog");
    }

    /**
     * Keeps asking until the survey is marked completed: the first time once 24 hours have passed
     * since first start-up, then again three days after each ask. Declining or dismissing leaves
     * it incomplete, so the question comes back.
     */
    private void showFirstSurveyDialog() {
        long firstStartUp = dataManager.getPreferences().getLong(getString(R.string.all_settings_firststartupdate), 0);
        long firstSurveyLastAsked = dataManager.getPreferences().getLong(getString(R.string.all_settings_firstsurvey_lastasked), 0);
        boolean firstSurveyCompleted = dataManager.getPreferences().getBoolean(getString(R.string.all_settings_firstsurvey_completed), false);

        LocalDateTime firstStartUpDate = new LocalDateTime(firstStartUp);
        LocalDateTime firstSurveyLastAskedDate = new LocalDateTime(firstSurveyLastAsked);

        if(!firstSurveyCompleted) {
            if ((firstSurveyLastAsked == 0 && firstStartUp > 0 && Hours.hoursBetween(firstStartUpDate, new LocalDateTime()).getHours() >= 24) ||
                    (firstSurveyLastAsked > 0 && Days.daysBetween(firstSurveyLastAskedDate, new LocalDateTime()).getDays() >= 3)) {
                // The ask time is stored before the dialog shows, so recreating the view right
                // away does not ask a second time.
                dataManager.getPreferences().edit().putLong(getString(R.string.all_settings_firstsurvey_lastasked), new DateTime().getMillis()).apply();

                Bundle firstSurveyAskBundle = new Bundle();
                // One empty bundle is shared by the ask, accept and decline events.
                dataManager.getAnalytics().logEvent("firstsurvey_ask", firstSurveyAskBundle);

                AlertDialog.Builder firstSurveyBuilder = new AlertDialog.Builder(getContext());

                firstSurveyBuilder.setTitle(getString(R.string.dialog_firstsurvey_title));
                firstSurveyBuilder.setMessage(getString(R.string.dialog_firstsurvey_message));

                firstSurveyBuilder.setPositiveButton(getString(R.string.dialog_firstsurvey_positive), (dialog, which) -> {
                    dataManager.getAnalytics().logEvent("firstsurvey_positive", firstSurveyAskBundle);
                    // Accepting marks the survey completed before leaving the app, which ends all
                    // later asks.
                    dataManager.getPreferences().edit().putBoolean(getString(R.string.all_settings_firstsurvey_completed), true).apply();

                    // A German system language picks the German survey page; any other language
                    // gets the English one.
                    String firstSurveyURL = "de".equals(Locale.getDefault().getLanguage()) ? "https://survey.example/de" : "https://survey.example/en";

                    Intent firstSurveyIntent = new Intent(Intent.ACTION_VIEW);
                    firstSurveyIntent.setData(Uri.parse(firstSurveyURL));

                    startActivity(firstSurveyIntent);
                });

                firstSurveyBuilder.setNegativeButton(getString(R.string.dialog_firstsurvey_negative), (dialog, which) -> dataManager.getAnalytics().logEvent("firstsurvey_negative", firstSurveyAskBundle));

                firstSurveyBuilder.show();
            }
        }
    }

    private void showPersonalNoteDialog() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Date", selectedDate);

        PersonalNoteDialog personalNoteDialog = new PersonalNoteDialog();
        personalNoteDialog.setArguments(bundle);

        personalNoteDialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                refreshDay();
            }
        });

        personalNoteDialog.show(getParentFragmentManager(), "CalorieEntryPersonalNoteDialog");
    }

    /**
     * Shows the upgrade dialog with the given title and text. It has no callback, so nothing
     * refreshes after it closes.
     */
    private void showPremiumDialog(String title, String information) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Information", information);

        PremiumDialogFragment premiumDialog = new PremiumDialogFragment();
        premiumDialog.setArguments(bundle);
        premiumDialog.show(getFragmentManager(), "PremiumDialog");
    }

    private void showSetCustomBodyWeightGoalDialog() {
        BodyWeightGoalDialog bodyWeightGoalDialog = new BodyWeightGoalDialog();
        bodyWeightGoalDialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                refreshDay();
            }

            @Override
            public void onCancel() {

            }
        });

        bodyWeightGoalDialog.show(getFragmentManager(), "SetCustomBodyWeightGoalDialog");
    }

    /**
     * The entry is put in the bundle under its class's simple name.
     */
    private void showProfileDialog(CalorieEntry calorieEntry) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CalorieEntry.class.getSimpleName(), calorieEntry);

        SetCalorieNeedsDialogFragment setCalorieNeedsDialogFragment = new SetCalorieNeedsDialogFragment();
        setCalorieNeedsDialogFragment.setArguments(bundle);
        setCalorieNeedsDialogFragment.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                refreshDay();
            }

            @Override
            public void onCancel() {

            }
        });

        setCalorieNeedsDialogFragment.show(getFragmentManager(), "ProfileDialog");
    }

    private void showWeighReminderDialog() {
        WeighReminderDialog weighReminderDialog = new WeighReminderDialog();
        weighReminderDialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                refreshDay();
            }

            @Override
            public void onCancel() {

            }
        });

        weighReminderDialog.show(getFragmentManager(), "WeighReminderDialog");
    }

    /**
     * Applies a fixed-value button to the cached total, saves it, records history, shows a toast,
     * then refreshes and checks the needs snackbar. Negative buttons subtract, but the total is
     * clamped at 0 and only the amount actually removed is recorded. Example: 150 consumed and a
     * -200 button give -50, so the total becomes 0 and -150 is recorded; with 0 consumed the
     * change is 0, so there is no history entry or toast.
     */
    private void onCustomButtonClicked(CustomButton button) {
        // Every tap logs one general event and one for the sign of the button's value, with 0
        // counted as positive.
        dataManager.getAnalytics().logEvent("pressed_staticcaloriebutton_inapp", new Bundle());

        if(button.getCalories() >= 0)
            dataManager.getAnalytics().logEvent("pressed_staticcaloriebutton_positive", new Bundle());
        else
            dataManager.getAnalytics().logEvent("pressed_staticcaloriebutton_negative", new Bundle());

        int caloriesToAdd = button.getCalories();
        int newConsumedTotal = consumedCalories + caloriesToAdd;

        if(newConsumedTotal < 0) { // Total consumed calories can't fall below 0
            newConsumedTotal = 0;
            caloriesToAdd = (consumedCalories * -1); // Just subtract all consumed calories
        }

        // The entry is saved even when nothing changed, as with a 0 button.
        calorieEntry.setConsumed(newConsumedTotal);
        dataManager.updateCalorieEntry(calorieEntry);

        if(caloriesToAdd != 0) {
            // History stores the applied amount, the button's category, the current time and its
            // label, with 0 for the float argument.
            dataManager.addCalorieHistory(calorieEntry.getId(), button.getHistoryCategoryId(), new LocalDateTime(), caloriesToAdd, 0.0f, button.getLabel());

            // The previous toast is cancelled so quick taps replace messages instead of queueing
            // them.
            if (toast != null)
                toast.cancel();

            if(caloriesToAdd < 0) // Removing calories
                toast = Toast.makeText(getContext(), Math.abs(caloriesToAdd) + " " + getString(R.string.all_caloriesremoved), Toast.LENGTH_SHORT);
            else
                toast = Toast.makeText(getContext(), Math.abs(caloriesToAdd) + " " + getString(R.string.all_caloriesadded) + ": " + button.getLabel(), Toast.LENGTH_SHORT);

            toast.show();
        }

        // refreshDay reloads the totals before checkCalorieNeedsReached reads them from
        // calorieEntry.
        refreshDay();
        checkCalorieNeedsReached();
    }

    /**
     * Recalculates needs before showing the snackbar, whose action opens the global needs dialog.
     * It uses getView, so it only works while the view exists.
     */
    private void showCalorieNeedsChangedSnackbar() {
        dataManager.recalculateCalorieNeeds();

        Snackbar.make(getView(), getString(R.string.profile_changedcalorieneeds), BaseTransientBottomBar.LENGTH_LONG)
                .setAction(getString(R.string.activity_main_settings), view -> showSetCalorieNeedsGlobalDialog())
                .show();
    }

    /**
     * The scale runs from 0 to target plus exercise, and the value is clamped to that top.
     * Example: 2000 plus 300 gives 2300; 2500 consumed shows a full gauge with a white pointer on
     * the red card, while 1800 shows 1800 with a light blue pointer on the normal accent card.
     */
    private void updateGauge() {
        int fullCaloriesGoal = calorieEntry.getTarget() + exerciseCalories;

        int caloriesLeft = fullCaloriesGoal - consumedCalories;

        caloriesGauge.setStartValue(0);
        caloriesGauge.setEndValue(fullCaloriesGoal);

        if(consumedCalories > fullCaloriesGoal) // User consumed more calories than goal, so sets consumedCalories to maximum of gauge
            caloriesGauge.setValue(fullCaloriesGoal);
        else
            caloriesGauge.setValue(consumedCalories);

        if(caloriesLeft < 0) {
            caloriesGauge.setPointStartColor(Color.WHITE);
            caloriesGauge.setPointEndColor(Color.WHITE);

            caloriesOverviewCard.setCardBackgroundColor(getResources().getColor(R.color.colorAccentRed)); // Exceeded calories goal
        }
        else {
            caloriesGauge.setPointStartColor(Color.parseColor("#40C4FF"));
            caloriesGauge.setPointEndColor(Color.parseColor("#40C4FF"));

            caloriesOverviewCard.setCardBackgroundColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Reads the date from calorieEntry, so refreshDay must have run first. Confirm refreshes and
     * then checks whether needs were reached.
     */
    public void showCaloriesQuickInputDialog() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Date", calorieEntry.getLocalDate());

        QuickCalorieInputDialog quickCalorieInputDialog = new QuickCalorieInputDialog();
        quickCalorieInputDialog.setArguments(bundle);

        quickCalorieInputDialog.setListener(new DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                refreshDay();

                checkCalorieNeedsReached();
            }
        });

        quickCalorieInputDialog.show(getParentFragmentManager(), "CaloriesQuickInputDialog");
    }

    /**
     * Rebuilds the whole screen for selectedDate; every change path in this class ends here.
     */
    public void refreshDay() {
        // Today, yesterday and tomorrow are shown as words. Other days show the abbreviated
        // weekday and a short date in the default locale.
        if(selectedDate.equals(new LocalDate()))
            currentDayText.setText(getString(R.string.all_today));
        else if(selectedDate.equals(new LocalDate().minusDays(1)))
            currentDayText.setText(getString(R.string.all_yesterday));
        else if(selectedDate.equals(new LocalDate().plusDays(1)))
            currentDayText.setText(getString(R.string.all_tomorrow));
        else
            currentDayText.setText(new SimpleDateFormat("EEE").format(selectedDate.toDate()) + ", " + DateFormat.getDateInstance(DateFormat.SHORT).format(selectedDate.toDate()));

        // The entry may be created for any day, past or future. Loading it and caching its totals
        // must come before the draw calls below, which read these fields.
        calorieEntry = dataManager.getOrCreateCalorieEntry(selectedDate);
        consumedCalories = calorieEntry.getConsumedTotal();
        exerciseCalories = calorieEntry.getExerciseTotal();

        // The whole list is read but only its first element is kept; an empty list leaves
        // latestBodyWeight as it was.
        ArrayList<BodyWeight> bodyWeights = dataManager.getAllBodyWeights();

        if(bodyWeights.size() > 0)
            latestBodyWeight = bodyWeights.get(0);

        updateGauge();
        loadFixedValues();
        updateCaloriesTexts();
        updateInputMaskVisibility();
    }

    /**
     * Order matters: manager and date first, then view binding, then saved choices and listeners,
     * and only then refreshDay and the ad, hint and survey steps that use the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        crashLogger = FirebaseCrashlytics.getInstance();
        dataManager = CalorieManager.getInstance(getActivity());

        selectedDate = new LocalDate();

        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        foodsLayout = rootView.findViewById(R.id.linearlayout_main_foods);
        exercisesLayout = rootView.findViewById(R.id.linearlayout_main_exercises);
        editCalorieNeedsButton = rootView.findViewById(R.id.imagebutton_main_edittodayscalorieneeds);
        editCustomWeightGoalButton = rootView.findViewById(R.id.imagebutton_main_editcustombodyweightgoal);
        createWeightEntryButton = rootView.findViewById(R.id.imagebutton_main_createbodyweightentry);
        caloriesGaugeText = rootView.findViewById(R.id.textview_main_caloriesgauge);
        calorieNeedsText = rootView.findViewById(R.id.textview_main_calorieneeds);
        consumedCaloriesText = rootView.findViewById(R.id.textview_main_consumedcalories);
        exerciseCaloriesText = rootView.findViewById(R.id.textview_main_exercisecalories);
        currentBodyWeightText = rootView.findViewById(R.id.textview_main_currentbodyweight);
        desiredBodyWeightText = rootView.findViewById(R.id.textview_main_desiredbodyweight);
        differenceBodyWeightText = rootView.findViewById(R.id.textview_main_differencebodyweight);
        caloriesGauge = rootView.findViewById(R.id.gauge_main_calories);
        customButtonsButton = rootView.findViewById(R.id.imagebutton_main_customstaticbuttons);
        weightDiaryReminderButton = rootView.findViewById(R.id.imagebutton_main_weightdiaryreminder);
        caloriesReminderButton = rootView.findViewById(R.id.imagebutton_main_caloriesreminder);
        inputMask1Radio = rootView.findViewById(R.id.radiobutton_main_inputmask1);
        inputMask2Radio = rootView.findViewById(R.id.radiobutton_main_inputmask2);
        inputMask3Radio = rootView.findViewById(R.id.radiobutton_main_inputmask3);
        calorieHistoryButton = rootView.findViewById(R.id.imagebutton_main_caloriehistory);
        personalNoteButton = rootView.findViewById(R.id.imagebutton_main_personalnote);
        searchFoodButton = rootView.findViewById(R.id.button_main_searchfood);
        favoriteFoodsButton = rootView.findViewById(R.id.button_main_favoritefoods);
        customFoodsButton = rootView.findViewById(R.id.button_main_customfoods);
        searchFoodEdit = rootView.findViewById(R.id.edittext_main_searchfood);
        fixedValuesLayout = rootView.findViewById(R.id.linearlayout_main_fixedvalues);
        nextDayButton = rootView.findViewById(R.id.imagebutton_main_nextday);
        previousDayButton = rootView.findViewById(R.id.imagebutton_main_previousday);
        currentDayText = rootView.findViewById(R.id.textview_main_currentday);
        calendarTodayButton = rootView.findViewById(R.id.imagebutton_main_calendartoday);
        calendarSelectButton = rootView.findViewById(R.id.imagebutton_main_calendarselect);
        fixedValuesRecycler = rootView.findViewById(R.id.recyclerview_main_fixedvalues);
        // The spacing decoration is added once here, because loadFixedValues runs on every refresh
        // and only swaps the layout manager and adapter.
        fixedValuesRecycler.addItemDecoration(new ItemSpacingDecoration(4));
        fixedValuesRecycler.setNestedScrollingEnabled(false);
        calorieHistoryHintCard = rootView.findViewById(R.id.cardview_main_caloriehistoryhint);
        closeCalorieHistoryHintButton = rootView.findViewById(R.id.imagebutton_main_closecaloriehistoryhint);
        openCalorieHistoryText = rootView.findViewById(R.id.textview_main_opencaloriehistory);
        quickInputButton = rootView.findViewById(R.id.floatingactionbutton_main_quickinput);
        favoriteExercisesButton = rootView.findViewById(R.id.button_main_favoriteexercises);
        exercisesQuickInputButton = rootView.findViewById(R.id.button_main_exercisesquickinput);
        exerciseSearchEdit = rootView.findViewById(R.id.edittext_main_searchexercises);
        searchExercisesButton = rootView.findViewById(R.id.button_main_searchexercises);
        feedbackHintCard = rootView.findViewById(R.id.cardview_main_feedbackhint);
        closeFeedbackHintButton = rootView.findViewById(R.id.imagebutton_main_closefeedbackhint);
        sendFeedbackText = rootView.findViewById(R.id.textview_main_sendfeedback);
        caloriesOverviewCard = rootView.findViewById(R.id.cardview_main_caloriesoverview);
        nativeAdTemplate = rootView.findViewById(R.id.nativeadtemplate_main);
        nativeAdCard = rootView.findViewById(R.id.cardview_main_nativead);
        removeNativeAdButton = rootView.findViewById(R.id.imagebutton_main_removenativead);
        backupHintCard = rootView.findViewById(R.id.cardview_main_backuphint);
        closeBackupHintButton = rootView.findViewById(R.id.imagebutton_main_closebackuphinthint);

        // The saved mask checks its radio before the listeners are attached, so restoring it logs
        // nothing and writes nothing. A value outside 1 to 3 checks no radio.
        int inputMask = dataManager.getPreferences().getInt(getString(R.string.all_settings_inputmask), 1);

        if(inputMask == 1)
            inputMask1Radio.setChecked(true);
        else if(inputMask == 2)
            inputMask2Radio.setChecked(true);
        else if(inputMask == 3)
            inputMask3Radio.setChecked(true);

        // Ignores its arguments and reads which radio is checked, so any change among the three
        // stores the current mask as 1, 2 or 3, logs one event and refreshes to swap the panel.
        CompoundButton.OnCheckedChangeListener inputMaskListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton radio, boolean state) {
                Bundle analyticsBundle = new Bundle();
                dataManager.getAnalytics().logEvent("inputmask_changed", analyticsBundle);

                if(inputMask1Radio.isChecked())
                    dataManager.getPreferences().edit().putInt(getString(R.string.all_settings_inputmask), 1).apply();
                else if(inputMask2Radio.isChecked())
                    dataManager.getPreferences().edit().putInt(getString(R.string.all_settings_inputmask), 2).apply();
                else if(inputMask3Radio.isChecked())
                    dataManager.getPreferences().edit().putInt(getString(R.string.all_settings_inputmask), 3).apply();

                refreshDay();
            }
        };

        inputMask1Radio.setOnCheckedChangeListener(inputMaskListener);
        inputMask2Radio.setOnCheckedChangeListener(inputMaskListener);
        inputMask3Radio.setOnCheckedChangeListener(inputMaskListener);

        // Both search buttons and the keyboard search action need non-empty text; empty text sets
        // the field error and opens nothing.
        searchFoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if(searchFoodEdit.getText() != null && !searchFoodEdit.getText().toString().isEmpty())
                    openFoods(0, searchFoodEdit.getText().toString());
                else
                    searchFoodEdit.setError(getString(R.string.all_mandatoryfield));
            }
        });

        searchExercisesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if(exerciseSearchEdit.getText() != null && !exerciseSearchEdit.getText().toString().isEmpty())
                    openExercises(0, exerciseSearchEdit.getText().toString());
                else
                    exerciseSearchEdit.setError(getString(R.string.all_mandatoryfield));
            }
        });

        searchFoodEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled and consumed; other actions return false so
                // default handling goes on.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(searchFoodEdit.getText() != null && !searchFoodEdit.getText().toString().isEmpty())
                        openFoods(0, searchFoodEdit.getText().toString());
                    else
                        searchFoodEdit.setError(getString(R.string.all_mandatoryfield));

                    return true;
                }

                return false;
            }
        });

        exerciseSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(exerciseSearchEdit.getText() != null && !exerciseSearchEdit.getText().toString().isEmpty())
                        openExercises(0, exerciseSearchEdit.getText().toString());
                    else
                        exerciseSearchEdit.setError(getString(R.string.all_mandatoryfield));

                    return true;
                }

                return false;
            }
        });

        // Position 1 opens favourites and position 2 custom foods, both without a query.
        favoriteFoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                openFoods(1, null);
            }
        });

        favoriteExercisesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                openExercises(1, null);
            }
        });

        exercisesQuickInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                showExerciseQuickInputDialog();
            }
        });

        customFoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                openFoods(2, null);
            }
        });

        editCalorieNeedsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The dialog gets the entry of the shown day.
                showProfileDialog(calorieEntry);
            }
        });

        createWeightEntryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                showBodyWeightEntryDialog();
            }
        });

        editCustomWeightGoalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showSetCustomBodyWeightGoalDialog();
            }
        });

        customButtonsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent customButtonActivity = new Intent(getActivity(), CustomButtonActivity.class);

                startActivity(customButtonActivity);
            }
        });

        caloriesReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Reminder dialogs open for premium users and during the first week; otherwise the
                // premium dialog explains the feature.
                if (!BillingManager.isPremium(getContext()) && !dataManager.isFirstWeek())
                    showPremiumDialog(getResources().getString(R.string.all_reminder), getResources().getString(R.string.dialog_premium_caloriesreminderinformation));
                else
                    showCaloriesReminderDialog();
            }
        });

        calorieHistoryButton.setOnClickListener(openCalorieHistoryListener);

        personalNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                showPersonalNoteDialog();
            }
        });

        weightDiaryReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (!BillingManager.isPremium(getContext()) && !dataManager.isFirstWeek())
                    showPremiumDialog(getResources().getString(R.string.all_reminder), getResources().getString(R.string.dialog_premium_weighreminderinformation));
                else
                    showWeighReminderDialog();
            }
        });

        // The day buttons move one day and refresh, and past and future days are both allowed.
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dataManager.getAnalytics().logEvent("pressed_nextday", new Bundle());
                selectedDate = selectedDate.plusDays(1);

                refreshDay();
            }
        });

        previousDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dataManager.getAnalytics().logEvent("pressed_previousday", new Bundle());
                selectedDate = selectedDate.minusDays(1);

                refreshDay();
            }
        });

        // Tapping the day label or the today button returns to today; they log different events.
        currentDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dataManager.getAnalytics().logEvent("pressed_tocurrentday_ontext", new Bundle());
                selectedDate = new LocalDate();
                refreshDay();
            }
        });

        calendarTodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dataManager.getAnalytics().logEvent("pressed_tocurrentday_onbutton", new Bundle());
                selectedDate = new LocalDate();
                refreshDay();
            }
        });

        calendarSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The picker counts months from 0 and LocalDate from 1, so one is subtracted when
                // opening and added back when a date is chosen: March is passed as 2 and read back
                // as 3.
                DatePickerDialog calendarDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        dataManager.getAnalytics().logEvent("selectday_calendar", new Bundle());
                        selectedDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                        refreshDay();
                    }
                }, selectedDate.getYear(), selectedDate.getMonthOfYear() - 1, selectedDate.getDayOfMonth());

                calendarDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        removeNativeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                showPremiumDialog(getResources().getString(R.string.all_buypremiumversion), getResources().getString(R.string.all_advertisingremovehint));
            }
        });

        // Each hint card stays visible until its close button stores false for it.
        boolean showCalorieHistoryHint = dataManager.getPreferences().getBoolean(getString(R.string.all_settings_showcaloriehistoryhint), true);
        calorieHistoryHintCard.setVisibility(showCalorieHistoryHint ? View.VISIBLE : View.GONE);

        openCalorieHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent historyactivity = new Intent(getActivity(), HistoryActivity.class);
                historyactivity.putExtra("Date", selectedDate);

                startActivity(historyactivity);
            }
        });
        closeCalorieHistoryHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Stored as false so the hint also stays hidden after the next start.
                dataManager.getPreferences().edit().putBoolean(getString(R.string.all_settings_showcaloriehistoryhint), false).apply();

                calorieHistoryHintCard.setVisibility(View.GONE);
            }
        });

        boolean showFeedbackHint = dataManager.getPreferences().getBoolean(getString(R.string.all_settings_showfeedbackhint), true);

        feedbackHintCard.setVisibility(showFeedbackHint ? View.VISIBLE : View.GONE);

        // The feedback mail goes through a chooser, with the subject built from the app name.
        sendFeedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dataManager.getAnalytics().logEvent("feedback_send_email", new Bundle());

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // The address comes from a string resource; a SENDTO intent with a mailto URI is
                // offered to apps that handle mail.
                emailIntent.setData(Uri.parse("mailto:" + getString(R.string.all_feedbackemail)));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + getString(R.string.app_name));

                startActivity(Intent.createChooser(emailIntent, "Feedback"));
            }
        });
        closeFeedbackHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dataManager.getPreferences().edit().putBoolean(getString(R.string.all_settings_showfeedbackhint), false).apply();

                feedbackHintCard.setVisibility(View.GONE);
            }
        });

        // The same remote flag hides this button and turns off checkCalorieNeedsReached.
        quickInputButton.setVisibility(RemoteConfig.migrateBottomNavigationSetting(getContext()) ? View.GONE : View.VISIBLE);

        quickInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                showCaloriesQuickInputDialog();
            }
        });

        caloriesGauge.setOnClickListener(openCalorieHistoryListener);

        // Closing stores the current time, which updateBackupHint uses to wait another seven days.
        closeBackupHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dataManager.getPreferences().edit().putLong(getString(R.string.all_settings_backuphint_lastshowed), new DateTime().getMillis()).apply();

                backupHintCard.setVisibility(View.GONE);

                dataManager.getAnalytics().logEvent("backuphint_close", new Bundle());
            }
        });

        // Only on a fresh creation, not after a state restore, so recreating the view does not
        // trigger the prompt again.
        if(savedInstanceState == null) {
            DefaultLayoutPromptView amplifyView = rootView.findViewById(R.id.prompt_view);
            amplifyView.addPromptEventListener(new IEventListener() {
                @Override
                public void notifyEventTriggered(IEvent result) {
                    try {
                        Bundle evBundle = new Bundle();

                        // Each prompt event is logged as amplify_ plus the event's string form; an
                        // exception while logging is recorded, not thrown out of the listener.
                        dataManager.getAnalytics().logEvent("amplify_" + result.toString(), evBundle);
                    } catch (Exception exc) {
                        FirebaseCrashlytics.getInstance().recordException(exc);
                    }
                }
            });

            Amplify.getSharedInstance().promptIfReady(amplifyView);
        }

        // Runs after every view and listener exists; the ad loads, the backup hint and the survey
        // follow.
        refreshDay();
        loadInterstitialAd();
        loadNativeAd();
        updateBackupHint();
        showFirstSurveyDialog();

        return rootView;
    }

    @Override
    public void onResume() {
        // Each return to the screen reloads the day, so entries made in the activities opened from
        // here appear.
        super.onResume();

        refreshDay();
    }

    /**
     * Returns the shown day; null before onCreateView sets it.
     */
    public LocalDate getSelectedDate() {
        return selectedDate;
    }
}
