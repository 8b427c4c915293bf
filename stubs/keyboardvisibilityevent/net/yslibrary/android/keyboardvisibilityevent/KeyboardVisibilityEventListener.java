// Stand-in for the KeyboardVisibilityEvent library (net.yslibrary.android.keyboardvisibilityevent),
// which no registry here serves: the callback the callers pass as a lambda.
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {

    /** Called once each time the soft keyboard opens (true) or closes (false). */
    void onVisibilityChanged(boolean isOpen);
}
