/*
 * Shows a help screen whose title and description come from the starting intent's "Title" and
 * "Description" extras, under a toolbar with an up arrow.
 */
package galnelia.fastcaloriecounter.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import galnelia.fastcaloriecounter.R;

public class StandardHelpActivity extends AppCompatActivity {

    private TextView titleView;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standardhelp);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(8.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        this.titleView = findViewById(R.id.textview_standardhelp_title);
        this.descriptionView = findViewById(R.id.textview_standardhelp_description);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra.
        this.titleView.setText(intent.getStringExtra("Title"));
        this.descriptionView.setText(intent.getStringExtra("Description"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back, so it returns to whatever screen started this one.
        onBackPressed();
        return true;
    }
}
