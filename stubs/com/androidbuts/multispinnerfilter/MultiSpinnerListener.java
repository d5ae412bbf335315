// Stand-in for pratikbutani's MultiSelectSpinner (com.androidbuts.multispinnerfilter, not served here): gets the selected items.
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface MultiSpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> selectedItems);
}
