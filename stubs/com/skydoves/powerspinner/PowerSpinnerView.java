// Stand-in for skydoves' PowerSpinner PowerSpinnerView (PowerSpinner is not served here): a text view
// that, when tapped, shows its adapter's list in a popup; the adapter reports the chosen item back through
// notifyItemSelected, which shows its text and closes the popup.
package com.skydoves.powerspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PowerSpinnerView extends TextView {
    private PowerSpinnerInterface<?> adapter;
    private OnSpinnerItemSelectedListener<?> onSpinnerItemSelectedListener;
    private PopupWindow popup;
    private int selectedIndex = -1;

    public PowerSpinnerView(Context context) {
        this(context, null);
    }

    public PowerSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrDismiss();
            }
        });
    }

    public void setSpinnerAdapter(PowerSpinnerInterface<?> adapter) {
        this.adapter = adapter;
    }

    public PowerSpinnerInterface<?> getSpinnerAdapter() {
        return adapter;
    }

    public <T> void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener<T> listener) {
        // The listener is kept in this view and never called or passed on to the adapter, unlike
        // PowerSpinner, which hands it to the adapter so that selections reach it.
        this.onSpinnerItemSelectedListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectItemByIndex(int index) {
        if (adapter != null)
            adapter.notifyItemSelected(index);
    }

    public void notifyItemSelected(int index, CharSequence changedText) {
        selectedIndex = index;
        setText(changedText);
        if (popup != null && popup.isShowing())
            popup.dismiss();
    }

    private void showOrDismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        if (!(adapter instanceof RecyclerView.Adapter))
            return;
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter((RecyclerView.Adapter<?>) adapter);
        list.setBackgroundColor(0xFFFFFFFF);
        popup = new PopupWindow(list, getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAsDropDown(this);
    }
}
