/*
 * Callback contract for a picker, handing over PickerData twice: once when an item is tapped, once
 * when the confirm button is pressed.
 */
package com.youth.picker.listener;

import com.youth.picker.entity.PickerData;

public interface OnPickerClickListener {
     /**
      * 监听Item的点击
      * @param pickerData
      */
     void OnPickerClick(PickerData pickerData);
 
     /**
      * 监听确定按钮的点击
      * @param pickerData
      */
     void OnPickerConfirmClick(PickerData pickerData);
}
