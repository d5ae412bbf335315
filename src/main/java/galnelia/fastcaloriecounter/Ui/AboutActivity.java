package galnelia.fastcaloriecounter.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.calorie.manager.CalorieManager;

import galnelia.fastcaloriecounter.R;

/**
 * About screen assembled in code; setContentView gets the built view instead of a layout resource.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle reportBundle = new Bundle();
        // The bundle is empty, so no extra values go with the "open_aboutpage" call.
        CalorieManager.getInstance(getApplicationContext()).getAnalytics().a("open_aboutpage", reportBundle);

        Intent imprintIntent = new Intent(AboutActivity.this, ImprintActivity.class);
        final jd.c_2 imprintArrow = new jd.c_2();
        imprintArrow.n(getString(R.string.activity_main_imprint));
        imprintArrow.l(imprintIntent);

        final jd.c_2 licenseInfoArrow = new jd.c_2();
        licenseInfoArrow.n(getString(R.string.activity_about_licenseinformations));
        // The license text is shown in a dialog built here. It has no buttons, so it closes only
        // by being cancelled.
        licenseInfoArrow.m(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AboutActivity.this);
                alertDialog.setTitle(getString(R.string.activity_about_licenseinformations));
                alertDialog.setMessage(getString(R.string.activity_about_licenseinformations_text));
                alertDialog.show();
            }
        });

        setContentView(
                new jd.a_2(AboutActivity.this)
                        .m(false)
                        .k(false)
                        .n(getString(R.string.activity_about_description))
                        .o(R.drawable.ic_launcher_about)
                        .d(getString(R.string.activity_about_contactus))
                        .b("feedback@calorieapp.example")
                        .f("galnelia.fastcaloriecounter")
                        .d(getString(R.string.activity_about_legalinformations))
                        .h(getString(R.string.privacypolicy_url), getString(R.string.all_privacypolicy))
                        .h(getString(R.string.cookiepolicy_url), getString(R.string.all_cookiepolicy))
                        .e(imprintArrow)
                        .e(licenseInfoArrow)
                        .i());

    }

    /**
     * The toolbar up arrow acts like back. Returning true tells the framework that up navigation
     * is handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
