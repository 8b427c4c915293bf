// Stand-in for AndroidSwipeLayout (com.daimajia.swipe), which no registry here serves: a swipe
// listener whose callbacks do nothing until overridden.
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }
}
