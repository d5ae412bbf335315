// Stand-in for skydoves' PowerSpinner PowerSpinnerInterface (PowerSpinner is not served here): the
// adapter a PowerSpinnerView shows in its popup.
package com.skydoves.powerspinner;

import java.util.List;

public interface PowerSpinnerInterface<T> {
    void notifyItemSelected(int index);

    void setItems(List<? extends T> itemList);

    void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener<T> onSpinnerItemSelectedListener);

    OnSpinnerItemSelectedListener<T> getOnSpinnerItemSelectedListener();
}
