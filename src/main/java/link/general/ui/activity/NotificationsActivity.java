package link.general.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.general.TotalApp;
import link.general.push.PushFirebaseMessagingService;
import link.general.utils.SharedPrefs;
import link.parent_side.manage.MainMenuParentActivity;

/**
 * The tap target of every notification. A logged-out user is sent to log in by the base class,
 * which keeps the push. A logged-in user gets the main menu of their side, which opens the push's
 * screen from the saved push (after checking it was sent to this site and user).
 */
public class NotificationsActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged out: the base class saved the push and went back to the login.
        if (isFinishing()) return;

        if (pushModel != null) {
            SharedPrefs.savePush(pushModel, getIntent().getIntExtra("msgId", 0));
        }

        Intent intent = new Intent(this, TotalApp.isParent() ? MainMenuParentActivity.class : MainMenuAdminActivity.class);
        intent.putExtra(PushFirebaseMessagingService.PUSH_MODEL, pushModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
