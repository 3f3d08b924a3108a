/*
 * Bridges a Unity game and the Android device. Init stores the Activity and the audio service, and
 * nearly every later call reads them. Unity drives the class through numeric ids.
 * SendUnityMessageToPlatform carries out commands, and GetIntFromPlatform, GetStringFromPlatform
 * and GetLongFromPlatform answer queries for device facts such as memory, CPU frequency, storage,
 * brightness, network type, SIM operator and cutout insets. Replies go back through
 * SendPlatformMessageToUnity as one flat JSON object. A cached zip view of the installed APK is
 * opened on the first offset lookup and closed by message 34; it lets the game find where an
 * asset's bytes start inside the APK or an asset pack.
 */
package com.taltanor.qynlib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.taltanor.qynlib.sdk.SDKInterface;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个是游戏相关的helper类，负责和游戏引擎的通信，以及游戏引擎需要的接口
 */
public class GameHelper {
    //异步获取内存信息
    public static final int UNITY_MSG_ASYNC_USEDMEMORY  =21;
    /**
     * Ids in the PLATFORM_MSG group are matched by value in the three GetXFromPlatform methods,
     * and each getter gives the same number its own meaning. For example, 1 returns the APK path
     * as a string but free system memory as a long. Values repeat within the group (1 and 2 each
     * appear twice), so a case label does not tell which query a branch answers; read the getter's
     * branch for that number.
     */
    public static final int PLATFORM_MSG_RESOLUTIONCHANGED  =1;
    public static final int PLATFORM_MSG_BATTERYCHANGED  =1;
    public static final int PLATFORM_MSG_BLOCKING  =2;
    public static final int PLATFORM_MSG_DEBLOCKING  =3;

    public static final int PLATFORM_MSG_NETWORKCHANGED  =2;
    public static final int PLATFORM_MSG_BAIDUPUSH_ONBIND  =4;

    public static final int PLATFORM_MSG_GHOME_CALL  =5;

    //获取设备屏幕大小
    public static final int PLATFORM_MSG_CAL_PHYSCREEN  =6;
    public static final int PLATFORM_MSG_WEB_CLOSE  =7;

    public static final int PLATFORM_MSG_USEDMEMORY = 15;
    //获取屏幕亮度
    public static final int PLATFORM_MSG_SCREENBRIGHT  =8;
    public static final int PLATFORM_MSG_ANDROID_Emulator  =12;
    public static final int PLATFORM_MSG_MSDK_CALL  =50;
    public static String TAG="GameHelper";

    /**
     * UNITY_MSG ids are the commands Unity passes to SendUnityMessageToPlatform. They are numbered
     * apart from PLATFORM_MSG, so 15 here (set brightness) does not conflict with
     * PLATFORM_MSG_USEDMEMORY.
     */
    public static final int UNITY_MSG_GHOME_CALL=3;

    public static final int UNITY_MSG_MSDK_CALL=5;
    public static final int UNITY_MSG_MOVIE_CALL=4;
    public static final int UNITY_MSG_MOVIE_LOG=6;

    //crash测试
    public static final int UNITY_MSG_CRASH_TEST=20;
    //当前音量
    private static int m_nCurrentVolume=7;
    /**
     * Set by Init and read only by setStreamVolume. While it is null, setStreamVolume stores -1 as
     * the volume.
     */
    private static AudioManager m_AudioManager;
    //当前电量，供游戏调用
    private static int m_nCurrentBatteryPersent=-1;

    //设置屏幕亮度
    public static final int UNITY_MSG_SET_SCREENBRIGHT=15;
    public static final int UNITY_MSG_STARTSCREENBRIGHT=16;
    public static final int UNITY_MSG_STOPSCREENBRIGHT=17;
    public static final int UNITY_MSG_INIT_WEBVIEW=11;
    public static final int UNITY_MSG_LOAD_URL=12;
    public static final int UNITY_MSG_DESTROY_WEBVIEW=13;

    public static final int UNITY_MSG_READ_FILE=18;
    public static final int UNITY_MSG_SHOW_DIALOG=19;

    public static final int UNITY_MSG_SHOW_NETWORKSTATUS = 27;
    public static final int UNITY_MSG_EXIT = 28;

    public static final int UNITY_MSG_CLOSE_NETWORKSTATUS = 29;
    public static final int UNITY_MSG_APPEAR_NETWORKSTATUS = 30;
    public static final int UNITY_MSG_OPEN_NETWORK_SETTING = 31;
    public static final int UNITY_MSG_BROADCASR = 33;
    public static final int UNITY_MSG_CLOSE_APK_ZIP = 34;
    //记录后台挂机标记
    public static final int UNITY_MSG_SET_HANG_UP = 35;
    public static final int UNITY_MSG_SIT = 36;
    public static final int UNITY_MSG_SET_SERVICE_VOLUME = 38;

    public static final int PLATFORM_MSG_ON_PAUSE = 19;
    public static final int PLATFORM_MSG_CHARGE_CALL = 22;

    /**
     * Name of the Unity game object and of its method that receive every JSON message sent by
     * SendPlatformMessageToUnity. A scene without an object of this name and a method of this name
     * does not get the messages.
     */
    private static String mPlatformObject = "PlatformObject";

    private static String mMethodName = "OnMessage";

    /**
     * Background hang-up flag, stored from iParam1 of UNITY_MSG_SET_HANG_UP; it is protected so
     * code in the same package or in subclasses can read it.
     */
    protected static int m_HangUpInBG;
    public static final int PLATFORM_MSG_SAFE_INSET = 24;
    //Sim卡的情况，-1为不支持，2为中国移动，0为中国联通，1为中国电信
    public static final int PLATFORM_MSG_NET_SUPPLYER = 23;
    public static final int PLATFORM_MSG_POPFLOATWINDOW_SUCCESS = 21;
    public static final int PLATFORM_MSG_ON_RESUME = 20;
    public static final int PLATFORM_MSG_TOP_CLOSE = 17;
    public static final int PLATFORM_MSG_OPENSCREENLIGHT=11;
    public static final int PLATFORM_MSG_GET_STREAM_VOLUME=10;
    public static final int PLATFORM_MSG_CHAR_NOT_SUPPORT = 14;
    public static final int PLATFORM_MSG_NETWORK_WHICH = 16;
    public static final int PLATFORM_MSG_BATTERY_Persent = 13;
    /**
     * Activity kept by Init and used by almost every method, so Init must run first. Methods with
     * their own null check return a default such as 0, null or "unknown"; the others dereference
     * it directly.
     */
    private static Activity m_Activity;

    /**
     * Zip view of the installed APK, opened lazily by GetOffsetInApk and shared by all offset
     * lookups. UNITY_MSG_CLOSE_APK_ZIP closes it and sets it to null, so the next lookup reopens
     * the file.
     */
    protected static ZipResourceFile m_SelfApkZipFile;
    /**
     * Holds the latest task started by UNITY_MSG_ASYNC_USEDMEMORY; each such message replaces it
     * with a new instance.
     */
    protected static MemoryAsyncTask m_MemoryAsyncTask;
    /**
     * Must be called with the game's Activity before anything else. It also fetches the
     * AudioManager that setStreamVolume reads.
     */
    public static void Init(Activity activity){
        m_Activity=activity;
        m_AudioManager=(AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    //获取手机的IMEI
    protected static String mstrIMEI="";
    protected static String mstrPhoneNumber="";
    protected static String mstrPhoneType="";
    protected static String mstrDeviceID="";
    /**
     * Looks up the telephony device id and keeps it in mstrIMEI. The check compares against the
     * initial empty literal by reference, so once the field holds anything else, including null
     * from the lookup, later calls return it without asking again. A thrown exception, such as a
     * SecurityException when the phone-state permission is missing, leaves the field untouched, so
     * the next call tries again.
     */
    private static String GetIMEI() {
        if (mstrIMEI=="") {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
                mstrIMEI = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Log.i(TAG, "Exception" + e);
            }
        }
        return mstrIMEI;
    }

    /**
     * Same caching as GetIMEI, applied to the Settings.Secure ANDROID_ID value.
     */
    private static String GetDeviceID() {
        if (mstrDeviceID=="") {
            try {

                String androidID = Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                mstrDeviceID=androidID;
            } catch (Exception e) {
                Log.i(TAG, "Exception" + e);
            }
        }
        return mstrDeviceID;
    }

    /**
     * Builds a string such as "Os:33,13" from the SDK level and the release name, once per
     * process.
     */
    private static String GetPhoneType() {
        if (mstrPhoneType=="") {
            try {

                mstrPhoneType="Os:"+Build.VERSION.SDK_INT+","+Build.VERSION.RELEASE;
            } catch (Exception e) {
                Log.i(TAG, "Exception" + e);
            }
        }
        return mstrPhoneType;
    }

    /**
     * When the permission is already held, the answer goes out at once through
     * SDKInterface.SendResult with code 0. Otherwise the system dialog is requested with code 100,
     * and this method sends nothing in that branch.
     */
    public static void GVoicePermissionRequest(String permission){
        if (IsPermissionGranted(permission)) {
            SDKInterface.SendResult("Permission", 0,permission);
            return;
        }
        List<String> permissions = new ArrayList<String>();
        permissions.add(permission);
        RequestPermission(m_Activity,permissions,100);
    }
    /**
     * A null permission counts as granted, so GVoicePermissionRequest reports success for null
     * without asking the system.
     */
    public static boolean IsPermissionGranted(String permission) {
        if (permission == null) {
            return true;
        }
        return ContextCompat.checkSelfPermission(m_Activity.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Ends the whole process at once, without running any Activity lifecycle callbacks.
     */
    public static void QuitGame()
    {
        System.exit(0);
    }

    /**
     * 重启整个APP
     * @param context Context
     */
    public static void RestartApp(Context context) {
        Context mContext = context;
        // The launch intent of the app's own package is wrapped in a one-shot PendingIntent and
        // handed to AlarmManager. The system holds that alarm, so it still starts the app after
        // System.exit has killed this process.
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent;
        // From API 31 every PendingIntent must declare whether it is mutable, so FLAG_IMMUTABLE is
        // added there; older levels get FLAG_ONE_SHOT alone.
        if(Build.VERSION.SDK_INT<31){
            mPendingIntent= PendingIntent.getActivity(mContext, mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_ONE_SHOT);
        }else{
            mPendingIntent= PendingIntent.getActivity(mContext, mPendingIntentId, mStartActivity,
                    PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE);
        }
        AlarmManager mgr =(AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 200 ms of wall-clock time after now. It must be set before System.exit,
        // because nothing after that call runs.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+200, mPendingIntent);
        System.exit(0);
    }

    /**
     * Narrows the list to non-null permissions that are not yet granted and asks only for those.
     * If none remain, no dialog appears and no result callback arrives. Otherwise the answer
     * reaches the Activity's permission callback tagged with mRequestCode.
     */
    private static void RequestPermission(Activity activity,List<String> permissions,int mRequestCode)
    {
        if (activity == null || permissions == null) {
            return;
        }
        List<String> unpmPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.size(); i++) {
            String per= permissions.get(i);
            if (per != null) {
                if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), per) != PackageManager.PERMISSION_GRANTED) {
                    unpmPermissions.add(per);
                }
            }
        }
        if (unpmPermissions.size() <= 0) {
            return;
        }

        String[] params = unpmPermissions.toArray(new String[unpmPermissions.size()]);
        ActivityCompat.requestPermissions(activity, params, mRequestCode);
    }

    //统一的方法，传到unity的msg
    public static void SendPlatformMessageToUnity(int iMsgId,int iParam1,int iParam2, int iParam3, String strParam1,String strParam2,String strParam3){

        // Every reply to Unity has one shape: iMsgId, iParam1 to iParam3 and strParam1 to
        // strParam3 as JSON keys. It is delivered to PlatformObject.OnMessage, and an empty string
        // is sent if the JSON could not be built.
        String strJson=GetJsonStr(iMsgId,iParam1,iParam2,iParam3,strParam1,strParam2,strParam3);
        UnityPlayer.UnitySendMessage(mPlatformObject, mMethodName, strJson);
    }


    //统一的方法，传到平台侧的msg
    public static void SendUnityMessageToPlatform(int iMsgId,int iParam1,int iParam2, int iParam3, int iParam4,String strParam1,String strParam2,String strParam3,String strParam4){
        Log.v(TAG,
                "iMsgId:"+String.valueOf(iMsgId)
                        +",iParam1:"+String.valueOf(iParam1)
                        +",iParam2:"+String.valueOf(iParam2)
                        +",iParam3:"+String.valueOf(iParam3)
                        +",iParam4:"+String.valueOf(iParam4)
                        +",strParam1:"+strParam1
                        +",strParam2:"+strParam2
                        +",strParam3:"+strParam3
                        +",strParam4:"+strParam4
                ,null);
        // Before Init has run, the message is only logged and then dropped.
        if (m_Activity==null)return;
        // Ids with an empty case, and any id not listed here, do nothing.
        switch (iMsgId)
        {
            //通用消息
            case UNITY_MSG_GHOME_CALL:
                break;
            case UNITY_MSG_MSDK_CALL:
                break;
            case UNITY_MSG_MOVIE_CALL:
                break;
            case UNITY_MSG_MOVIE_LOG:
                break;
            case UNITY_MSG_SET_SCREENBRIGHT:
                SetLight(iParam1);
                break;
            case UNITY_MSG_CRASH_TEST:
            {
                Log.v(TAG,"Crash Test Start: "+iParam1+", "+iParam2);
                break;
            }
            case UNITY_MSG_STARTSCREENBRIGHT:
                startAutoBrightness();
                break;
            case UNITY_MSG_STOPSCREENBRIGHT:
                stopAutoBrightness();
                break;
            case UNITY_MSG_READ_FILE:
                // Reads the named asset and sends its text back under the same id 18 in strParam1.
                // When readFile returns null, put drops the key, so Unity receives no strParam1 at
                // all.
                SendPlatformMessageToUnity(UNITY_MSG_READ_FILE,0,0,0,readFile(strParam1),"","");
                break;
            case UNITY_MSG_OPEN_NETWORK_SETTING:
                break;
            case UNITY_MSG_EXIT:
                break;
            case UNITY_MSG_APPEAR_NETWORKSTATUS:
                break;
            case UNITY_MSG_CLOSE_NETWORKSTATUS:
                break;
            case UNITY_MSG_SHOW_NETWORKSTATUS:
                break;
            case UNITY_MSG_BROADCASR:
                //通知媒体库扫描该文件
                m_Activity.sendBroadcast(new
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(strParam1))));
                break;
            case UNITY_MSG_ASYNC_USEDMEMORY:
                m_MemoryAsyncTask=new MemoryAsyncTask();
                m_MemoryAsyncTask.execute();
                break;
            case UNITY_MSG_CLOSE_APK_ZIP:
                //关闭缓存的安装包zip
                if(m_SelfApkZipFile!=null){
                    m_SelfApkZipFile.close();
                    m_SelfApkZipFile=null;
                }
                break;
            case UNITY_MSG_SET_HANG_UP:
                m_HangUpInBG=iParam1;
                break;
            case UNITY_MSG_SIT:
                break;
            case UNITY_MSG_SET_SERVICE_VOLUME:
                break;
        }
    }

    /**
     * Returns the diagonal in inches: pixels divided by dpi give inches per side, and Pythagoras
     * combines them. For example, 1080 x 2340 px at 400 dpi both ways gives 2.7 and 5.85 inches,
     * and sqrt(7.29 + 34.2225) is about 6.44. Display.getSize reports the app's usable area, which
     * can leave out system bars, so the result may be a little under the panel size. Before Init
     * it returns 0.
     */
    public static double getScreenPhysicalSize(){
        if (m_Activity==null)return 0;
        Point p = new Point();
        Display d = m_Activity.getWindowManager().getDefaultDisplay();
        d.getSize(p);

        DisplayMetrics dm = m_Activity.getResources().getDisplayMetrics();
        double x = Math.pow(p.x / dm.xdpi, 2);
        double y = Math.pow(p.y / dm.ydpi, 2);
        double screenSize = Math.sqrt(x + y);
        Log.i(TAG," PhyScreen:    "+screenSize);
        return screenSize;
    }

    /**
     * Integer queries by id: 10 the cached music volume, 6 the diagonal in hundredths of an inch
     * (6.44 becomes 644), 8 brightness, 11 the auto-brightness flag, 12 always 0, 13 the last
     * pushed battery percent, 23 the SIM operator code and 24 the cutout inset. Any other id gives
     * 0.
     */
    public static int GetIntFromPlatform(int iMsgId){
        Log.i("QYNTAG","GetIntFromPlatform："+iMsgId);
        if(iMsgId==PLATFORM_MSG_GET_STREAM_VOLUME){
            return m_nCurrentVolume;
        }
        else if (iMsgId==PLATFORM_MSG_CAL_PHYSCREEN){
            return (int)(getScreenPhysicalSize()*100);
        }
        else if(iMsgId==PLATFORM_MSG_SCREENBRIGHT)
        {
            return GetLightness();
        }else if(iMsgId==PLATFORM_MSG_OPENSCREENLIGHT)
        {
            return isAutoBrightness();
        }
        else if(iMsgId==PLATFORM_MSG_ANDROID_Emulator){
            return 0;
        }
        else if(iMsgId==PLATFORM_MSG_BATTERY_Persent){
            return m_nCurrentBatteryPersent;
        }
        else if(iMsgId==PLATFORM_MSG_NET_SUPPLYER)
        {
            TelephonyManager telManager = (TelephonyManager) m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telManager.getSimOperator();
            if (operator == null) {
                return -1;
            }
            // Uses the same operator table as GetSimOperatorInfo but returns numbers: 2 for the
            // first two codes, 0 and 1 for the next two, and -1 for null or any other code.
            if (operator.equals("46000") || operator.equals("46002")) {
                return 2;
            } else if (operator.equals("46001")) {
                return  0;
            } else if (operator.equals("46003")) {
                return  1;
            } else {
                return  -1;
            }
        }
        else if (iMsgId==PLATFORM_MSG_SAFE_INSET){
            return getNotchParams();
        }

        return 0;
    }

    /**
     * String queries by id: 1 the APK file path, 2 the external storage root, 3 empty, 4
     * ANDROID_ID, 5 the OS string, 6 the SIM operator name, 7 the Android release, 8 the required
     * GLES version and 9 the telephony device id. Any other id gives an empty string.
     */
    public static String GetStringFromPlatform(int iMsgId) {
        String strResult = "";
        switch (iMsgId) {
            case PLATFORM_MSG_BATTERYCHANGED:
                ApplicationInfo appInfo = m_Activity.getApplicationInfo();
                if(appInfo != null) {
                    strResult = appInfo.sourceDir;
                }
                break;
            case PLATFORM_MSG_BLOCKING:
            {
                strResult = GameHelper.GetSdCardPath();
                break;
            }
            case PLATFORM_MSG_DEBLOCKING:
            {
                strResult = "";
                break;
            }
            case PLATFORM_MSG_BAIDUPUSH_ONBIND:
                strResult=GetDeviceID();
                break;

            case PLATFORM_MSG_GHOME_CALL:
                strResult=GetPhoneType();
                break;

            case PLATFORM_MSG_CAL_PHYSCREEN: {
                strResult=GetSimOperatorInfo();
                break;
            }
            case PLATFORM_MSG_WEB_CLOSE:
                strResult=Build.VERSION.RELEASE;
                break;
            case PLATFORM_MSG_SCREENBRIGHT:
                ActivityManager activityManger = (ActivityManager) m_Activity.getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo configurationInfo = activityManger.getDeviceConfigurationInfo();
                // reqGlEsVersion packs the major version in the high 16 bits and the minor in the
                // low 16. The number is sent in decimal, so GLES 3.2 (0x30002) arrives as
                // "196610".
                strResult = String.valueOf(configurationInfo.reqGlEsVersion);
                break;
            case 9: {
                strResult=GetIMEI();
                break;
            }
        }
        return strResult;
    }

    public static String GetSimOperatorInfo(){
        return GetSimOperatorInfo(m_Activity);
    }

    /**
     * Maps the SIM operator code to a display name. Null and every code outside the listed four
     * give an empty string.
     */
    public static String GetSimOperatorInfo(Context context){
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        String result = "";
        if (operator == null) {
            return result;
        }
        if (operator.equals("46000") || operator.equals("46002")) {
            result = "中国移动";
        } else if (operator.equals("46001")) {
            result = "中国联通";
        } else if (operator.equals("46003")) {
            result = "中国电信";
        } else {
            result ="";
        }
        return result;
    }
    /**
     * Ignores all of its arguments and returns an empty string.
     */
    public static String GetStringFromPlatform2(int iMsgId,int iParam1,int iParam2, int iParam3, int iParam4,String strParam1,String strParam2,String strParam3,String strParam4) {
        return "";
    }

    //获取内存、CPU频率、存储空间等数值
    public static long GetLongFromPlatform(int iMsgId){
        // Long queries by id: 1 free system RAM in bytes, 2 total RAM in bytes, 3 this process's
        // total PSS in bytes, 4 the lowest per-core maximum CPU frequency and 5 the highest one
        // (both in kHz), and 6 free bytes on the data partition. Any other id gives 0.
        switch (iMsgId){
            case PLATFORM_MSG_BATTERYCHANGED: {
                ActivityManager am = (ActivityManager) m_Activity.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                // 获取系统内存
                long availMem = memoryInfo.availMem;
                return availMem;
            }
            case PLATFORM_MSG_BLOCKING: {
                return GetTotalMemory();
            }
            case PLATFORM_MSG_DEBLOCKING: {
                Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memInfo);
                // getTotalPss is in kilobytes, so 150000 KB becomes 153600000 bytes.
                long  pss = memInfo.getTotalPss() * 1024;
                return  pss;
            }
            case PLATFORM_MSG_BAIDUPUSH_ONBIND: {
                return getCPUFreqKHz("cpuinfo_max_freq", true);
            }
            case PLATFORM_MSG_GHOME_CALL: {
                return getCPUFreqKHz("cpuinfo_max_freq", false);
            }
            case PLATFORM_MSG_CAL_PHYSCREEN: {
                return getAvailableStorage();
            }
        }
        return 0;
    }

    //获取安装包对应的偏移位置
    public static long GetLongFromPlatform2(int iMsgId,int iParam1,int iParam2, int iParam3, int iParam4,String strParam1,String strParam2,String strParam3,String strParam4) {
        // Only id 1 is handled. strParam1 is an asset name relative to assets/, and the result is
        // the byte offset of its data inside the APK, or -1. The zip lookup runs first. The
        // AssetManager fallback works only for assets stored uncompressed, because openFd throws
        // for compressed ones, and every exception ends in -1.
        if(iMsgId!=1)
        {
            return 0;
        }
        try {
            long offset=GetOffsetInApk("assets/"+strParam1);
            if(offset!=-1){
                return offset;
            }else{
                Log.v("Unity","offset is -1");
            }
            AssetFileDescriptor assetFileDescriptor=m_Activity.getResources().getAssets().openFd(strParam1);
            if (assetFileDescriptor != null) {
                offset = assetFileDescriptor.getStartOffset();
                assetFileDescriptor.close();
                return offset;
            }
        }
        catch (Exception e){

        }
        return -1;
    }

    /**
     * Returns the entry's mOffset, or -1 when the zip has no entry of that name. path must be the
     * full in-zip name including the assets/ prefix.
     */
    public static long GetOffsetInSpecApk(ZipResourceFile zip,String path){
        long offset=-1;
        ZipResourceFile.ZipEntryRO obbEntry=zip.getEntry(path);
        if(obbEntry!=null){
            offset=obbEntry.mOffset;
        }
        else{
            Log.i("Unity","app zip path not contains : "+path);
        }
        return offset;
    }

    /**
     * Asks Play Asset Delivery where assetPath lies inside packName. It returns the file path, or
     * an empty string when the location is not available.
     */
    public static String GetAssetPackPath(String packName,String assetPath){
        AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(m_Activity.getApplicationContext());
        AssetLocation assetLocation = assetPackManager.getAssetLocation(packName, assetPath);
        if(assetLocation!=null){
            Log.e("Unity"," get asset location:"+packName+" "+assetPath+" :"+ assetLocation.path());
            return assetLocation.path();
        }else{ //资源不存在
            return "";
        }
    }

    //在每个实际包里，获取asset的偏移地址，也涉及到包体的关联
    public static long GetAssetOffsetInAssetPack(String packName,String assetPath){
        // With no pack name, the asset is looked up in the installed APK, where asset files sit
        // under assets/. For a pack, the bare assetPath is passed, and the result is the offset
        // within the file at assetLocation.path(). In both cases -1 means not found.
        String fullAssetPath="assets/"+assetPath;
        if(packName == null||
                packName.isEmpty()){//说明只是主包里获取
            return GameHelper.GetOffsetInApk(fullAssetPath);
        }else{
            AssetPackManager assetPackManager = AssetPackManagerFactory.getInstance(m_Activity.getApplicationContext());
            AssetLocation assetLocation = assetPackManager.getAssetLocation(packName, assetPath);
            if(assetLocation!=null){
                Log.e("Unity"," get asset location:"+packName+" "+assetPath+" :"+ assetLocation.path());
                return assetLocation.offset();
            }else{ //资源不存在
                Log.e("Unity","can not get asset location:"+packName+" "+fullAssetPath);
                return -1;
            }
        }
    }

    /**
     * Opens the APK at sourceDir once and keeps it for later calls. If opening fails, -1 is
     * returned and the field stays null, so the next call tries again.
     */
    public static long GetOffsetInApk(String path){
        if (m_SelfApkZipFile==null)
        {
            String source = m_Activity.getApplicationInfo().sourceDir;
            Log.i("Unity","app zip path:"+source);
            try {
                m_SelfApkZipFile = new ZipResourceFile(source);
            } catch (IOException e) {
                Log.i("Unity","app zip path error");
                return -1;
            }
        }
        return GetOffsetInSpecApk(m_SelfApkZipFile,path);
    }
    /**
     * All seven keys are always set, except that put drops a key whose string value is null
     * instead of storing it.
     */
    public static String GetJsonStr(int iMsgId,int iParam1,int iParam2, int iParam3,String strParam1,String strParam2,String strParam3){
        String strJson="";
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("iMsgId",iMsgId);
            jsonObject.put("iParam1",iParam1);
            jsonObject.put("iParam2",iParam2);
            jsonObject.put("iParam3",iParam3);
            jsonObject.put("strParam1",strParam1);
            jsonObject.put("strParam2",strParam2);
            jsonObject.put("strParam3",strParam3);
            strJson=jsonObject.toString();
        }
        catch (JSONException e){
            Log.v(TAG,"Json error");
        }
        return strJson;
    }

    /**
     * Overwrites the file at path with content encoded in the default charset. A missing parent
     * directory, null content or any write error gives false.
     */
    public static boolean SaveStringToFile(String path,String content){
        File mfile=new File(path);
        try (FileOutputStream os=new FileOutputStream(mfile)) {
            byte[] bytes=content.getBytes();
            os.write(bytes);
            os.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Also returns false for a null path, because new File(null) throws and the catch handles it.
     */
    public static boolean FileExist(String path)
    {
        try {
            File mfile= new File(path);
            return mfile.exists();
        }
        catch (Exception e){
            return false;
        }
    }


    /**
     * Parses the first line of /proc/meminfo. For "MemTotal:   3809036 kB", the text before " kB"
     * is split on spaces and the last piece, 3809036, is multiplied by 1024 to give 3900452864
     * bytes. Any read or parse failure leaves the value at 0, and 0 times 1024 is still 0.
     */
    protected static long GetTotalMemory() {
        long initial_memory = 0;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo","r");
            String load = reader.readLine();
            reader.close();

            String[] loadtext = load.split(" kB")[0].split(" ");
            initial_memory = Long.parseLong(loadtext[loadtext.length-1]); //转成long后再*1024

        } catch(IOException ex) {
            ex.printStackTrace();
        }
        catch (Exception ex){

        }
        initial_memory*=1024;
        return initial_memory;
    }
    public static String GetSdCardPath(){
        // When external storage is mounted, its root path is returned as is.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        if (!sdCardExist){
            //sd卡不存在，从环境变量中查找/mnt/下的外部存储目录，并在其中创建Wol3d子目录
            Map<String, String> evn = System.getenv();
            String[] keys = new String[evn.keySet().size()];
            evn.keySet().toArray(keys);
            String[] values = new String[evn.values().size()];
            evn.values().toArray(values);
            int count = keys.length;
            for (int i = 0; i < count; i++) {
                String key = keys[i];
                // Only environment variables whose names start with EXTERNAL_ and whose values lie
                // under /mnt/ are tried, in map order. The first one whose Wol3d subdirectory
                // already exists or can be created is returned.
                if (!key.startsWith("EXTERNAL_")) {
                    continue;
                }
                sdCardPath = values[i];
                if(!sdCardPath.startsWith("/mnt/")){
                    continue;
                }
                File dir = new File(sdCardPath + File.separator + "Wol3d");
                if (dir.isDirectory() || dir.exists() || dir.mkdirs()) {
                    return sdCardPath;
                }
            }
            //未找到可用目录，使用默认路径
            sdCardPath = "/mnt/sdcard";
        }

        return sdCardPath;
    }

    /**
     * Returns 1 for automatic brightness mode. It returns 0 for manual mode, for a missing setting
     * and when Init has not run.
     */
    public static int isAutoBrightness() {
        int nRet = 1;//1:自动 0：手动
        try {
            if(m_Activity==null)return 0;
            if(Settings.System.getInt(
                    m_Activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE)
                    ==
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                nRet = 1;
            else
                nRet = 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            nRet = 0;
        }
        return nRet;
    }

    /**
     * Writes the system-wide screen_brightness setting, which outlasts the app, then notifies
     * observers of that URI. nValue is stored as given; the usual scale is 0 to 255. Writing
     * system settings needs the WRITE_SETTINGS grant, and without it putInt throws to the caller.
     */
    public static void SetLight(int nValue)
    {
        if(m_Activity==null)return;
        Log.i(TAG," SetLight:    "+nValue);
        ContentResolver resolver = m_Activity.getContentResolver();
        Uri uri = android.provider.Settings.System.getUriFor("screen_brightness");
        android.provider.Settings.System.putInt(resolver, "screen_brightness",
                nValue);
        resolver.notifyChange(uri, null);
    }

    //获取当前的屏幕亮度
    public static int GetLightness(){

        // Gives 0 both when Init has not run and when the setting cannot be read.
        int nBright = 0;
        if(m_Activity==null)return 0;
        ContentResolver resolver=m_Activity.getContentResolver();
        try{
            nBright = Settings.System.getInt(resolver,Settings.System.SCREEN_BRIGHTNESS);
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.i(TAG," GetLightness:    "+nBright);
        return nBright;
    }

    /**
     * Reads a whole asset as text. The buffer is sized with available(), and the bytes are decoded
     * with the default charset. Any failure, including a missing asset, gives null.
     */
    public static String readFile(String strFileName){
        if(m_Activity==null)return null;
        InputStream in=null;
        try {
            in=m_Activity.getResources().getAssets().open(strFileName);
            if(in==null){
                Log.v(TAG,"in is Null",null);
                return null;
            }
            int len = in.available();
            byte[] buffer = new byte[len];
            in.read(buffer);
            String result = new String(buffer);
            in.close();
            return result;
        }
        catch (Exception e){
            Log.d("Unity","read file failed"+strFileName);
            return null;
        }
    }

    /**
     * Switches the device to manual brightness mode; this changes a system setting, so it also
     * needs the settings-write grant.
     */
    public static void stopAutoBrightness()
    {
        if(m_Activity==null)return;
        Log.i(TAG," stopAutoBrightness");
        Settings.System.putInt(m_Activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Switches the device to automatic brightness mode, with the same grant requirement as
     * stopAutoBrightness.
     */
    public static void startAutoBrightness()
    {
        if(m_Activity==null)return;
        Log.i(TAG," startAutoBrightness");
        Settings.System.putInt(m_Activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Refreshes the cached music-stream volume. Without Init, the null manager makes the call
     * throw, and the catch stores -1. Only this method updates the value, so
     * GetIntFromPlatform(10) returns 7 until it has run once.
     */
    public static void setStreamVolume(){
        if (m_AudioManager==null){
            m_nCurrentVolume=-1;
        }
        try {
            m_nCurrentVolume=m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        catch (Exception e){
            m_nCurrentVolume=-1;
        }
    }
    /**
     * Pushed from outside; GetIntFromPlatform(13) returns -1 until the first push.
     */
    public static void SetCurrentBatteryPersent(int nCurValue){
        m_nCurrentBatteryPersent=nCurValue;
    }
    /**
     * Returns the first /proc/cpuinfo line containing "hardware" (matched case-insensitively),
     * then "&", then Build.HARDWARE. If no line matches, the first part is empty, as in "&qcom".
     * On an exception, the exception text itself is returned.
     */
    public static String GetCpu() {
        String str = "";
        try {
            String[] cpuInfo = { "", "" };
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            while (true) {
                String strLine = localBufferedReader.readLine();
                if (strLine == null) {
                    break;
                }
                if (strLine.toLowerCase().indexOf("hardware") != -1) {
                    cpuInfo[0] = strLine;
                    break;
                }
            }
            cpuInfo[1]= Build.HARDWARE;
            localBufferedReader.close();
            return cpuInfo[0] + "&" + cpuInfo[1];
        } catch (Exception e) {
            str = e.toString();
        }
        return str;
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or -1 if failed to get result
     */
    public static int getNumberOfCPUCores() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Gingerbread and earlier are treated as single core.
            return 1;
        }
        int cores;
        try {
            // Counts the entries of /sys/devices/system/cpu named cpu followed only by digits, so
            // cpu0 to cpu7 give 8 while cpufreq and cpuidle are rejected. listFiles returns null
            // when the directory cannot be read, and the NullPointerException catch turns that
            // into -1.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = -1;
        } catch (NullPointerException e) {
            cores = -1;
        }
        return cores;
    }
    /**
     * Gets the CPU frequency
     * @return Returns a maximum or minimum in KHz, or -1 if it could not be read
     */
    public static int getCPUFreqKHz(String maxfile,boolean bFindMin) {
        // Reads the file named maxfile for every core index below the core count. It keeps the
        // highest value, or the lowest when bFindMin is true. For example, with bFindMin false and
        // cores reading 1800000, 2400000 and 2400000, freqBound goes -1, 1800000, 2400000. The min
        // branch needs the == -1 test to accept the first value. Missing files are skipped, and a
        // file that does not start with a digit throws NumberFormatException, so that core is
        // skipped too.
        int result = -1;
        try {
            int freqBound = -1;
            int cores=getNumberOfCPUCores();
            for(int i = 0; i < cores; ++i)
            {
                String filename =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/"+maxfile;
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    // Open the file and fill the buffer.
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        // Parse the integer from the buffer.
                        int end = 0;
                        // CPU frequency file is not entirely numeric.
                        while (buffer[end] >= '0' &&
                                buffer[end] <= '9' &&
                                end < buffer.length) end++;

                        Integer value = Integer.parseInt(new String(buffer, 0, end));
                        if(!bFindMin){
                            if (value > freqBound) {
                                freqBound = value;
                            }
                        }else{
                            if (value < freqBound || freqBound == -1) {
                                freqBound = value;
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Skip this core.
                    } finally {
                        stream.close();
                    }
                }
            }

            // Runs only when no core file gave a value; it takes the cpu MHz line of /proc/cpuinfo
            // and multiplies by 1000 to get kHz. If that line is absent, the helper gives -1, and
            // -1000 is not above -1, so the result stays -1.
            if (freqBound == -1) {
                // Fall back in case reading from the cpufreq files fails.
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound2 =
                            parseFileForValue("cpu MHz", stream) * 1000;
                    if (freqBound2 > freqBound)
                    {
                        freqBound = freqBound2;
                    }
                }
                finally {
                    stream.close();
                }
            }
            // An IOException from opening or closing a file skips this line and leaves the result
            // at -1.
            result = freqBound;
        }
        catch(IOException e) {
        }
        return result;
    }
    /**
     * Helper method for reading values from system files, using a minimised buffer.
     *
     * @param textToMatch Text in the system files to read for.
     * @param stream      FileInputStream of the system file being read from.
     * @return A numerical value following textToMatch in specified the system file.
     * -1 will be returned if none is found, malformed, or other error occurs.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        // Only the first 1024 bytes are read, so a key that appears later in the file is not
        // found. Each line start (offset 0, or the byte after a newline) is compared with
        // textToMatch byte by byte. On a full match, extractValue takes the first run of digits
        // after it on the same line. For example, "cpu MHz\t\t: 1800.000" yields 1800, because the
        // run stops at the dot.
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        //Text doesn't match query at some point.
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }
                        //Text matches query here.
                        if (textIndex == textToMatch.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {
            //Ignore any exceptions and fall through to return unknown value.
        } catch (NumberFormatException e) {
        }
        return -1;
    }
    /**
     * Helper method used by {@link #parseFileForValue(String, FileInputStream) parseFileForValue}. Parses
     * the next available number after the match in the specified string.
     *
     * @param textMatch String to extract number from
     * @param startPos  Offset to begin search for number at
     * @return The number extracted from the specified String as an integer.
     * Returns -1 if extraction failed.
     */
    private static int extractValue(byte[] textMatch, int startPos) {
        // The scan stops at the end of the line, so a matching key with no digits on its line
        // gives -1 instead of a number from a later line.
        while (startPos < textMatch.length && textMatch[startPos] != '\n') {
            if (textMatch[startPos] >= '0' && textMatch[startPos] <= '9') {
                int endPos = startPos + 1;
                while (endPos < textMatch.length) {
                    if (textMatch[endPos] < '0' || textMatch[endPos] > '9') break;
                    endPos++;
                }
                return Integer.parseInt(new String(textMatch, 0, startPos, endPos - startPos));
            }
            startPos++;
        }
        return -1;
    }
    /**
     * A bare name "cpu" also passes, because the digit loop has no characters to check.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            //regex is slow, so checking char by char.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
    /**
     * 获取数据分区的可用空间
     * @return 可用空间，单位字节
     */
    private static long getAvailableStorage() {
        // Both values are widened to long before the multiply, so 1,000,000 free blocks of 4096
        // bytes give 4,096,000,000 without int overflow.
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long availableBlocks = sf.getAvailableBlocks();
        long availableStorage = availableBlocks * blockSize;

        Log.i(TAG,"availableStorage:"+availableStorage);

        return availableStorage;
    }



    public static String GetNetWorkType() {
        return GetNetWorkType(m_Activity);
    }

    /**
     * Returns "unknown" when the context, the connectivity manager or an active network is
     * missing, and "WIFI" for Wi-Fi. Any other active network, cellular or not, is labelled from
     * the telephony network type.
     */
    public static String GetNetWorkType(Context context) {
        String netWorkType = "unknown";
        if(context==null){
            Log.e("QYN","没有进行Activity的初始化");
            return netWorkType;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager==null){
            Log.e("QYN","ConnectivityManager获取失败");
            return netWorkType;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo==null){
            Log.e("QYN","当前没有获取到网络状态");
            return netWorkType;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = 0;
        // On newer Android, getNetworkType needs the phone-state permission. The SecurityException
        // leaves networkType at 0, which maps to "unknown".
        try{
            networkType = telephonyManager.getNetworkType();
        }
        catch (SecurityException e){
            Log.i("QYN",e.getMessage());
        }
        switch (networkType) {

            case TelephonyManager.NETWORK_TYPE_GPRS:

            case TelephonyManager.NETWORK_TYPE_EDGE:

            case TelephonyManager.NETWORK_TYPE_CDMA:

            case TelephonyManager.NETWORK_TYPE_1xRTT:

            case TelephonyManager.NETWORK_TYPE_IDEN:

                netWorkType = "2G";

                break;

            case TelephonyManager.NETWORK_TYPE_UMTS:

            case TelephonyManager.NETWORK_TYPE_HSDPA:

            case TelephonyManager.NETWORK_TYPE_EVDO_0:

            case TelephonyManager.NETWORK_TYPE_EVDO_A:

            case TelephonyManager.NETWORK_TYPE_HSUPA:

            case TelephonyManager.NETWORK_TYPE_HSPA:

            case TelephonyManager.NETWORK_TYPE_EVDO_B:

            case TelephonyManager.NETWORK_TYPE_EHRPD:

            case TelephonyManager.NETWORK_TYPE_HSPAP:

                netWorkType = "3G";

                break;

            case TelephonyManager.NETWORK_TYPE_LTE:

                netWorkType = "4G";

                break;
            case 0:
                netWorkType = "unknown";
                break;
            // Types not listed come back as their raw number; for example, NETWORK_TYPE_NR gives
            // "20".
            default:
                netWorkType =String.valueOf(networkType);
                break;
        }
        return netWorkType;
    }

    //获取刘海屏参数
    public static int getNotchParams(){
        Log.i("QYNTAG","getNotchParams："+Build.VERSION.SDK_INT);
        // Returns the larger of the left and right safe insets in pixels. For example, left 0 and
        // right 132 give 132, and a tie gives the right value. -1 means no cutout was detected or
        // the insets are not ready yet; -2 means reading the cutout failed.
        int iPosition=-1;
        //先判断系统版本，API<28以下的没法获取刘海屏，直接通过是否有刘海屏判断
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.P){
            boolean isNotch=SystemUtil.DisplayCutout(m_Activity);
            if(isNotch){
                iPosition=SystemUtil.getStatusBarHeight(m_Activity);
                return iPosition;
            }
            else{
                Log.i("QYNTAG","当前手机API<28 "
                        +"并且被检测为非刘海屏"
                );
                iPosition=-1;
                return iPosition;
            }
        }

        View decorView = m_Activity.getWindow().getDecorView();
        // getRootWindowInsets is null until the decor view is attached to a window, so a call made
        // too early gives -1.
        WindowInsets rootWindowInsets=decorView.getRootWindowInsets();
        if(rootWindowInsets==null){
            Log.e("QYNTAG","rootWindowInsets为空了");
            iPosition=-1;
            return iPosition;
        }
        try{
            // getDisplayCutout returns null on screens without a cutout. The first use below then
            // throws, and the catch returns -2 rather than -1.
            DisplayCutout displayCutout=rootWindowInsets.getDisplayCutout();
            // 获取刘海屏与屏幕左侧的边距
            Log.e("QYNTAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
            // 获取刘海屏与屏幕右部的边距
            Log.e("QYNTAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
            // 获取刘海屏与屏幕顶部的边距
            Log.e("QYNTAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
            // 获取刘海屏与屏幕底部的边距
            Log.e("QYNTAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
            // 获得裁剪区域的边界矩阵
            List<Rect> rectList = displayCutout.getBoundingRects();
            if (rectList == null || rectList.size() == 0) {
                Log.e("TAG", "不是刘海屏");
            } else {
                Log.e("TAG", "刘海屏数量:" + rectList.size());
                for (Rect rect : rectList) {
                    Log.e("TAG", "刘海屏区域：" + rect);
                }
            }
            int safeInsetLeft=displayCutout.getSafeInsetLeft();
            int safeInsetRight=displayCutout.getSafeInsetRight();
            //偏移常量,取最大值的那边偏移
            int  OFFSET_CONSTANT = 0;
            if(safeInsetLeft>safeInsetRight){
                iPosition=safeInsetLeft+OFFSET_CONSTANT;
            }
            else{
                iPosition=safeInsetRight+OFFSET_CONSTANT;
            }
            return iPosition;

        }catch (Exception e){
            Log.i(TAG,"Exception"+e);
            iPosition=-2;
            return iPosition;
        }

    }

    public static boolean EnableDeltaUpdate(){
        return true;
    }


    public static void onEventPurchase(String str_currencyType, String str_orderSer, String str_prodName, int money, String str_userID, String str_userName, boolean order_success, int errorcode){
    }
    public static void onEventRegister(String str_userID, boolean userSex){
    }

}
