// Stand-in for pratikbutani's MultiSelectSpinner (com.androidbuts.multispinnerfilter, not served here): shows the selected
// names; a tap opens a multi-choice list and hands the selected items to the listener.
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinnerSearch extends TextView {
    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiSpinnerListener listener;
    private boolean searchEnabled = true;
    private boolean showSelectAllButton;

    public MultiSpinnerSearch(Context context) {
        this(context, null);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChoices();
            }
        });
    }

    /**
     * Only stored: this stub's dialog has no search box, unlike the library's MultiSpinnerSearch,
     * which filters the list as you type.
     */
    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    public void setShowSelectAllButton(boolean show) {
        showSelectAllButton = show;
    }

    public void setItems(List<KeyPairBoolData> items, MultiSpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        updateText();
    }

    public List<KeyPairBoolData> getSelectedItems() {
        List<KeyPairBoolData> selected = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    private void updateText() {
        StringBuilder text = new StringBuilder();
        for (KeyPairBoolData item : getSelectedItems()) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(item.getName());
        }
        setText(text.length() > 0 ? text.toString() : "-");
    }

    private void showChoices() {
        CharSequence[] names = new CharSequence[items.size()];
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
            checked[i] = items.get(i).isSelected();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
        if (showSelectAllButton) {
            builder.setNeutralButton(android.R.string.selectAll, (dialog, which) -> choose(null));
        }
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> choose(checked));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private void choose(boolean[] checked) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(checked == null || checked[i]);
        }
        updateText();
        if (listener != null) {
            listener.onItemsSelected(getSelectedItems());
        }
    }
}
