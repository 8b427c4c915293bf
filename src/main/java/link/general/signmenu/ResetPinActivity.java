/*
 * Lays out a screen where a user types a password to reset their PIN, then logs in with that
 * password and moves on to PIN creation. onCreate resolves the user name, either from the
 * serialized "chosen_user" extra or, when that yields nothing, from the "admin" preferences, which
 * also supply AID and the domain. Submitting calls resetPin. onPinResetSuccess then logs in with
 * the same field text, and onLoginSuccess opens PinActivity in create mode. Back navigation
 * returns to the login or PIN screen depending on the extras.
 */
package link.general.signmenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.TextInputField;
import link.general.utils.OtherUtils;

import org.apache.commons.lang3.StringUtils;

public class ResetPinActivity extends BaseAuthActivity {
    /**
     * Only the presence of this extra is tested, in onBackPressed; its value is never read.
     */
    public static final String EXTRAS_KEY_PIN_FAILED = "PinFailed";

    String userName = "";

    private TextInputField edtPassword;

    private boolean showPass = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TotalApp.token = "1";
        TotalApp.CookieValue = "1";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin);
        final Intent intent = getIntent();
        if (intent.hasExtra("chosen_user"))
            userName = ((UserLoginModel) intent.getSerializableExtra("chosen_user")).getName();


        // Also reached when the extra exists but getName returns null or "". Only on this path are
        // AID and the domain loaded from preferences; a named chosen_user leaves them as they
        // were.
        if (TextUtils.isEmpty(userName)) {
            userName = getSharedPreferences("admin", MODE_PRIVATE).getString("user", getString(R.string.n_a));
            TotalApp.AID = getSharedPreferences("admin", MODE_PRIVATE).getString("AID", "1");
            TotalApp.setDomain(getSharedPreferences("admin",MODE_PRIVATE)
                    .getString("SUBDOMAIN", getString(R.string.n_a)));
        }
        initUI();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.tvResetPin)).setText(getString(R.string.resetPin_view_reset_android,
                StringUtils.capitalize(userName)));
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> resetPin());

        ((TextView) findViewById(R.id.txt_app_version_info))
                .setText(getString(R.string.login_view_item_version_android,
                        "2.1.12", String.valueOf(1710)));
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // With "PinFailed" present the user goes back to LoginActivity. Otherwise they go to
        // PinActivity, and chosen_user is carried over when it was passed in.
        if (getIntent().hasExtra(EXTRAS_KEY_PIN_FAILED))
            intent = new Intent(this, LoginActivity.class);
        else {
            intent = new Intent(this, PinActivity.class);
            if (getIntent().hasExtra("chosen_user"))
                intent.putExtra("chosen_user",
                        getIntent().getSerializableExtra("chosen_user"));
        }

        startActivity(intent);
        finish();
    }

    private void resetPin() {
        // An empty field stops here with an error dialog, so no reset request is sent.
        if (TextUtils.isEmpty(edtPassword.getText())) {
            showDialogError(getString(R.string.login_error_dialog_title),
                    getString(R.string.login_view_alert_complete_reset_pin_fields));
            return;
        }

        // Falls back to hiding the keyboard through the field's EditText when hideSoftKeyboard
        // returns false.
        if (!hideSoftKeyboard()) OtherUtils.hideKeyboard(edtPassword.getEditText());

        // The language tag comes from the default locale, e.g. "en-GB" for English in the United
        // Kingdom.
        presenter.resetPin(TotalApp.AID, edtPassword.getText().toString(), fcmToken, Locale.getDefault().toLanguageTag());
    }

    @Override
    public void onPinResetSuccess() {
        // Reads edtPassword again, so the field must still hold the text typed before resetPin for
        // this login to use the same password.
        presenter.loginWithPassword(userName, edtPassword.getText().toString(), fcmToken, Locale.getDefault().toLanguageTag());
    }

    @Override
    protected void onLoginSuccess(UserLoginModel user) {
        Intent i = new Intent(ResetPinActivity.this, PinActivity.class);
        i.putExtra("chosen_user", user);
        // create_pin is set to true alongside the logged-in user, and finish then removes this
        // screen from the back stack.
        i.putExtra("create_pin", true);
        startActivity(i);
        finish();
    }

}
