/*
 * Tests the game activity bases end to end: startup and lifecycle messages to Unity, refusal to
 * run in multi-window mode or with too old an OpenGL ES, parsing of JSON calls from the game into
 * typed hook data, patch loading for shared objects, and permission answers. Most tests start an
 * activity through UnityTestSupport.start, call a public method as the game would, then inspect
 * the recorded hooks, the last Unity message, static fields or logs.
 */
package com.taltanor.qynlib.game;

import static com.taltanor.qynlib.UnityTestSupport.lastPlatformMessage;
import static com.taltanor.qynlib.UnityTestSupport.lastUnityJson;
import static com.taltanor.qynlib.UnityTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.ralbelio.soupdate.GUpdateSoInterface;
import com.taltanor.qynlib.UnityTestSupport;
import com.taltanor.qynlib.UnityTestSupport.Game;
import com.taltanor.qynlib.UnityTestSupport.GameNF;
import com.taltanor.qynlib.data.GameLoginReqData;
import com.taltanor.qynlib.data.GamePayReqData;
import com.taltanor.qynlib.data.GameSubmitReqData;
import com.taltanor.qynlib.util.GameHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void startShowsUnityPlayerAndSendsLifecycle() throws Exception {
        // The same checks run against both activity bases, each with a fresh activity.
        for (Class<? extends Activity> game : List.of(Game.class, GameNF.class)) {
            ActivityController<? extends Activity> controller = start(game);
            Activity activity = controller.get();
            // The UnityPlayer must be the first child of the content view, and the activity must
            // be registered both as UnityPlayer.currentActivity and in GameHelper's static
            // m_Activity.
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(0) instanceof UnityPlayer);
            assertSame(activity, UnityPlayer.currentActivity);
            assertSame(activity, ReflectionHelpers.getStaticField(GameHelper.class, "m_Activity"));
            // No alert is expected, because start sets OpenGL ES 3.0.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            controller.pause();
            // Pause sends iMsgId 2 and resume sends 3 to PlatformObject.OnMessage; each check
            // reads only the newest message.
            assertEquals(2, lastPlatformMessage().getInt("iMsgId"));
            controller.resume();
            assertEquals(3, lastPlatformMessage().getInt("iMsgId"));
            // A configuration change with an unchanged copy of the current configuration must
            // still send iMsgId 1, with iParam1 320 and iParam2 470, the values this test expects
            // from the default test display.
            controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
            JSONObject changed = lastPlatformMessage();
            assertEquals(1, changed.getInt("iMsgId"));
            assertEquals(320, changed.getInt("iParam1"));
            assertEquals(470, changed.getInt("iParam2"));
        }
    }

    @Test
    public void multiWindowStartFinishes() {
        PackageInfo systemUi = new PackageInfo();
        systemUi.packageName = "com.android.systemui";
        // A com.android.systemui package is installed into the shadow package manager as part of
        // the multi-window setup.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(systemUi);
        UnityTestSupport.setDevice(0x30000);
        for (Class<? extends Activity> game : List.of(Game.class, GameNF.class)) {
            // Only create runs here, so multi-window mode can be set before start, and on start
            // the activity is expected to finish itself.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(game).create();
            shadowOf(controller.get()).setInMultiWindowMode(true);
            assertTrue(controller.start().get().isFinishing());
        }
    }

    @Test
    public void lowGlVersionShowsDialog() {
        // 0x20000 is OpenGL ES 2.0, below what start uses, so building with setup must show a
        // non-cancelable alert titled OpenGL版本过低.
        UnityTestSupport.setDevice(0x20000);
        Robolectric.buildActivity(GameNF.class).setup();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("OpenGL版本过低", dialog.getTitle());
        assertFalse(dialog.isCancelable());
    }

    @Test
    public void gameCallsReachHooks() {
        Game game = start(Game.class).get();
        game.EnterLogin("{}");
        // hooks index 0 holds EnterLogin's data, 1 the login data and 2 the submit data, so the
        // casts below depend on this call order.
        game.Login("{\"LoginType\":3}");
        game.SubmitData("{\"dataType\":1004,\"roleName\":\"tao\",\"createRoleTime\":1700000000123}");
        assertEquals(3, ((GameLoginReqData) game.hooks.get(1)).LoginType);
        GameSubmitReqData submit = (GameSubmitReqData) game.hooks.get(2);
        assertEquals(1004, submit.dataType);
        assertEquals("tao", submit.roleName);
        // 1700000000123 is beyond int range, so createRoleTime must be read as a long.
        assertEquals(1700000000123L, submit.createRoleTime);
        // Fields absent from the JSON must come out as 0 and as the empty string, not null.
        assertEquals(0, submit.serverID);
        assertEquals("", submit.roleID);
    }

    @Test
    public void payParsesRequest() {
        GameNF game = start(GameNF.class).get();
        // amount stays the string "6" as sent, and keys map to fields of the same name, product_Id
        // included.
        game.Pay("{\"amount\":\"6\",\"product_Id\":\"gem_60\",\"roleName\":\"tao\",\"sid\":\"s1\"}");
        GamePayReqData pay = (GamePayReqData) game.hooks.get(0);
        assertEquals("6", pay.amount);
        assertEquals("gem_60", pay.product_Id);
        assertEquals("tao", pay.roleName);
        assertEquals("s1", pay.sid);
    }

    @Test
    public void accountCallsReachOwnHooks() {
        Game game = start(Game.class).get();
        GameNF gameNF = start(GameNF.class).get();
        game.LogoutAccount();
        game.SwitchAccount();
        game.LogoutGame();
        gameNF.LogoutAccount();
        gameNF.SwitchAccount();
        gameNF.LogoutGame();
        // Each instance records into its own hooks list, so both see exactly the three calls in
        // call order, with nothing crossing between them.
        assertEquals(List.of("logoutAccount", "switch", "logoutGame"), game.hooks);
        assertEquals(game.hooks, gameNF.hooks);
    }

    @Test
    public void loadSoFileHandsPatchToLoaders() throws Exception {
        Game game = start(Game.class).get();
        File ext = game.getExternalFilesDir(null);
        Files.write(new File(ext, "global-metadata.dat").toPath(), new byte[]{1});
        // globalMetaDataPatchDir is static and outlives a single test, so it is cleared before
        // checking that LoadSoFile leaves it unset.
        GIL2CppHotUpdateInterface.globalMetaDataPatchDir = null;
        // With only global-metadata.dat present, and neither local_version.dat nor a solist
        // directory, no patch directory is chosen.
        game.LoadSoFile();
        assertNull(GIL2CppHotUpdateInterface.globalMetaDataPatchDir);

        // Adding a version file with local_version=1.0.2 and a solist directory makes LoadSoFile
        // point the metadata patch at the external files directory and log a load of solist with
        // patch 1.0.2 against apk 1.0.0 and load=true.
        Files.write(new File(ext, "local_version.dat").toPath(), "local_version=1.0.2\n".getBytes());
        new File(ext, "solist").mkdirs();
        game.LoadSoFile();
        assertEquals(ext.toString(), GIL2CppHotUpdateInterface.globalMetaDataPatchDir);
        assertEquals("loadPatchDirSo " + ext + "/solist patch=1.0.2 apk=1.0.0 load=true",
                ShadowLog.getLogsForTag(GUpdateSoInterface.TAG).get(0).msg);
    }

    @Test
    public void permissionAnswersReachUnity() throws Exception {
        Game game = start(Game.class).get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is already granted, so the answer goes straight to ReceiveFunctionResult with the
        // permission name and error_code 0, and no request is made.
        GameHelper.GVoicePermissionRequest(Manifest.permission.CAMERA);
        JSONObject granted = lastUnityJson("SDKCallbackManager.ReceiveFunctionResult");
        assertEquals(Manifest.permission.CAMERA, granted.getString("result"));
        assertEquals(0, granted.getInt("error_code"));

        GameHelper.GVoicePermissionRequest(Manifest.permission.RECORD_AUDIO);
        // RECORD_AUDIO is not granted, so a runtime request with request code 100 is issued
        // instead.
        assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED, and the result handler for code 100 forwards it
        // as error_code -1 together with the permission name.
        game.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        JSONObject denied = lastUnityJson("SDKCallbackManager.ReceiveFunctionResult");
        assertEquals(Manifest.permission.RECORD_AUDIO, denied.getString("result"));
        assertEquals(-1, denied.getInt("error_code"));
    }
}
