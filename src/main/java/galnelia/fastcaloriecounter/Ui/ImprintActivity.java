/*
 * Shows the imprint page under a toolbar with an up arrow and logs an analytics event each time
 * the screen is created.
 */
package galnelia.fastcaloriecounter.Ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.calorie.manager.CalorieManager;

import galnelia.fastcaloriecounter.R;

public class ImprintActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_imprint);

        // Log analytics
        Bundle bundle = new Bundle();
        CalorieManager dataManager = CalorieManager.getInstance(getApplicationContext());
        dataManager.getAnalytics().logEvent("open_imprint", bundle);

        // Set ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setElevation(8);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up in the toolbar behaves like back; true tells the system the navigation was handled.
        onBackPressed();
        return true;
    }
}
