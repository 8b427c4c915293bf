// Stand-in for brucetoo PickView (com.bruce.pickerview), which no registry here serves: the
// selection callback of LoopView (callers pass it as a lambda).
package com.bruce.pickerview;

public interface LoopScrollListener {

    /** Called with the index (into the data list) of the newly selected item. */
    void onItemSelect(int item);
}
