/*
 * Drives a fingerprint prompt: startListening begins a system fingerprint authentication with this
 * object as the callback, and the callback methods update an icon and a status text before
 * reporting to the FPCallback. Help and failure messages are transient and revert to the hint
 * after 1600 ms through a shared reset runnable. An error not caused by stopListening is shown and
 * then reported through onFPError after the same delay. Success cancels any pending reset, shows
 * success styling and reports onFPAuthenticated after 1300 ms.
 */
package link.general.signmenu.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.LogApp;

public class FPUIHelper extends FingerprintManager.AuthenticationCallback {

    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private static final long SUCCESS_DELAY_MILLIS = 1300;

    private final ImageView mIcon;
    private final TextView mErrorTextView;
    private final FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    private final FPCallback mCallback;

    /**
     * Set by stopListening just before cancelling, so the cancellation error the framework then
     * delivers is not shown as a failure; cleared on each startListening.
     */
    private boolean mSelfCancelled;

    FPUIHelper(FingerprintManager fingerprintManager,ImageView icon,TextView errorTextView, FPCallback callback) {
        mFingerprintManager = fingerprintManager;
        mIcon = icon;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    boolean isFingerprintAuthAvailable() {
        LogApp.debug("Touchprint","isFingerprintAuthAvailable ");
        return mFingerprintManager.isHardwareDetected()
                && mFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * A new CancellationSignal is made on each start because a cancelled signal stays cancelled;
     * flags 0 and a null handler leave the platform defaults in place.
     */
    void startListening(FingerprintManager.CryptoObject cryptoObject) {
        LogApp.debug("Touchprint","startListening ");
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager
                .authenticate(cryptoObject, mCancellationSignal, 0 /* flags */, this, null);
        mIcon.setImageResource(R.drawable.ic_fp_40px);
    }

    void stopListening() {
        LogApp.debug("Touchprint","stopListening ");
        // Does nothing when not listening, so a second call, or a call before startListening,
        // changes no state.
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        LogApp.debug("Touchprint","onAuthenticationError ");
        // Skipped when the error follows this object's own cancel, so stopping the prompt does not
        // report onFPError.
        if (!mSelfCancelled) {
            showError(errString);
            // Delayed so the error text stays visible for 1600 ms before the caller reacts.
            mIcon.postDelayed(mCallback::onFPError, ERROR_TIMEOUT_MILLIS);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        LogApp.debug("Touchprint","onAuthenticationHelp ");
        showError(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        LogApp.debug("Touchprint","onAuthenticationFailed ");
        showError(mIcon.getResources().getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        LogApp.debug("Touchprint","onAuthenticationSucceeded ");
        // Removing the pending reset stops an earlier help or failure timer from replacing the
        // success text with the hint.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mIcon.setImageResource(R.drawable.ic_fingerprint_success);
        mErrorTextView.setTextColor(
                ContextCompat.getColor(mErrorTextView.getContext(), R.color.success_color));
        mErrorTextView.setText(
                mErrorTextView.getResources().getString(R.string.fingerprint_success));
        mIcon.postDelayed(mCallback::onFPAuthenticated , SUCCESS_DELAY_MILLIS);
    }

    private void showError(CharSequence error) {
        LogApp.debug("Touchprint","showError ");
        mIcon.setImageResource(R.drawable.ic_fingerprint_error);
        mErrorTextView.setText(error);
        mErrorTextView.setTextColor(
                ContextCompat.getColor(mErrorTextView.getContext(), R.color.warning_color));
        // Removing before reposting restarts the 1600 ms window, so a message shown 1000 ms after
        // another still stays for the full 1600 ms.
        mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
        mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
    }

    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            mErrorTextView.setTextColor(
                    ContextCompat.getColor(mErrorTextView.getContext(), R.color.hint_color));
            mErrorTextView.setText(
                    mErrorTextView.getResources().getString(R.string.fingerprint_hint));
            mIcon.setImageResource(R.drawable.ic_fp_40px);
        }
    };
}
