package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.AbsListView
import android.widget.ListView

class BottomSheetListView : ListView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

    /**
     * Intercepting every event keeps touches inside this list instead of letting children consume
     * them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Tells the system that this touch event is for this view, and needs to activate touch
        // events like scrolling
        return true
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // The 'if' statement tests if the list view can scroll.
        // If it can scroll, the parent view is not allowed to handle touches
        if (canScrollVertically(this)) {

            // Tell the parent view to not redirect this touch event to onInterceptTouchEvent()
            parent.requestDisallowInterceptTouchEvent(true)
        }

        // Calls the default implementation of onTouchEvent() for this touch event
        return super.onTouchEvent(ev)
    }

    /**
     * Returns true once the list has moved off its first row or its first child is offset. An
     * empty or null list never counts as scrollable.
     */
    fun canScrollVertically(listView: AbsListView?): Boolean {
        return if (listView == null || listView.childCount <= 0) {
            false
        } else {
            val atTop = listView.firstVisiblePosition != 0 || listView.getChildAt(0).top != 0
            val atBottom = atTop && listView.lastVisiblePosition == listView.childCount
            atTop || atBottom
        }

    }
}
