/*
 * A text view in the TextFontInter400 style. Whichever of the three constructors is used, it
 * starts out showing the select_aol_outcome string resource as its prompt, until later code calls
 * setText.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.util.AttributeSet;

import link.babysdays.R;
import link.general.ui.TextFontInter400;

public class AOLSelector extends TextFontInter400 {

  public AOLSelector(final Context context) {
    super(context);
    init(context);
  }

  public AOLSelector(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AOLSelector(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(final Context context) {
    setText(R.string.select_aol_outcome);
  }
  
}
