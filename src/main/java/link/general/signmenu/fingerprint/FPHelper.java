/*
 * Decides whether fingerprint sign-in can be used, and prepares the crypto it needs: an AES key in
 * the Android Keystore that requires user authentication, and an AES/CBC/PKCS7 cipher to wrap in a
 * FingerprintManager.CryptoObject. The constructor runs its checks in order and returns at the
 * first failure, so later flags stay false. hasAccess is true only when every check passed and
 * every object was built. informWhatsWrong walks the same order and shows a dialog for the first
 * failure. newCryptoObject hands out the cipher whether or not it was initialized, so initCipher
 * should return true before it is called.
 */
package link.general.signmenu.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.app.ActivityCompat;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import link.babysdays.R;

public class FPHelper {

    //KEY
    public static final String DEFAULT_KEY_NAME = "BabysDays_Fingerprint";

    //TAG
    public static final String USER_DECLINED = "none";

    //FRAGMENT
    public static final String DIALOG_FRAGMENT_TAG = "Fingerprint_Fragment";

    private FingerprintManager fingerprintManager;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    /**
     * Stays null when Cipher.getInstance throws; otherwise it exists even if initCipher was never
     * called or failed.
     */
    public Cipher defaultCipher;

    /**
     * Each flag is set only after its check passes, in the order secured, permitted, enrolled. A
     * failed check returns from the constructor and leaves the later flags false.
     */
    private boolean isSecured = false;
    private boolean isPermitted = false;
    private boolean isEnrolled = false;

    public FPHelper(final Context context) {
        // Worked example: on API 22, isFingerPrintAvailable returns false and the constructor
        // returns with every field null or false. informWhatsWrong then shows the no-secure
        // dialog.
        if (!isFingerPrintAvailable(context)) return;
        fingerprintManager = context.getSystemService(FingerprintManager.class);
        // When getSystemService returns null, the checks are skipped. createKey (which then does
        // nothing) and the cipher lookup still run.
        if (fingerprintManager != null) {
            //has secure lockscreen?
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // A missing KeyguardManager does not stop the checks; only one that reports an
            // unsecured lock screen does.
            if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) return;
            isSecured = true;
            //fp permitted?
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) return;
            isPermitted = true;
            //has enrolled fp?
            if (!fingerprintManager.hasEnrolledFingerprints()) return;
            isEnrolled = true;
            //new key store object
            try {
                // "AndroidKeyStore" is the platform keystore provider. The key generator below
                // uses the same provider, so the key is created there.
                mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                // keystore stays null; reported by informWhatsWrong
            }

            try {
                mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (Exception e) {
                // key generator stays null; reported by informWhatsWrong
            }
        }
        // Runs each time an FPHelper is built and generates a key under the same alias.
        createKey(DEFAULT_KEY_NAME);
        try {
            // With the KeyProperties constants this is "AES/CBC/PKCS7Padding", matching the block
            // mode and padding the key allows.
            defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (Exception e) {
            // cipher stays null; reported by informWhatsWrong
        }
    }

    /**
     * Below M this is false through isFingerPrintAvailable. Below P it checks USE_FINGERPRINT, and
     * from P on USE_BIOMETRIC.
     */
    public static boolean isFingerPrintPermitted(Context context) {
        if (!isFingerPrintAvailable(context)) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The fingerprint enroll action is used only from P on; older versions open the general
     * security settings.
     */
    private static Intent getEnrollIntent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return new Intent(Settings.ACTION_SECURITY_SETTINGS);
        } else {
            return new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        }
    }

    public static boolean isFingerPrintAvailable(Context context) {
        // FingerprintManager first appeared in API 23 (M), so older versions always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        boolean canAuthWithFingerprint = false;

        //fingerprints enrolled
        BiometricManager biometricManager = BiometricManager.from(context);
        // BIOMETRIC_WEAK returns success only when biometric hardware is present and a biometric
        // is enrolled.
        canAuthWithFingerprint = (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS);

        // When canAuthenticate failed, a fingerprint sensor plus a secure lock screen still count
        // as available. For example, a device with a sensor, a PIN lock and no enrolled prints
        // passes here, and the constructor later stops it at the enrolled check.
        if (!canAuthWithFingerprint) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            canAuthWithFingerprint = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                    && keyguardManager != null
                    && keyguardManager.isKeyguardSecure();
        }

        return canAuthWithFingerprint;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void createKey(String keyName) {
        if (mKeyStore != null && mKeyGenerator != null) {
            try {
                // load(null) initializes the AndroidKeyStore instance before it is used.
                mKeyStore.load(null);
                // The key allows encrypt and decrypt, CBC and PKCS7 only. Because it requires user
                // authentication, each use needs a fingerprint match passed through a
                // CryptoObject, which is why the cipher goes into newCryptoObject.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
                mKeyGenerator.init(builder.build());
                mKeyGenerator.generateKey();
            } catch (Exception e) {
                // key creation failed; initCipher will then fail
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        // Returns false without trying when the manager, the keystore or the cipher is missing.
        if (fingerprintManager != null && mKeyStore != null && defaultCipher != null) {
            try {
                mKeyStore.load(null);
                // The key is fetched by alias with no password. A null key makes init throw, which
                // is caught and returns false, as does any other exception.
                SecretKey key = (SecretKey) mKeyStore.getKey(DEFAULT_KEY_NAME, null);
                // In ENCRYPT_MODE without parameters, the cipher generates its own IV.
                defaultCipher.init(Cipher.ENCRYPT_MODE, key);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintManager.CryptoObject newCryptoObject() {
        // Wraps the cipher in whatever state it is in, so initCipher should have returned true
        // first.
        if (defaultCipher != null) return new FingerprintManager.CryptoObject(defaultCipher);
        return null;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasAccess() {
        // All seven conditions must hold; any false flag or null object makes this false.
        return isSecured
                && isPermitted
                && isEnrolled
                && fingerprintManager != null
                && mKeyStore != null
                && mKeyGenerator != null
                && defaultCipher != null;
    }

    public void informWhatsWrong(final AppCompatActivity activity) {
        // Same as the two-argument form, but with no dismiss listener.
        informWhatsWrong(activity, null);
    }

    /** As informWhatsWrong, and onClosed hears the dialog close. */
    public void informWhatsWrong(final AppCompatActivity activity, DialogInterface.OnDismissListener onClosed) {
        // Checks run in the constructor's order, so only the first failure gets a dialog. When
        // every check passed, nothing is shown and onClosed is never called.
        if (!isSecured) {
            showDialogFPNoSecure(activity, onClosed);
        } else if (!isPermitted) {
            showDialogFPNoPermission(activity, onClosed);
        } else if (!isEnrolled) {
            showDialogFPNotEnrolled(activity, onClosed);
        } else if (mKeyStore == null) {
            showDialogFPNoKeyStore(activity, onClosed);
        } else if (mKeyGenerator == null) {
            showDialogFPNoKeyGen(activity, onClosed);
        } else if (defaultCipher == null) {
            showDialogFPNoCipher(activity, onClosed);
        }
    }

    private void showDialogFPNoSecure(final AppCompatActivity activity, DialogInterface.OnDismissListener onClosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog can't be cancelled; only its buttons close it. Both buttons dismiss, so
        // onClosed runs whichever one is pressed.
        builder.setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.application_item_okUppercased), (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            // The settings screen opens only when some activity can handle the
                            // intent; otherwise the dialog simply closes.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        })
                .setNegativeButton(
                        activity.getString(R.string.application_item_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.login_view_alert_fingerprint));
        dialog.setMessage(activity.getString(R.string.login_view_alert_fingerprintSecure));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(onClosed);
        dialog.show();
    }

    private void showDialogFPNoPermission(final AppCompatActivity activity, DialogInterface.OnDismissListener onClosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.application_item_okUppercased), (dialog, which) -> {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Builds the "package:" URI for this app so the app's own details page
                            // opens, where its permissions can be changed.
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        })
                .setNegativeButton(
                        activity.getString(R.string.application_item_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.login_view_alert_fingerprint));
        dialog.setMessage(activity.getString(R.string.login_view_alert_fingerprintNotEnabled));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(onClosed);
        dialog.show();
    }

    private void showDialogFPNotEnrolled(final AppCompatActivity activity, DialogInterface.OnDismissListener onClosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.application_item_okUppercased), (dialog, which) -> {
                            dialog.dismiss();
                            // The settings screen opened here depends on the API level; see
                            // getEnrollIntent.
                            Intent intent = getEnrollIntent();
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        })
                .setNegativeButton(
                        activity.getString(R.string.application_item_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.login_view_alert_fingerprint));
        dialog.setMessage(activity.getString(R.string.login_view_alert_fingerprintOneLeast));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(onClosed);
        dialog.show();
    }

    private void showDialogFPNoKeyStore(final AppCompatActivity activity, DialogInterface.OnDismissListener onClosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Only an OK button, which just dismisses; no settings screen is offered for this case.
        builder.setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.application_item_okUppercased), (dialog, which) -> {
                            dialog.dismiss();
                        });
        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.login_view_alert_fingerprint));
        dialog.setMessage(activity.getString(R.string.login_view_alert_fingerprintSecure));
        dialog.setCanceledOnTouchOutside(false);
        // onClosed may be null, in which case no dismiss listener is attached.
        dialog.setOnDismissListener(onClosed);
        dialog.show();
    }

    private void showDialogFPNoKeyGen(final AppCompatActivity activity, DialogInterface.OnDismissListener onClosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Same single-button pattern as the no-keystore dialog, with its own message.
        builder.setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.application_item_okUppercased), (dialog, which) -> {
                            dialog.dismiss();
                        });
        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.login_view_alert_fingerprint));
        dialog.setMessage(activity.getString(R.string.login_view_alert_fingerprint_no_keygen));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(onClosed);
        dialog.show();
    }

    private void showDialogFPNoCipher(final AppCompatActivity activity, DialogInterface.OnDismissListener onClosed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Same single-button pattern, with the no-cipher message.
        builder.setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.application_item_okUppercased), (dialog, which) -> {
                            dialog.dismiss();
                        });
        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getString(R.string.login_view_alert_fingerprint));
        dialog.setMessage(activity.getString(R.string.login_view_alert_fingerprint_no_cipher));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(onClosed);
        dialog.show();
    }
}
