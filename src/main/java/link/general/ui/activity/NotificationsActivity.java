package link.general.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.general.TotalApp;
import link.general.push.PushFirebaseMessagingService;
import link.general.utils.SharedPrefs;
import link.parent_side.manage.MainMenuParentActivity;

/**
 * The tap target of every notification. A logged-out user is sent to log in by the base class,
 * which keeps the push. A logged-in user gets the push's screen, with the push.
 */
public class NotificationsActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged out: the base class saved the push and went back to the login.
        if (isFinishing()) return;

        // The push's own screen where there is one and it was sent to this site and user; else the
        // main menu of the user's side, which makes the same check on the saved push.
        Intent intent = pushModel != null && !TextUtils.isEmpty(pushModel.getType()) && isForThisUser()
                ? PushFirebaseMessagingService.getLoggedInIntent(this, pushModel.getType()) : null;
        if (intent == null) {
            if (pushModel != null) {
                SharedPrefs.savePush(pushModel, getIntent().getIntExtra("msgId", 0));
            }
            intent = new Intent(this, TotalApp.isParent() ? MainMenuParentActivity.class : MainMenuAdminActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(PushFirebaseMessagingService.PUSH_MODEL, pushModel);
        startActivity(intent);
        finish();
    }

    private boolean isForThisUser() {
        String suffix = TotalApp.isParent() ? ".childcare-portal.example" : ".daycare-portal.example";
        String host = pushModel.getHost();
        return host != null && SharedPrefs.getLastLoggedDomain().replace(suffix, "").equals(host.replace(suffix, ""))
                && pushModel.getOption() != null && !TextUtils.isEmpty(TotalApp.AID) && TotalApp.AID.equals(pushModel.getOption().getUid());
    }
}
