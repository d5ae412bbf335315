// Stand-in for skydoves' PowerSpinner OnSpinnerItemSelectedListener (PowerSpinner is not served here).
package com.skydoves.powerspinner;

public interface OnSpinnerItemSelectedListener<T> {
    void onItemSelected(int oldIndex, T oldItem, int newIndex, T newItem);
}
