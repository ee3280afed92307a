// Stand-in for com.bigkoo.pickerview.model.IPickerViewData (the app's modified Android-PickerView, not
// served): the two methods the app's beans override.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getCountyname();

    String getId();
}
