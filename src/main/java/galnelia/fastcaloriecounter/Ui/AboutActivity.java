/*
 * Shows the app's About screen, built in code with the AboutPage library. The page has a
 * description and image, a contact group with email and store entries, and a legal group with
 * privacy and cookie policy links plus two custom rows. Opening the screen first logs an analytics
 * event.
 */
package galnelia.fastcaloriecounter.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.calorie.manager.CalorieManager;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

import galnelia.fastcaloriecounter.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle reportBundle = new Bundle();
        CalorieManager.getInstance(getApplicationContext()).getAnalytics().logEvent("open_aboutpage", reportBundle);

        // The imprint row carries an intent, so tapping it opens ImprintActivity.
        Intent imprintIntent = new Intent(AboutActivity.this, ImprintActivity.class);
        final Element imprintArrow = new Element();
        imprintArrow.setTitle(getString(R.string.activity_main_imprint));
        imprintArrow.setIntent(imprintIntent);

        // The license row has no target screen; its click handler shows the license text in a
        // plain dialog with no buttons, which closes on back or on a tap outside it.
        final Element licenseInfoArrow = new Element();
        licenseInfoArrow.setTitle(getString(R.string.activity_about_licenseinformations));
        licenseInfoArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AboutActivity.this);
                alertDialog.setTitle(getString(R.string.activity_about_licenseinformations));
                alertDialog.setMessage(getString(R.string.activity_about_licenseinformations_text));
                alertDialog.show();
            }
        });

        // The generated page view is used as the content view in place of a layout resource; the
        // custom rows appear after the two policy links, in the order they are added.
        setContentView(
                new AboutPage(AboutActivity.this, false)
                        .isRTL(false)
                        .setDescription(getString(R.string.activity_about_description))
                        .setImage(R.drawable.ic_launcher_about)
                        .addGroup(getString(R.string.activity_about_contactus))
                        .addEmail("feedback@calorieapp.example")
                        .addPlayStore("galnelia.fastcaloriecounter")
                        .addGroup(getString(R.string.activity_about_legalinformations))
                        .addWebsite(getString(R.string.privacypolicy_url), getString(R.string.all_privacypolicy))
                        .addWebsite(getString(R.string.cookiepolicy_url), getString(R.string.all_cookiepolicy))
                        .addItem(imprintArrow)
                        .addItem(licenseInfoArrow)
                        .create());

    }

    /**
     * Up navigation is handled as a back press and reported as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
