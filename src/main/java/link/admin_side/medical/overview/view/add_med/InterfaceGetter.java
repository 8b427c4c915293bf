package link.admin_side.medical.overview.view.add_med;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;

/**
 * Gives the sections of a screen its scroll view.
 */
public interface InterfaceGetter {
    StickyScrollView getScroll();
}
