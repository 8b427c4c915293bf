/*
 * Builds a warning dialog shown before leaving a media screen, which cannot be dismissed with the
 * back button or by touching outside it. "No" only cancels the dialog, and the "Yes" button exists
 * only after setPositiveListener stores and binds a listener.
 */
package link.general.managers.uploadmanager;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import link.babysdays.R;

public class MediaExitDialog extends AlertDialog {
    private OnClickListener positiveListener;

    public MediaExitDialog(Context context) {
        super(context, R.style.AppCompatAlertDialogStyle);
        init(context);
    }

    protected MediaExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MediaExitDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * All three constructors route through here, so every instance gets the same title, message,
     * non-cancelable behavior and "No" button.
     */
    private void init(Context context) {
        setTitle(context.getString(R.string.warning));
        setMessage(context.getString(R.string.warning_msg_media_exit));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setButton(BUTTON_NEGATIVE, "No", (dialog, which) -> {
            this.cancel();
        });
    }

    public OnClickListener getPositiveListener(){
        return positiveListener;
    }

    public void setPositiveListener(OnClickListener positiveListener){
        this.positiveListener = positiveListener;
        setButton(BUTTON_POSITIVE, "Yes", positiveListener);
    }
}
