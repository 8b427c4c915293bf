// Stand-in for the KeyboardVisibilityEvent library (net.yslibrary.android.keyboardvisibilityevent):
// the handle registerEventListener returns, used to stop listening.
package net.yslibrary.android.keyboardvisibilityevent;

public interface Unregistrar {

    void unregister();
}
