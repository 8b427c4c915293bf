/*
 * Button that shrinks its text one pixel at a time during measurement until it fits the measured
 * width less padding, starting from the styled size and stopping at the figma_text_13 dimension.
 * Size and text change hooks are overridden with empty bodies, so refitting runs only from
 * onMeasure.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import link.babysdays.R;

public class ButtonAutoText extends BaseButton {
	// Minimum text size for this text view
	private float minTextSize;

	// Max text size for this text view, this is the text size defined by the
	// attrs or styles.xml
	private float maxTextSize;

	public ButtonAutoText(Context context) {
		super(context);
		init();
	}

	public ButtonAutoText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ButtonAutoText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// getTextSize returns pixels, so both bounds are pixel sizes and are compared as such in
		// refitText.
		maxTextSize = getTextSize();

		//a too small text size falls back to a readable default
		if (maxTextSize < 35) {
			maxTextSize = getResources().getDimensionPixelSize(R.dimen.figma_text_17);
		}
		minTextSize = getResources().getDimensionPixelSize(R.dimen.figma_text_13);
	}

	/**
	 * Empty on purpose; refitting happens only from onMeasure.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Unused.
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
	                             final int before, final int after) {
		// Unused
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec size can be 0 when the width is unconstrained, and refitText then leaves the
		// size unchanged.
		int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		String buttonText = getText().toString();
		refitText(buttonText, parentWidth);
	}

	private void refitText(String text, int textWidth) {
		if (textWidth > 0) {
			int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
			float trySize = maxTextSize;

			setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
			// With max 40 and min 30 and text that never fits, sizes 40, 39 and so on down to 31
			// are tried, then 30 is applied after the break. If the min is not below the max the
			// loop never runs and the max is used.
			while (
					(trySize > minTextSize)
					&& (getPaint().measureText(text) > availableWidth)
			) {
				trySize--;
				if (trySize <= minTextSize) {
					trySize = minTextSize;
					break;
				}
				setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
			}
			// Repeats the last size so the break path also applies the clamped minimum.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
		}
	}

}
