/*
 * Implementers must override at least one overload, because the two defaults call each other and
 * recurse without end.
 */
package link.general.ui.interfaces;

import android.widget.Button;

public interface FooterButtonActionable {
	default void onFooterButtonClick() { onFooterButtonClick(null); }
	default void onFooterButtonClick(Button v) { onFooterButtonClick(); }
}
