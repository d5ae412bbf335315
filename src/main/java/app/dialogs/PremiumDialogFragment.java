/*
 * Shows a title and text passed in the arguments under "Title" and "Information", with a buy
 * button and a Cancel button. The buy button logs an analytics event, dismisses the dialog and
 * starts BuyActivity. Cancel only calls onCancel on the listener when one is set.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import mehdi.sakout.fancybuttons.FancyButton;

import galnelia.fastcaloriecounter.R;
import galnelia.fastcaloriecounter.Ui.BuyActivity;

import app.calorie.manager.CalorieManager;
import callbacks.DialogCallback;

public class PremiumDialogFragment extends DialogFragment {
    private CalorieManager dataManager;
    private DialogCallback listener;
    private View dialogView;
    private TextView titleView;
    private TextView informationView;
    private FancyButton buyButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dataManager = CalorieManager.getInstance(getActivity());
        this.dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_premium, null);
        this.titleView = this.dialogView.findViewById(R.id.textview_premiumdialog_title);
        this.informationView = this.dialogView.findViewById(R.id.textview_premiumdialog_information);
        this.buyButton = this.dialogView.findViewById(R.id.button_premiumdialog_buy);

        // A missing key gives null from getString, which leaves the text empty.
        this.titleView.setText(getArguments().getString("Title"));
        this.informationView.setText(getArguments().getString("Information"));

        this.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                dataManager.getAnalytics().logEvent("open_buyactivity_bydialog", bundle);
                // The dialog is dismissed before BuyActivity starts, so it is not left open behind
                // the purchase screen.
                dismiss();
                Intent intent = new Intent(getContext(), BuyActivity.class);
                startActivity(intent);
            }
        });

        //DIALOG WINDOW
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Only a negative button is set, so the dialog has no Save. It is left through Cancel or
        // the buy button.
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        builder.setView(dialogView);
        return builder.create();
    }
}
