// Stand-in for the KeyboardVisibilityEvent library (net.yslibrary.android.keyboardvisibilityevent),
// which no registry here serves. It watches the activity's root view: when the visible part of the
// window shrinks by more than a quarter of the root height, the keyboard counts as open.
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityEvent {

    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.25f;

    private KeyboardVisibilityEvent() {
    }

    /**
     * Listens to global layout changes of the activity's content root and reports each change of
     * keyboard visibility. Throws if the activity (or its window) is null.
     */
    public static Unregistrar registerEventListener(final Activity activity,
                                                    final KeyboardVisibilityEventListener listener) {
        if (activity == null) {
            throw new NullPointerException("Parameter:activity must not be null");
        }
        if (listener == null) {
            throw new NullPointerException("Parameter:listener must not be null");
        }
        final View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getRootView();

        final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final Rect visible = new Rect();
                    private boolean wasOpen = false;

                    @Override
                    public void onGlobalLayout() {
                        root.getWindowVisibleDisplayFrame(visible);
                        int rootHeight = root.getHeight();
                        int hidden = rootHeight - visible.height();
                        boolean isOpen = rootHeight > 0 && hidden > rootHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                        if (isOpen != wasOpen) {
                            wasOpen = isOpen;
                            listener.onVisibilityChanged(isOpen);
                        }
                    }
                };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return new Unregistrar() {
            @Override
            public void unregister() {
                ViewTreeObserver observer = root.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(layoutListener);
                }
            }
        };
    }
}
