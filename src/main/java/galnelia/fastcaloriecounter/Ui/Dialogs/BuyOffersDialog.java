package galnelia.fastcaloriecounter.Ui.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

import galnelia.fastcaloriecounter.R;
import listener.SelectionListener;
import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Lists the offers passed as the arguments "6MonthOffer", "12MonthOffer" and "LifetimeOffer" (each
 * an OfferDescription; a missing one is not shown). The listener receives the chosen product ID.
 */
public class BuyOffersDialog extends DialogFragment {
    private SelectionListener<String> listener;

    public void setListener(SelectionListener<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_buyoffers, null);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        bindOffer((FancyButton) view.findViewById(R.id.button_buyoffers_6month), "6 months", (OfferDescription) args.getSerializable("6MonthOffer"));
        bindOffer((FancyButton) view.findViewById(R.id.button_buyoffers_12month), "12 months", (OfferDescription) args.getSerializable("12MonthOffer"));
        bindOffer((FancyButton) view.findViewById(R.id.button_buyoffers_lifetime), "Lifetime", (OfferDescription) args.getSerializable("LifetimeOffer"));

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.all_buypremiumversion);
        builder.setView(view);
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onCancel("cancelled");
            }
        });
        return builder.create();
    }

    private void bindOffer(FancyButton button, String label, final OfferDescription offer) {
        if (offer == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(label + ": " + offer.getPrice());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onSelected(offer.getSku());
            }
        });
    }

    /**
     * One product as shown in the dialog: its ID, price and description.
     */
    public static class OfferDescription implements Serializable {
        private final String sku;
        private final String price;
        private final String description;

        public OfferDescription(String sku, String price, String description) {
            this.sku = sku;
            this.price = price;
            this.description = description;
        }

        public String getSku() {
            return sku;
        }

        public String getPrice() {
            return price;
        }

        public String getDescription() {
            return description;
        }
    }
}
