package link.general.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches connectivity; when the device goes offline it posts "0" on the EventBus, which the open
 * screen answers with the no-connection dialog ("1" when it is back).
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(OtherUtils.isOnline(context) ? "1" : "0");
    }
}
