/*
 * Exercises the desk-update service through its static interface under Robolectric: each test
 * first starts the service and routes binding to it, then drives progress, finish or stop calls
 * and checks the notifications, Unity messages and service start or stop intents that result.
 * Unity messages are read back from the UnityPlayer log through UnityTestSupport, and
 * notifications come from the shadow NotificationManager.
 */
package com.ralbelio.gupdate;

import static com.taltanor.qynlib.UnityTestSupport.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GUpdateDeskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<GUpdateDeskService> controller;

    // Android的部分：创建服务，并让bindService连到它
    @Before
    public void startService() {
        // The activity passed to startDeskService is given a UnityPlayer first, and the
        // Canvas.StartDownload message checked later is read from that player's log.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new UnityPlayer(game);
        controller = Robolectric.buildService(GUpdateDeskService.class).create();
        // Without this mapping Robolectric has no service to connect a bindService call for this
        // component, so a bind receives the binder from onBind of the service already created
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GUpdateDeskService.class), controller.get().onBind(null));
        GUpdateDeskInterface.startDeskService(game);
        // Idling the main looper runs the queued start and bind work, so the started-service
        // intent exists before it is read; getNextStartedService also removes it from the queue.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GUpdateDeskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void progressAndFinishNotifications() {
        // Flags 0 and start id 1; one start command must produce exactly one Canvas.StartDownload
        // message.
        controller.startCommand(0, 1);
        assertEquals(1, unityMessages("Canvas.StartDownload").size());

        // Sizes are bytes: 2 << 20 is 2097152, shown as 2.00MB total, and 512 << 10 is 524288; the
        // second call reports 1 << 20, which is 1048576, so the text ends 1.00MB/2.00MB. Only the
        // format of the speed is matched, because its digits are not fixed.
        GUpdateDeskInterface.setProcess(2 << 20, 512 << 10, "下载中");
        GUpdateDeskInterface.setProcess(2 << 20, 1 << 20, "下载中");
        Notification progress = notifications().getNotification(GUpdateDeskService.m_notifID);
        assertEquals("下载中", progress.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(progress.extras.getString(Notification.EXTRA_TEXT).matches("速度:[0-9.]+(KB|MB|GB)/s 1.00MB/2.00MB"));

        GUpdateDeskInterface.setDeskIcon("ic_launcher");
        GUpdateDeskInterface.finishDeskService();
        // The finish notification is posted under m_notifID + 1, apart from the progress one, and
        // must carry the icon resource named by setDeskIcon.
        Notification done = notifications().getNotification(GUpdateDeskService.m_notifID + 1);
        assertEquals("下载资源完成！", done.extras.getString(Notification.EXTRA_TITLE));
        int icon = app.getResources().getIdentifier("ic_launcher", "drawable", app.getPackageName());
        // A non-zero id proves the drawable exists, so the equality below cannot pass on two zero
        // ids.
        assertNotEquals(0, icon);
        assertEquals(icon, done.getSmallIcon().getResId());
        assertEquals(GUpdateDeskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void stopEndsService() {
        GUpdateDeskInterface.stopDeskService();
        // Both stopSelf on the service and a stopService intent for its component are expected.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(GUpdateDeskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
