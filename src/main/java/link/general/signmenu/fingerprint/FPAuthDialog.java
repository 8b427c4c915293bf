/*
 * Shows a dialog that listens for a fingerprint on behalf of the PinActivity it is attached to;
 * onAttach casts the host, so any other activity throws ClassCastException. onCreateView builds an
 * FPUIHelper around the system FingerprintManager, the icon and the status view, with this dialog
 * as its callback. onResume starts listening with the crypto object given through setCryptoObject,
 * and onPause stops it. Success and failure are forwarded to the activity's onFPAuthenticated or
 * onFPError, after which the dialog dismisses itself.
 */
package link.general.signmenu.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.LogApp;
import link.general.signmenu.PinActivity;

public class FPAuthDialog extends DialogFragment
        implements FPCallback {
    //stages
    private FPStage mFPStage = FPStage.FINGERPRINT;
    //view
    private View mFingerprintContent;
    //activity
    private PinActivity mActivity;
    //fp stuffs ...
    private FingerprintManager.CryptoObject mCryptoObject;
    private FPUIHelper mFPUIHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //keep this fragment across configuration changes such as screen rotation
        setRetainInstance(true);
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.sign_in));

        View v = inflater.inflate(R.layout.fingerprint_dialog_content, container, false);

        mFingerprintContent = v.findViewById(R.id.fingerprint_container);
        // mActivity is already set here, because onAttach runs before onCreateView.
        mFPUIHelper = new FPUIHelper(
                mActivity.getSystemService(FingerprintManager.class),
                v.findViewById(R.id.fingerprint_icon),
                v.findViewById(R.id.fingerprint_status), this);
        updateStage();

        // If fingerprint authentication is not available, fall back immediately.
        if (!mFPUIHelper.isFingerprintAuthAvailable()) {
            // Reports an error to the activity straight away instead of waiting for a fingerprint.
            goToBackup();
        }
        return v;
    }

    /**
     * Falls back when fingerprint authentication can't be used: refreshes the UI, stops
     * listening for fingerprints and hands control back to the owning PinActivity.
     */
    private void goToBackup() {
        updateStage();

        // Fingerprint is not used anymore. Stop listening for it.
        mFPUIHelper.stopListening();
        onFPError();
    }

    /**
     * Sets the correct UI for the current stage.
     */
    private void updateStage() {
        // Only FINGERPRINT changes the view; any other stage leaves visibility as it was.
        switch (mFPStage) {
            case FINGERPRINT:
                //SHOW FINGERPRINT VIEW ONLY
                mFingerprintContent.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFPStage == FPStage.FINGERPRINT) {
            // mCryptoObject stays null if setCryptoObject was never called, and it is passed on
            // unchanged.
            LogApp.debug("Touchprint", getClass() + " onResume " + mCryptoObject);
            mFPUIHelper.startListening(mCryptoObject);
        }
    }

    /**
     * Read in onCreateView and onResume, so a new stage takes effect only on the next of those
     * calls.
     */
    public void setStage(FPStage stage) {
        mFPStage = stage;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops on every pause, so listening does not continue while the dialog is not in the
        // foreground.
        mFPUIHelper.stopListening();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (PinActivity) getActivity();
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        mCryptoObject = cryptoObject;
    }

    @Override
    public void onFPAuthenticated() {
        LogApp.debug("Touchprint", "onFPAuthenticated ");
        try {
            mActivity.onFPAuthenticated();
            dismiss();
        } catch (Exception e) {
            // Any exception from the activity callback or from dismiss is shown as a Crouton
            // alert. The "" prefix turns a null message into the text "null".
            Crouton.makeText(mActivity, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    @Override
    public void onFPError() {
        LogApp.debug("Touchprint", "showError ");
        try {
            mActivity.onFPError();
            dismiss();
        } catch (Exception e) {
            Crouton.makeText(mActivity, "" + e.getMessage(), Style.ALERT).show();
        }
    }
}
