// Stand-in for com.bigkoo.pickerview.OptionsPickerView (the app's modified Android-PickerView, not
// served): the app only constructs it.
package com.bigkoo.pickerview;

import android.content.Context;

public class OptionsPickerView<T> {
    public OptionsPickerView(Context context) {
    }
}
