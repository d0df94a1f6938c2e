/*
 * Checks OnClearFromRecentService. Once the service is started, removing the app's task must stop
 * it and clear every posted notification. Destroying the service must also clear notifications
 * posted after that. Notifications are posted straight to the system manager with ids 101 to 103.
 */
package talsavel.lyricalvideostatus.technology.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnClearFromRecentServiceTest {
    private final NotificationManager notifications = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void removingTheTaskStopsTheServiceAndClearsTheNotifications() {
        ServiceController<OnClearFromRecentService> controller =
                Robolectric.buildService(OnClearFromRecentService.class).create().startCommand(0, 1);
        post(101);
        post(102);

        controller.get().onTaskRemoved(new Intent());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The looper is advanced by 200 ms of scheduled work before counting, so a cancel that is
        // posted with a short delay still counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, shadowOf(notifications).size());

        post(103);
        // Notification 103 was posted after the task removal, so destroy alone must account for
        // clearing it.
        controller.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }

    private void post(int id) {
        notifications.notify(id, new Notification.Builder(RuntimeEnvironment.getApplication())
                .setContentTitle("video " + id).setSmallIcon(android.R.drawable.stat_sys_download_done).build());
    }
}
