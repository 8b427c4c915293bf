// Stand-in for brucetoo PickView (com.bruce.pickerview.popwindow), which no registry here serves.
// The only caller (DailyFoodManageActivity) declares a field of this type and never builds or
// calls it, so the class holds no members of its own: it is a PopupWindow.
package com.bruce.pickerview.popwindow;

import android.widget.PopupWindow;

public class DatePickerPopWin extends PopupWindow {
}
