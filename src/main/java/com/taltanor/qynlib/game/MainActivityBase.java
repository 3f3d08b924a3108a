/*
 * Base Unity host activity that game-specific subclasses extend. It turns JSON strings from the
 * game into request objects and routes them to empty On* hooks that the subclass overrides. Before
 * the Unity player exists, it checks the device's OpenGL ES level and may load patched native
 * libraries from external storage. The state field links onStart to doOnCreateUnityPlayer, so a
 * player created late still gets the resume-and-focus step in bugFix. Lifecycle and resolution
 * changes are reported to Unity as GameHelper platform messages, and memory queries are delegated
 * to QynMemoryUtil.
 */
package com.taltanor.qynlib.game;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.ralbelio.soupdate.GUpdateSoInterface;
import com.taltanor.qynlib.base.UnityPlayerActivity;
import com.taltanor.qynlib.data.GameEnterReqData;
import com.taltanor.qynlib.data.GameLoginReqData;
import com.taltanor.qynlib.data.GamePayReqData;
import com.taltanor.qynlib.data.GameSubmitReqData;
import com.taltanor.qynlib.sdk.SDKInterface;
import com.taltanor.qynlib.util.GameHelper;
import com.taltanor.qynlib.util.GameLog;
import com.taltanor.qynlib.util.QynMemoryUtil;
import com.taltanor.qynlib.util.SystemUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.math.BigInteger;

public abstract class MainActivityBase extends UnityPlayerActivity {

    boolean bEnableAppLog = false;
    //登录
    public void EnterLogin(String data)
    {
        // Parsing happens here, before the hook runs, so overrides of OnEnterLogin, OnLogin, OnPay
        // and OnSubmitData always receive a built request object rather than the raw string.
        OnEnterLogin(new GameEnterReqData(data));
    }

    //登录
    public void Login(String data)
    {
        OnLogin(new GameLoginReqData(data));
    }

    public void Pay(String data)
    {
        OnPay(new GamePayReqData(data));
    }

    public void SubmitData(String data)
    {
        // The raw JSON is logged before the request object is built, so the payload reaches the
        // log even if reading a field goes wrong.
        Log.i(GameLog.SQLogKey,"上报:"+data);
        OnSubmitData(new GameSubmitReqData(data));
    }

    /**
     * These hooks are empty. A subclass overrides them to act on each request; without an override
     * the call does nothing.
     */
    public void OnEnterLogin(GameEnterReqData eData){

    }

    public void OnLogin(GameLoginReqData lData)
    {

    }

    public void OnPay(GamePayReqData pData)
    {

    }

    public void OnSwitchAccount()
    {

    }

    public void OnLogoutAccount()
    {

    }

    public void OnLogoutGame(){

    }

    public void OnSubmitData(GameSubmitReqData sData)
    {

    }

    /**
     * The logout and switch entry points carry no data and only invoke the matching hook.
     */
    public void LogoutAccount()
    {
        OnLogoutAccount();
    }

    public void SwitchAccount()
    {
        OnSwitchAccount();
    }

    public void LogoutGame()
    {
        OnLogoutGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Makes one SDKInterface.SendResult call per requested permission, pairing each name with
        // the grant code at the same index; the loop assumes grantResults is at least as long as
        // permissions.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            SDKInterface.SendResult("Permission",grantResult,permission);
        }
    }

    /**
     * Stays 0 until onStart first runs, then becomes 1; doOnCreateUnityPlayer reads it to decide
     * whether bugFix must be replayed.
     */
    private int state = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //判断模拟器状态，判断OpenGl版本
        try
        {
            // Both checks run before super.onCreate, and any exception is only printed, so a
            // failing check never stops the activity from being created.
            IsMoniQI();
            CheckOpenGLVersion();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * A subclass returns false to take over player creation; onCreateUnityPlayer then skips
     * doOnCreateUnityPlayer, and the subclass must call it itself.
     */
    protected boolean isCeateaUnityPlayerDefault() {
        return true;
    }

    @Override
    protected void onCreateUnityPlayer() {
        if (isCeateaUnityPlayerDefault())
            doOnCreateUnityPlayer();
    }

    protected void doOnCreateUnityPlayer() {
        // Any previous player is destroyed first, so only one UnityPlayer is attached to the
        // activity at a time.
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }
        //更新Unity启动参数
        String updateArgv = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));

        // The rewritten argument string replaces the "unity" extra before new UnityPlayer(this)
        // runs, so anything reading the intent afterwards sees the updated value.
        getIntent().putExtra("unity",updateArgv);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        SystemUtil.fullScene(this);

        GameHelper.Init(this);

        //加载so文件
        LoadSoFile();

        // This branch never runs when called from onCreateUnityPlayer, which only gets here while
        // the default flag is true. It covers a subclass that returned false and calls this method
        // itself. If onStart has already set state to 1, the player is started and the missed
        // resume-and-focus step is replayed.
        if (!isCeateaUnityPlayerDefault()) {
            mUnityPlayer.start();
            if (state != 0) {
                bugFix();
            }
        }
    }

    /**
     * 判断模拟器（目前只输出 CPU 架构）
     */
    private boolean IsMoniQI()
    {
        Log.i("QYN",GetOsArch());
        return  false;
    }

    //检查OpenGLES版本
    private void CheckOpenGLVersion()
    {
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // 0x30000 is 196608 and encodes OpenGL ES 3.0, with the major version in the upper 16 bits
        // and the minor in the lower. For example, a device reporting 0x20000 (2.0, 131072) is
        // below it and gets the blocking dialog.
        int openGlVersion = new BigInteger("30000", 16).intValue();
        if(openGlVersion > info.reqGlEsVersion)
        {
            AlertDialog mDialog = new AlertDialog.Builder(this).create();
            // The dialog is not cancelable and its only button ends the process, so a device below
            // 3.0 cannot continue into the game.
            mDialog.setCancelable(false);
            mDialog.setTitle("OpenGL版本过低");
            mDialog.setMessage("您的OpenGLES版本为" + info.getGlEsVersion() + "\n版本过低，请升级到OpenGLES3.0以上");
            mDialog.setButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    System.exit(0);
                }
            });
            mDialog.show();
        }
    }

    public void LoadSoFile()
    {
        String extPath = getExternalFilesDir(null).toString();
        String patchDir = extPath + "/solist";
        String localVersionPath = extPath +"/local_version.dat";
        String globalMetaPath = extPath +"/global-metadata.dat";

        File localVersionFile = new File(localVersionPath);
        Log.d("com.tencent.qyn", "LoadSoFile: ");
        Log.d("com.tencent.qyn", extPath);
        // Without local_version.dat the method returns before touching GUpdateSoInterface or
        // GIL2CppHotUpdateInterface.
        if(!localVersionFile.exists())
        {
            Log.d("com.tencent.qyn", "local_version.dat not exist!");
            return;
        }
        try {
            File meta = new File(globalMetaPath);
            // Patching also requires global-metadata.dat. The so directory is extPath/solist,
            // while the metadata patch directory is extPath itself.
            if(meta.exists()) {
                GUpdateSoInterface.setPatchVerPath(localVersionPath);
                GUpdateSoInterface.setAPKVersionBuf("local_version=1.0.0");
                GUpdateSoInterface.loadPatchDirSo(this, patchDir);
                GIL2CppHotUpdateInterface.SetGlobalMetaDataPatchDirEx(extPath);
            }
        } catch (Exception e) {
            // A patching failure is only printed, and activity creation continues.
            e.printStackTrace();
        }

    }
    /**** Lifecycle ****/

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("onStart", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        // isInMultiWindowMode exists from API 24. In multi-window mode the activity shows the
        // system UI's own non-resizable message, if that resource is found by name, and then calls
        // finish.
        if (Build.VERSION.SDK_INT >= 24){
            if(isInMultiWindowMode()) {
                try{
                    Context con = createPackageContext("com.android.systemui", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    // getIdentifier returns 0 when no resource has that name, so the toast is
                    // skipped on system UIs without this string.
                    int resId = con.getResources().getIdentifier("dock_non_resizeble_failed_to_dock_text", "string", con.getPackageName());
                    if (resId != 0) {
                        Toast.makeText(this, con.getResources().getString(resId), Toast.LENGTH_SHORT).show();
                    }
                    Log.d("onStart", "isInMultiWindowMode Toast!");
                }
                catch(PackageManager.NameNotFoundException exception){
                    Log.e("onStart", "[onCreate] NameNotFoundException ", exception);
                }
                finish();
            }
        }

        // Marks that onStart has run, so a player created later by doOnCreateUnityPlayer knows to
        // call bugFix.
        state = 1;
        bugFix();
    }

    protected void bugFix() {
        Log.d(GameLog.SQLogKey+"_bugFix",this.getLocalClassName());
        if (mUnityPlayer != null)
            mUnityPlayer.resume();
        // This calls the superclass handler directly, bypassing this class's onWindowFocusChanged,
        // so no full-screen or orientation change is made here.
        super.onWindowFocusChanged(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //重写这个方法
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
            mUnityPlayer.configurationChanged(newConfig);

        // Real metrics are not reduced by system decorations, so the width and height sent with
        // PLATFORM_MSG_RESOLUTIONCHANGED are the full display size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        GameHelper.SendPlatformMessageToUnity(GameHelper.PLATFORM_MSG_RESOLUTIONCHANGED, dm.widthPixels, dm.heightPixels, 0, "", "", "");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns, full-screen mode and sensor landscape are reapplied; losing
        // focus changes nothing.
        if (hasFocus) {

            SystemUtil.fullScene(this);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void restartApp() {
        Context ctx = getApplicationContext();
        // Request code 123456 with FLAG_CANCEL_CURRENT replaces any earlier restart intent. The
        // alarm fires 200 ms later, after this process has been killed, and launches
        // com.unity3d.player.UnityPlayerActivity, not this class.
        PendingIntent intent = PendingIntent.getActivity(
                ctx, 123456, new Intent(ctx,
                        com.unity3d.player.UnityPlayerActivity.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * 获取 CPU 架构
     */
    public String GetOsArch()
    {
        String abi = Build.CPU_ABI;
        ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
        String libDir = applicationInfo.nativeLibraryDir;
        // Takes the last path segment of nativeLibraryDir. For example, ".../lib/x86" gives "x86",
        // which is returned; any other segment, such as "arm64", falls back to Build.CPU_ABI.
        String nativeLibDir = libDir.substring(libDir.lastIndexOf("/") + 1);
        if (nativeLibDir.equals("x86")){
            Log.d("SoUpdateLog", "nativeLibDir is :" + nativeLibDir);
            abi = nativeLibDir;
        }else {
            abi = Build.CPU_ABI;
            Log.d("SoUpdateLog", "nativeLibDir is not x86");
        }
        return abi;
    }

    public long getProcessMemory() {
        // Below API 23 no measurement is made and 0 is returned. printMemoryInfo and
        // GetMemoryInfoDetails use the same gate, while the available-size, threshold and
        // low-memory queries do not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return QynMemoryUtil.GetInstance(this).getProcessMemory();
        }
        else {
            return 0;
        }
    }

    public long getSystemAvailableMemorySize() {
        return QynMemoryUtil.GetInstance(this).getSystemAvailableMemorySize();
    }

    public long getMemoryThreshold() {
        return QynMemoryUtil.GetInstance(this).getMemoryThreshold();
    }

    public void printMemoryInfo(String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            QynMemoryUtil.GetInstance(this).PrintMemoryInfo(key);
        }
    }

    public String GetMemoryInfoDetails() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return QynMemoryUtil.GetInstance(this).GetMemoryInfoDetails();
        }
        else {
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Paired with the BLOCKING message sent in onPause; both carry zero and empty arguments.
        GameHelper.SendPlatformMessageToUnity(GameHelper.PLATFORM_MSG_DEBLOCKING, 0, 0, 0, "", "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameHelper.SendPlatformMessageToUnity(GameHelper.PLATFORM_MSG_BLOCKING, 0, 0, 0, "", "", "");
    }

    public boolean isLowMemory() { return QynMemoryUtil.GetInstance(this).isLowMemory(); }

}
