/*
 * Shows backup destinations as list rows, each with a title, a path, an icon and the last backup
 * time. LOCAL targets show their own path and a local-storage hint; every other type is shown as
 * Dropbox with a fixed path string. Each row's copy button looks for the backup archive under the
 * target's path. If the archive exists, the button logs an analytics event through the shared
 * CalorieManager and hands the file to ShareHelper; if not, it shows a dialog asking for a backup
 * first.
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.DataStore.Entities.BackupTarget;
import galnelia.fastcaloriecounter.DataStore.Enums.BackupTargetType;
import galnelia.fastcaloriecounter.R;

import app.calorie.manager.CalorieManager;
import core.ShareHelper;

public class BackupTargetAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<BackupTarget> backupTargets;

    /**
     * Shared CalorieManager instance, fetched once in the constructor and used here only to reach
     * analytics when a local backup is shared.
     */
    private CalorieManager dataStore;

    public BackupTargetAdapter(Context context, ArrayList<BackupTarget> backupTargets)
    {
        this.context = context;
        this.backupTargets = backupTargets;
        dataStore = CalorieManager.getInstance(context);
    }

    /**
     * Shows a message with a single confirm button whose listener is empty, so tapping the button
     * only closes the dialog.
     */
    private void showPerformBackupFirstDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString( R.string.activity_backup_performbackupfirst));
        builder.setPositiveButton(context.getString(R.string.all_confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {}
        });
        builder.show();
    }

    @Override
    public int getCount()
    {
        return backupTargets.size();
    }

    @Override
    public Object getItem(int position)
    {
        return backupTargets.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Declared final so the anonymous click listener below can capture the row's target.
        final BackupTarget target = backupTargets.get(position);
        View rowView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.listitem_backuptarget, parent, false);
        TextView textViewTitle = rowView.findViewById(R.id.textview_backuptargetlistitem_title);
        TextView textViewPath = rowView.findViewById(R.id.textview_backuptargetlistitem_path);
        TextView textViewLastBackupDate = rowView.findViewById(R.id.textview_backuptargetlistitem_lastbackupdate);
        ImageView imageViewIcon = rowView.findViewById(R.id.imageview_backuptargetlistitem_icon);
        LinearLayout linearLayoutLocalStorageHint = rowView.findViewById(R.id.linearlayout_backuptargetlistitem_localstoragehint);
        FancyButton buttonCopyLocalBackup = rowView.findViewById(R.id.button_backuptargetlistitem_copylocalbackup);

        // The type check is binary: any type other than LOCAL takes the Dropbox branch, which
        // shows a string resource instead of target.getPath() and hides the local-storage hint.
        if (target.getType() == BackupTargetType.LOCAL)
        {
            textViewTitle.setText(context.getString(R.string.all_localstorage));
            textViewPath.setText(target.getPath());
            imageViewIcon.setImageDrawable(context.getDrawable(R.drawable.ic_sd_grey));
            linearLayoutLocalStorageHint.setVisibility(View.VISIBLE);
        }
        else
        {
            textViewTitle.setText(context.getString(R.string.all_dropbox));
            textViewPath.setText(context.getString(R.string.dropbox_backup_path));
            imageViewIcon.setImageDrawable(context.getDrawable(R.drawable.ic_dropbox_grey));
            linearLayoutLocalStorageHint.setVisibility(View.GONE);
        }

        // A null date is shown as a dash. Otherwise the value is converted with toDate() and
        // formatted with the short date and time style of the device locale.
        if (target.getLastBackupDate() != null)
        {
            textViewLastBackupDate.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(target.getLastBackupDate().toDate()));
        }
        else
        {
            textViewLastBackupDate.setText("-");
        }

        // The listener is attached on every row, whatever the target type, and it always builds
        // the file from target.getPath().
        buttonCopyLocalBackup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The archive name is fixed, so the file must sit directly in the target folder,
                // e.g. path "dir" gives "dir/FastCalorieCounterBackup.zip".
                File output = new File(target.getPath() + "/FastCalorieCounterBackup.zip");

                if (!output.exists())
                {
                    showPerformBackupFirstDialog();
                }
                else
                {
                    // The event is logged with an empty Bundle before the share starts, so only
                    // the event name is recorded.
                    Bundle params = new Bundle();
                    dataStore.getAnalytics().logEvent("backup_local_share", params);

                    ShareHelper.shareFile(output, context);
                }
            }
        });

        return rowView;
    }
}
