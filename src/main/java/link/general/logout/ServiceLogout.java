/*
 * Logs the user out after a long period without interaction. On creation the service becomes
 * foreground where the platform requires it. It picks a 72-hour or 12-hour limit depending on web
 * view mode and starts a timer that ticks every ten minutes. Each tick moves to the main thread
 * and compares the stored last-interaction time with the limit. Once the limit is reached, the
 * service marks the user logged out, stops itself, clears stored cookies, broadcasts
 * baby_logout_time and cancels the timer.
 */
package link.general.logout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Timer;
import java.util.TimerTask;

import link.general.AppConfig;
import link.general.LogApp;
import link.general.utils.CookieStorage;
import link.general.utils.SharedPrefs;

public class ServiceLogout extends Service {
    /**
     * Both intervals are static and are reassigned in onCreate, so the values set by the most
     * recently created instance apply.
     */
    public static long NOTIFY_INTERVAL = 600 * 1000; // 10 minutes
    public static long LOGOUT_INTERVAL = 60 * 60 * 1000 * 12; // 12 hours
    public static final String NEED_FOREGROUND_KEY = "need_foreground_key";

    // posts timer work to the main thread
    private Handler mHandler = new Handler();

    private boolean isInForeground;

    private static final String
            channelId = "TimeAccessLogout",
            channelName = channelId;

    // timer handling
    private Timer mTimer = null;

    /**
     * On Android O and later, a service started this way must call startForeground soon after,
     * which onCreate does.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ServiceLogout.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel();
            Notification notification = new NotificationCompat.Builder(this, channelId).build();
            startForeground(1, notification);
        }

        LogApp.debug("logout", getClass() + " onCreate");


        // web view mode keeps the session for 72 hours
        if (AppConfig.isWebViewMode(this)) {
            NOTIFY_INTERVAL = 600 * 1000; // 10 minutes
            LOGOUT_INTERVAL = 60 * 60 * 1000 * 72; // 3 days
        } else {
            NOTIFY_INTERVAL = 600 * 1000; // 10 minutes
            LOGOUT_INTERVAL = 60 * 60 * 1000 * 12; // 12 hours
        }

        if (mTimer != null) // Cancel if already existed
            mTimer.cancel();
        else
            mTimer = new Timer();   //recreate new

        // A zero delay runs the first check at once. With the 43,200,000 ms limit and a 600,000 ms
        // period, logout happens up to ten minutes after the limit passes.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);   //Schedule task
    }

    private String createNotificationChannel() {
        // IMPORTANCE_NONE keeps the required foreground notification out of view; the returned id
        // ties that notification to this channel.
        NotificationChannel channel = new NotificationChannel(channelId,
                channelName,
                NotificationManager.IMPORTANCE_NONE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (service != null) {
            service.createNotificationChannel(channel);
        }
        return channelId;
    }

    @Override
    public void onDestroy() {
        LogApp.debug("logout", getClass() + " onDestroy");
        super.onDestroy();
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // run on the main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {


                    Long time = SharedPrefs.getLastUserInteractionTime(getApplicationContext());
                    // A missing interaction time counts as now, so that tick never logs out.
                    if (time == null) {
                        time = System.currentTimeMillis();
                    }
                    LogApp.debug("logout", " time " + time);
                    // Elapsed time comes from the wall clock, so changing the device time moves
                    // the logout point.
                    if (System.currentTimeMillis() - time >= LOGOUT_INTERVAL) {
                        LogApp.debug("logout", getClass() + " stopSelf");
                        SharedPrefs.setLoggedOut(true);
                        ServiceLogout.this.stopSelf();
                        // The cookie clear and the broadcast still run after stopSelf, because
                        // stopSelf only requests the stop.
                        CookieStorage.getInstance(ServiceLogout.this).clear();

                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("baby_logout_time").putExtra("place", "ServiceLogout"));
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                }
            });
        }

    }

}
