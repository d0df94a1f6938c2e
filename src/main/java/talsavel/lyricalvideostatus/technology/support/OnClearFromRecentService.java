/*
 * Started service that does no work on start and returns START_NOT_STICKY, so the system does not
 * recreate it after killing it. It acts when the app's task is removed from recents: it stops
 * itself, cancels every queued download and clears the app's notifications. Notifications are
 * cleared in onDestroy and again 200 ms later.
 */
package talsavel.lyricalvideostatus.technology.support;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class OnClearFromRecentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        // Going through getInstance creates the download manager if none exists yet, so cancelAll
        // then has a manager to act on.
        ManagerDW.getInstance().cancelAll();
        Handler handler = new Handler();
        // Clearing again after 200 ms also removes any notification posted in that window, such as
        // one from a download callback already under way.
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.e("ClearFromRecentService", "END");
                NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyManager.cancelAll();
            }
        }, 200);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
