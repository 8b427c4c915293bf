/*
 * Button base that forces single-line bold text and reports each tap to analytics before passing
 * it on to the caller's click listener.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import link.general.TotalApp;
import link.general.utils.Analytics;

public class BaseButton extends AppCompatButton {

	/**
	 * Registered with the framework in place of the caller's listener; a tap is reported and
	 * forwarded only when a caller listener is stored, so taps on a button without one are never
	 * sent to analytics.
	 */
	private final View.OnClickListener listenerInternal = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				Analytics.sendButtonTap(BaseButton.this);
				listener.onClick(v);
			}
		}
	};

	private View.OnClickListener listener;

	public BaseButton(Context context) {
		super(context);
		init(null);
	}

	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		//avoid breaking text by words
		setSingleLine(true);
		// The bold typeface comes from a static field on TotalApp and is applied to every
		// constructor path.
		setTypeface(TotalApp.typefaceBold);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Storing null here leaves the internal listener installed, so the button stays clickable
		// but taps do nothing.
		super.setOnClickListener(listenerInternal); //internal listener passing event to custom one
		listener = l; //custom listener store
	}

}
