/*
 * Counts down a fixed access time and logs the user out when it runs out. onCreate reads the
 * remaining seconds from TotalApp.leftTime, becomes foreground where required and starts a
 * one-second timer whose ticks run on the main thread. Each tick subtracts a second. At zero or
 * below it marks the user logged out, stops, broadcasts baby_logout_time and cancels the timer. At
 * exactly five minutes left it broadcasts a warning. Setting logoutTime to false stops the
 * countdown at the next tick without logging out.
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

import link.general.LogApp;
import link.general.TotalApp;
import link.general.utils.SharedPrefs;

public class TimeAccessLogout extends Service {
    public static final long NOTIFY_INTERVAL = 1000; // 1 second
    // remaining time until logout, in milliseconds
    public static long LOGOUT_INTERVAL;

    // posts timer work to the main thread
    private Handler mHandler = new Handler();

    private static final String
            channelId = "TimeAccessLogoutService",
            channelName = channelId;

    // timer handling
    private Timer mTimer = null;

    /**
     * When false, the next tick stops the service and its timer without logging out. onCreate
     * resets it to true, so an earlier stop does not carry over.
     */
    public static boolean logoutTime = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, TimeAccessLogout.class);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createNotificationChannel();
            Notification notification = new NotificationCompat.Builder(this, channelId).build();
            // Id 2 and its own channel keep this notification apart from the one ServiceLogout
            // posts with id 1.
            startForeground(2, notification);
        }
        logoutTime = true;
        // leftTime holds seconds. Long.parseLong throws NumberFormatException if it is not a whole
        // number, which makes onCreate fail.
        LOGOUT_INTERVAL = Long.parseLong(TotalApp.leftTime) * 1000;
        LogApp.debug("logout", getClass() + " onCreate");

        if (mTimer != null) // Cancel if already existed
            mTimer.cancel();
        else
            mTimer = new Timer();   //recreate new

        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);   //Schedule task
    }


    private String createNotificationChannel() {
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
        LogApp.debug("logout", getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // run on the main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogApp.debug("logout", getClass() + " stopSelf " + LOGOUT_INTERVAL);
                    LOGOUT_INTERVAL -= NOTIFY_INTERVAL;
                    // The first tick fires with no delay, so a leftTime of 1 logs out at once.
                    // This branch does not return, so the checks below still run, though the
                    // five-minute check cannot match here.
                    if (0 >= LOGOUT_INTERVAL) {
                        LogApp.debug("logout", getClass() + " stopSelf");
                        SharedPrefs.setLoggedOut(true);
                        TimeAccessLogout.this.stopSelf();

                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("baby_logout_time").putExtra("place", "TimeAccessLogout"));
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                    // five minutes left
                    if (LOGOUT_INTERVAL == 1000 * 60 * 5) {
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("baby_logout_time_access").putExtra("time_left", String.valueOf((LOGOUT_INTERVAL / 1000))).putExtra("place", "TimeAccessLogout"));
                    }
                    if (!logoutTime) {
                        TimeAccessLogout.this.stopSelf();
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                }
            });

        }

    }

}
