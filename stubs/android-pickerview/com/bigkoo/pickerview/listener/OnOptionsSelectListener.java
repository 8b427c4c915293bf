// Stand-in for Android-PickerView (com.bigkoo.pickerview.listener), which no registry here serves:
// the callback run when the user confirms the options picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** Indexes of the chosen item in each wheel (unused wheels report 0) and the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
