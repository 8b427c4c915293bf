package link.general.push;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import link.babysdays.R;

/**
 * Push target that opens no screen of its own: it shows the push text (PushModel under
 * "babysPushOption") in an alert and closes when the alert is dismissed.
 */
public class PushAlertBroadcast extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushModel pushModel = (PushModel) getIntent().getSerializableExtra(PushFirebaseMessagingService.PUSH_MODEL);
        String message = null;
        if (pushModel != null) {
            message = TextUtils.isEmpty(pushModel.getTxt()) ? pushModel.getBody() : pushModel.getTxt();
        }
        if (TextUtils.isEmpty(message)) {
            finish();
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(getString(R.string.profile_ok), (di, i) -> di.dismiss())
                .create();
        dialog.setOnDismissListener(di -> finish());
        dialog.show();
    }
}
