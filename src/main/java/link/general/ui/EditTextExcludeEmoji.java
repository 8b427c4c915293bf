/*
 * Edit text that applies the app's medium typeface, filters out emoji through EmojiExcludeFilter,
 * and can route one chosen IME action to a listener.
 */
package link.general.ui;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import link.general.TotalApp;
import link.general.utils.EmojiExcludeFilter;

public class EditTextExcludeEmoji extends AppCompatEditText {

    public interface ImeActionListener {
        void onImeActionClick();
    }

    public EditTextExcludeEmoji(Context context) {
        super(context);
        init(context);
    }

    public EditTextExcludeEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextExcludeEmoji(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    void init(Context context) {

        setTypeface(TotalApp.typefaceMedium);
        // The context is cast to Activity, so the view must be created with an Activity context;
        // setFilters replaces any input filters set from XML.
        setFilters(new InputFilter[] { new EmojiExcludeFilter((Activity) context) });
    }

    private ImeActionListener imeActionListener;

    public void setImeActionListener(int imeOptions, ImeActionListener imeActionListener) {
        this.imeActionListener = imeActionListener;
        setImeOptions(imeOptions);
        setOnEditorActionListener((v, actionId, event) -> {
            // Only the action id equal to the given imeOptions is consumed; other actions return
            // false and keep the default handling.
            if (actionId == imeOptions) {
                this.imeActionListener.onImeActionClick();
                return true;
            }
            return false;
        });
    }
}
