/*
 * Lists the user's custom buttons and lets them be added, edited or deleted. loadButtons reads the
 * buttons from the CalorieManager singleton into a fresh CustomButtonAdapter. Tapping or
 * long-pressing a row opens an edit/delete menu. The floating button opens the editor in add mode
 * unless the non-premium limit is reached. The editor is started for a result, and
 * onActivityResult reloads the list when it reports RESULT_OK, while deletions reload the list
 * directly; widgets are refreshed whenever the screen pauses.
 */
package galnelia.fastcaloriecounter.Ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import app.adapters.CustomButtonAdapter;

import app.calorie.manager.CalorieManager;

import app.dialogs.PremiumDialogFragment;

import billing.BillingManager;

import galnelia.fastcaloriecounter.DataStore.Entities.CustomButton;
import galnelia.fastcaloriecounter.DataStore.Enums.RequestCode;
import galnelia.fastcaloriecounter.R;

import cleanup.WidgetRefresher;

public class CustomButtonActivity extends AppCompatActivity
{

    /**
     * Rebuilt on every load, so positions passed to the list callbacks index the list as it was
     * last loaded.
     */
    private CustomButtonAdapter adapter;
    private CalorieManager database;
    private ListView listView;
    private FloatingActionButton addButton;


    private void setUpListeners()
    {
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });

        // Long press and plain tap open the same options menu; returning true consumes the long
        // press so no plain click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                CustomButton button = (CustomButton)adapter.getItem(i);
                showItemOptions(button);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                CustomButton button = (CustomButton)adapter.getItem(i);
                showItemOptions(button);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without premium only a limited number of custom buttons can be created
                if(!BillingManager.isPremium(getApplicationContext()) && adapter.getCount() >= 8)
                {
                    // The premium check comes first; without premium, a list already holding 8
                    // buttons blocks the add, so a count of 8 shows the dialog while a count of 7
                    // still opens the editor.
                    showPremiumDialog();
                    return;
                }

                // A null button puts the editor into add mode.
                openEditor(null);
            }
        });
    }

    /**
     * Replaces the adapter rather than updating it, so the list reflects the stored rows; called
     * at start, after a delete and after a successful edit.
     */
    private void loadButtons()
    {
        ArrayList<CustomButton> buttons = database.getCustomButtons(false, null, null);
        adapter = new CustomButtonAdapter(this ,buttons);
        listView.setAdapter(adapter);
    }

    private void confirmDelete(final CustomButton button)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.fragment_overview_deletionquestion);
        builder.setPositiveButton(R.string.fragment_overview_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Delete, log and notify, then reload so the removed row leaves the list.
                database.deleteCustomButton(button);
                database.getAnalytics().logEvent("custombutton_deleted", new Bundle());
                Toast.makeText(getApplicationContext(), getString(R.string.fragment_overview_deleted), Toast.LENGTH_LONG).show();
                loadButtons();
            }
        });

        // Choosing no does nothing beyond closing the dialog.
        builder.setNegativeButton(R.string.fragment_overview_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void openEditor(CustomButton button)
    {
        Intent intent = new Intent(this, CustomButtonEditActivity.class);
        // The button travels as a Serializable extra under the CustomButton key, which the
        // editor's readIntent looks up; a null button here yields an add.
        intent.putExtra("CustomButton", button);
        // The request code lets onActivityResult recognise the editor's result.
        startActivityForResult(intent, RequestCode.CUSTOMBUTTONEDITACTIVITY.getValue());
    }

    private void showPremiumDialog()
    {
        Bundle bundle = new Bundle();
        // Title and Information are the argument keys handed to the premium dialog.
        bundle.putString("Title", getString(R.string.activity_custombuttonedit_addbutton));
        bundle.putString("Information", getString(R.string.activity_custombutton_premium));

        PremiumDialogFragment dialog = new PremiumDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "PremiumDialog");
    }

    public void showItemOptions(final CustomButton button)
    {
        CharSequence[] items = {getString(R.string.fragment_overview_edit), getString(R.string.fragment_overview_delete)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.fragment_overview_action));

        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Indices follow the order of items: 0 is edit, 1 is delete.
                if(which == 0)
                {
                    openEditor(button);
                }
                else if(which == 1)
                {
                    confirmDelete(button);
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled editor leaves the list untouched; only a saved one triggers a reload.
        if(resultCode == RESULT_OK)
        {
            if(requestCode == RequestCode.CUSTOMBUTTONEDITACTIVITY.getValue())
            {
                loadButtons();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custombutton);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setElevation(8);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        database = CalorieManager.getInstance(getApplicationContext());

        listView = findViewById(R.id.listview_custombutton_overview);
        addButton = findViewById(R.id.floationactionbutton_custombutton_add);

        // Listeners are attached before the adapter exists, which works because they read adapter
        // only when an event fires.
        setUpListeners();
        loadButtons();

        database.getAnalytics().logEvent("custombuttonactivity_open", new Bundle());
        // Each open of this screen logs both events.
        database.getAnalytics().logEvent("customstaticbutton_settings_open", new Bundle());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Widgets are redrawn on each pause, so changes made on this screen are picked up.
        WidgetRefresher.refreshWidgets(getApplicationContext());
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }
}
