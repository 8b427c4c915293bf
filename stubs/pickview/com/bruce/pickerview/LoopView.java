// Stand-in for brucetoo PickView (com.bruce.pickerview), which no registry here serves.
// A scrolling wheel of strings, handed on to the platform NumberPicker: the data list becomes the
// picker's displayed values, the selected index is the picker's value.
package com.bruce.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends NumberPicker {

    private List<String> dataList = new ArrayList<>();
    private int initPosition = 0;
    private LoopScrollListener loopListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The wheel is scrolled, never typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (loopListener != null) {
                loopListener.onItemSelect(newVal);
            }
        });
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> list) {
        setDataList(list, false);
    }

    /**
     * Replaces the wheel's items. With canLoop the wheel wraps from the last item back to the
     * first. The selection moves to the initial position (clamped into the new list).
     */
    public void setDataList(List<String> list, boolean canLoop) {
        dataList = list != null ? list : new ArrayList<>();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, dataList.size() - 1));
        setDisplayedValues(dataList.isEmpty() ? new String[]{""} : dataList.toArray(new String[0]));
        setWrapSelectorWheel(canLoop);
        setValue(clampPosition(initPosition));
    }

    public int getInitPosition() {
        return initPosition;
    }

    /** Selects the item at this index; the choice stays as the start position for a new list. */
    public void setInitPosition(int position) {
        initPosition = position;
        setValue(clampPosition(position));
    }

    public void setLoopListener(LoopScrollListener listener) {
        loopListener = listener;
    }

    private int clampPosition(int position) {
        return Math.max(0, Math.min(position, Math.max(0, dataList.size() - 1)));
    }
}
