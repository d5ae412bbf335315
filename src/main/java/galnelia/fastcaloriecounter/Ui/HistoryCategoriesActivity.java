/*
 * Shows the stored history categories in a list and lets the user add, edit or delete them.
 * Categories come from the CalorieManager instance and are bound through a fresh adapter by
 * loadCategories. That runs at startup and again after a delete or a confirmed edit. A tap or long
 * tap opens an action dialog that leads to the edit dialog fragment or to a delete confirmation.
 * Adding is capped at four categories unless the user has premium.
 */
package galnelia.fastcaloriecounter.Ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.adapters.HistoryCategoryAdapter;
import billing.BillingManager;
import callbacks.DialogCallback;
import cleanup.WidgetRefresher;
import app.dialogs.HistoryCategoryDialogFragment;
import app.dialogs.PremiumDialogFragment;
import app.calorie.manager.CalorieManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import galnelia.fastcaloriecounter.DataStore.Entities.HistoryCategory;
import galnelia.fastcaloriecounter.R;

public class HistoryCategoriesActivity extends AppCompatActivity {

    /**
     * Shared CalorieManager instance, set in onCreate before the list is first loaded; every
     * dialog callback uses it for reads, deletes and analytics.
     */
    private CalorieManager dataManager;

    private ListView listView;
    private FloatingActionButton addButton;

    /**
     * Replaced with a new instance on every loadCategories call; the listeners read this field at
     * click time, so they always see the current list.
     */
    private HistoryCategoryAdapter adapter;

    private void setupListeners(){
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Long tap and plain tap both open the same action dialog; returning true consumes the
        // long press so no plain click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryCategory category = (HistoryCategory)adapter.getItem(position);
                showActionDialog(category);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryCategory category = (HistoryCategory)adapter.getItem(position);
                showActionDialog(category);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without premium only up to 4 categories can be added
                boolean premium = BillingManager.isPremium(getApplicationContext());

                // Example: with three categories shown, getCount() is 3 and the edit dialog opens
                // for a new category; at four or more, a user without premium gets the premium
                // dialog instead.
                if(premium || adapter.getCount() < 4){
                    showEditDialog(null);
                }
                else {
                    showPremiumDialog();
                }
            }
        });
    }

    /**
     * Reads all categories again from the data manager and binds them through a new adapter,
     * dropping the previous one.
     */
    private void loadCategories(){
        ArrayList<HistoryCategory> categories = dataManager.getHistoryCategories();
        adapter = new HistoryCategoryAdapter(this, categories);
        listView.setAdapter(adapter);
    }

    private void showDeleteDialog(final HistoryCategory category){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(R.string.fragment_overview_deletionquestion);
        alertDialogBuilder.setPositiveButton(R.string.fragment_overview_yes,
                new android.content.DialogInterface.OnClickListener() {
                    // Runs only on the Yes button; the list is reloaded after the delete so the
                    // removed category disappears from view.
                    public void onClick(android.content.DialogInterface dialog,int id) {
                        // Delete the category
                        dataManager.deleteHistoryCategory(category);

                        // Send analytics event
                        dataManager.getAnalytics().logEvent("historycategory_deleted", new Bundle());

                        Toast.makeText(getApplicationContext(), getString(R.string.fragment_overview_deleted), Toast.LENGTH_LONG).show();

                        // Reload Overview
                        loadCategories();
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.fragment_overview_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showEditDialog(final HistoryCategory category){
        // Prepare bundle to pass arguments to the dialog
        Bundle args = new Bundle();
        // When adding, category is null, so this key holds null rather than an existing category.
        args.putSerializable("HistoryCategory", category);

        HistoryCategoryDialogFragment editDialog = new HistoryCategoryDialogFragment();
        editDialog.setArguments(args);

        // Cancel changes nothing; only a confirm reloads the list so the saved category shows up.
        editDialog.setListener(new DialogCallback() {
            @Override
            public void onCancel(){ }

            // Reload categories
            @Override
            public void onConfirm(){
                loadCategories();
            }
        });

        // Show the dialog
        editDialog.show(getSupportFragmentManager(), "HistoryCategoryDialog");
    }

    private void showPremiumDialog(){
        // Prepare bundle to pass arguments to the dialog
        Bundle args = new Bundle();
        args.putString("Title", getString(R.string.activity_historycategories_title));
        args.putString("Information", getString(R.string.activity_historycategories_premium));

        PremiumDialogFragment premiumDialog = new PremiumDialogFragment();
        premiumDialog.setArguments(args);
        // Show the dialog
        premiumDialog.show(getSupportFragmentManager(), "PremiumDialog");
    }

    /**
     * Builds a two-entry list dialog; the index passed to onClick follows the order of items, so 0
     * is edit and 1 is delete, and any other index is ignored.
     */
    public void showActionDialog(final HistoryCategory category){
        // Prepare list of items which will be provided in the dialog
        CharSequence[] items = {getString(R.string.fragment_overview_edit), getString(R.string.fragment_overview_delete)};

        AlertDialog.Builder alertDialogActionBuilder = new AlertDialog.Builder(this);
        alertDialogActionBuilder.setTitle(getString(R.string.fragment_overview_action));
        alertDialogActionBuilder.setItems(items, new DialogInterface.OnClickListener(){
            // Called when the user clicks on an entry
            public void onClick(DialogInterface dialog, int which) {
                // Edit entry
                if(which == 0){
                    showEditDialog(category);
                }
                // Delete entry
                else if(which == 1){
                    showDeleteDialog(category);
                }
            }});

        AlertDialog alertDialog = alertDialogActionBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_historycategory);

        // Set ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setElevation(8);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must be set before loadCategories below, which reads the categories through it.
        dataManager = CalorieManager.getInstance(getApplicationContext());

        listView = findViewById(R.id.listview_historycategories_overview);
        addButton = findViewById(R.id.floationactionbutton_historycategories_add);

        // Listeners are attached before the adapter exists; they only read adapter when clicked,
        // by which time loadCategories has set it.
        setupListeners();

        loadCategories();

        // Track that the activity has been opened
        dataManager.getAnalytics().logEvent("historycategories_open", new Bundle());
    }

    @Override
    public void onPause () {
        // Widgets are refreshed each time this screen leaves the foreground, so category changes
        // made here reach them.
        super.onPause();

        // Bring the home-screen widgets up to date
        WidgetRefresher.refreshWidgets(getApplicationContext());
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The toolbar's up arrow acts like the back button; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }
}
