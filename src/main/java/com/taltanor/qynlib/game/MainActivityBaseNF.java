/*
 * Provides an abstract Unity game activity that first checks the device's OpenGL ES support, then
 * creates the Unity player, optionally loads patched native libraries and IL2CPP metadata from
 * external storage, and keeps the screen fullscreen and landscape. Public string-based entry
 * points for login, payment, data submission and logout turn their data into request objects and
 * forward them to abstract hooks that a concrete subclass implements. Lifecycle callbacks tell
 * Unity through GameHelper about pause, resume and resolution changes, and in multi-window mode
 * the activity closes itself. Memory queries go to QynMemoryUtil, and some return empty defaults
 * below Android M.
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

import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.ralbelio.soupdate.GUpdateSoInterface;
import com.taltanor.qynlib.base.UnityActivity;
import com.taltanor.qynlib.data.GameEnterReqData;
import com.taltanor.qynlib.data.GameLoginReqData;
import com.taltanor.qynlib.data.GamePayReqData;
import com.taltanor.qynlib.data.GameSubmitReqData;
import com.taltanor.qynlib.util.GameHelper;
import com.taltanor.qynlib.util.GameLog;
import com.taltanor.qynlib.util.QynMemoryUtil;
import com.taltanor.qynlib.util.SystemUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.math.BigInteger;

public abstract class MainActivityBaseNF extends UnityActivity {
    boolean bEnableAppLog=false;

    /**
     * Each public entry point wraps the raw string in its request type and passes it to the
     * matching abstract hook, with no validation here.
     */
    public void EnterLogin(String data) {
        OnEnterLogin(new GameEnterReqData(data));
    }

    public void Login(String data) {
        OnLogin(new GameLoginReqData(data));
    }

    public void Pay(String data) {
        OnPay(new GamePayReqData(data));
    }

    public void SubmitData(String data) {
        Log.i(GameLog.SQLogKey, "上报:" + data);
        OnSubmitData(new GameSubmitReqData(data));
    }

    public void LogoutAccount() {
        OnLogoutAccount();
    }

    public void SwitchAccount() {
        OnSwitchAccount();
    }

    public void LogoutGame() {
        OnLogoutGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These checks run before super.onCreate, and any exception they throw is only printed, so
        // startup continues.
        try {
            IsMoniQI();
            CheckOpenGLVersion();
        } catch (Exception err) {
            err.printStackTrace();
        }

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onCreateUnityPlayer() {
        // Any previous player is destroyed before a new one is built, so only one player is ever
        // attached.
        if (mUnityPlayer != null)
            mUnityPlayer.destroy();

        // The rewritten "unity" extra is written back into the intent before the player is
        // constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        SystemUtil.fullScene(this);

        // GameHelper is initialised only after the new player is set as the content view and has
        // focus.
        GameHelper.Init(this);

        // 存在补丁文件时动态加载热更so
        LoadSoFile();
    }

    /** 
     * 打印当前的Arch，模拟器检测未启用，始终返回false
     * 
     */  
    private boolean IsMoniQI() {
        Log.i("QYN", GetOsArch());
        return false;
    }


    private void CheckOpenGLVersion() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();


        // This parses as hex 0x30000, the reqGlEsVersion encoding of 3.0 with the major version in
        // the high 16 bits, so a device reporting 0x20000 for ES 2.0 gets the dialog.
        int version30 = new BigInteger("30000", 16).intValue();
        if (version30 > configurationInfo.reqGlEsVersion) {

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            // The dialog cannot be cancelled, so the only way out is its button, which ends the
            // process.
            alertDialog.setCancelable(false);
            alertDialog.setTitle("OpenGL版本过低");
            alertDialog.setMessage("您的OpenGLES版本为" + configurationInfo.getGlEsVersion() + "\n版本过低，请升级到OpenGLES3.0以上");

            alertDialog.setButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });

            alertDialog.show();
        }

    }

    public void LoadSoFile()
    {
        String external_dirPath=this.getExternalFilesDir(null).toString();
        String soListPath =  external_dirPath + "/solist";

        //外部
        File versionFile = new File(external_dirPath + "/local_version.dat");

        Log.d("com.tencent.qyn", "LoadSoFile: ");
        Log.d("com.tencent.qyn", external_dirPath);
        // Patches apply only when both local_version.dat and global-metadata.dat exist in the
        // external files directory, and otherwise nothing is loaded.
        if (versionFile.exists()) {
            try {
                File globalMetaDataFile = new File(external_dirPath + "/global-metadata.dat");
                if (globalMetaDataFile.exists()) {
                    GUpdateSoInterface.setPatchVerPath(external_dirPath + "/local_version.dat");
                    GUpdateSoInterface.setAPKVersionBuf("local_version=1.0.0");
                    // The library list is read from "solist" under the same directory, and a
                    // failure in any of these steps is printed and not rethrown.
                    GUpdateSoInterface.loadPatchDirSo(this, soListPath);
                    GIL2CppHotUpdateInterface.SetGlobalMetaDataPatchDirEx(external_dirPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("com.tencent.qyn", "local_version.dat not exist!");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("onStart",  "Build.VERSION.SDK_INT:" +Build.VERSION.SDK_INT );
        // From API 24, when started in multi-window mode, this shows the system UI's non-resizable
        // message if that string is found, then finishes the activity either way, even if the
        // package lookup fails.
        if(Build.VERSION.SDK_INT >= 24) {
            if (isInMultiWindowMode()) {
                try {
                    Context systemUIContext = createPackageContext("com.android.systemui", CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY);
                    int string_dock_non_resizeble_failed_to_dock_text = systemUIContext.getResources().getIdentifier("dock_non_resizeble_failed_to_dock_text", "string", systemUIContext.getPackageName());
                    if (string_dock_non_resizeble_failed_to_dock_text != 0) {
                        Toast.makeText(this, systemUIContext.getResources().getString(string_dock_non_resizeble_failed_to_dock_text), Toast.LENGTH_SHORT).show();
                    }
                    Log.d("onStart", "isInMultiWindowMode Toast!");
                }catch (PackageManager.NameNotFoundException e) {
                    Log.e("onStart", "[onCreate] NameNotFoundException ", e);
                }
                finish();
            }
        }
    }

    /*配置更改 获取手机屏幕尺寸*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
            mUnityPlayer.configurationChanged(newConfig);

        DisplayMetrics metric = new DisplayMetrics();
        // getRealMetrics includes the area under the system bars, and Unity receives width first,
        // then height.
        getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        // 获得手机的横向分辨率
        // 获得手机的纵向分辨率
        GameHelper.SendPlatformMessageToUnity(GameHelper.PLATFORM_MSG_RESOLUTIONCHANGED, metric.widthPixels, metric.heightPixels, 0, "", "", "");
    }

    //如果程序失去焦点，全屏显示将不再保持，如果要保持需要实时检测并处理焦点获取
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            SystemUtil.fullScene(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    //重启整个App的方法
    public void restartApp() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code, so
        // only the newest restart intent remains.
        PendingIntent restartIntent = PendingIntent.getActivity(context, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm has to be set before killProcess, because the calling process does not survive
        // that call.
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 200, restartIntent); // 0.2s后重启应用
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取当前的Arch
     * @return Arch
     */
    public String GetOsArch() {
        Context ctx = getApplicationContext();
        // 获取应用安装路径
        ApplicationInfo ai = ctx.getApplicationInfo();
        String nativeLibDir = ai.nativeLibraryDir;
        // This takes the last path segment, so a directory ending in /lib/arm64 gives "arm64" and
        // the method returns Build.CPU_ABI, while only a directory named x86 returns "x86".
        String libDirName=nativeLibDir.substring( nativeLibDir.lastIndexOf("/") + 1);
        String arch="x86";
        if (libDirName.equals("x86"))
        {
            Log.d("SoUpdateLog", "nativeLibDir is :" + libDirName);
        }
        else
        {
            arch = Build.CPU_ABI;
            Log.d("SoUpdateLog", "nativeLibDir is not x86");
        }

        return arch;
    }

    public long getProcessMemory ()
    {
        // Below API 23 this returns 0, printMemoryInfo does nothing and GetMemoryInfoDetails
        // returns an empty string, while the other memory queries delegate without any version
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return 0;

        return QynMemoryUtil.GetInstance(this).getProcessMemory();
    }

    public long getSystemAvailableMemorySize ()
    {
        return QynMemoryUtil.GetInstance(this).getSystemAvailableMemorySize();
    }

    public long getMemoryThreshold() {
        return QynMemoryUtil.GetInstance(this).getMemoryThreshold();
    }

    public void printMemoryInfo(String phrase)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return ;
        QynMemoryUtil.GetInstance(this).PrintMemoryInfo(phrase);
    }

    public String GetMemoryInfoDetails()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return "";
        return QynMemoryUtil.GetInstance(this).GetMemoryInfoDetails();
    }


    /*------------------------------------------------*/

    /**
     * Resume Unity
     */
    @Override protected void onResume()
    {
        super.onResume();

        // Landscape is forced on every resume, and again whenever focus returns.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Resume sends DEBLOCKING and pause sends BLOCKING, with every numeric argument zero and
        // every string argument empty.
        GameHelper.SendPlatformMessageToUnity(GameHelper.PLATFORM_MSG_DEBLOCKING,0,0,0,"","","");
    }

    /**
     * Pause Unity
     */
    @Override protected void onPause()
    {
        super.onPause();
        GameHelper.SendPlatformMessageToUnity(GameHelper.PLATFORM_MSG_BLOCKING,0,0,0,"","","");
    }

    public boolean isLowMemory() {
        return QynMemoryUtil.GetInstance(this).isLowMemory();
    }


    /**
     * A concrete subclass implements these hooks, and each receives the request object built from
     * the string given to the matching public method.
     */
    public abstract void OnEnterLogin(GameEnterReqData data);

    public abstract void OnLogin(GameLoginReqData data);

    public abstract void OnPay(GamePayReqData data);

    public abstract void OnSubmitData(GameSubmitReqData data);

    public abstract void OnSwitchAccount();

    public abstract void OnLogoutAccount();

    public abstract void OnLogoutGame();
}
