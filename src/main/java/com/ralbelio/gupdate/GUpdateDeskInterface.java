/*
 * Static entry points that start, update, finish or stop the download-progress service through
 * GUpdateDeskUtility, set its notification icon, and relaunch the app.
 */
package com.ralbelio.gupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class GUpdateDeskInterface 
{
	public static void startDeskService(Context context)
	{
		GUpdateDeskUtility.StartDeskService(context);
	}
	public static void restartApp(Context context)
	{    	 
    	// Schedules the package's launch activity about 200 ms ahead with a one-shot alarm, then
    	// exits the process so the relaunch starts a new one.
    	PendingIntent intent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_ONE_SHOT);  	 
    	AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  	 
    	mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, intent);  	 
    	System.exit(0);
	}	
	/**
	 * A total of zero is ignored by the service.
	 */
	public static void setProcess(long totalProcess,long curProcess,String speedTxt)
	{
		GUpdateDeskUtility.SetProcess(totalProcess, curProcess, speedTxt);	
	}
	public static void finishDeskService()
	{
		GUpdateDeskUtility.FinishDeskService();
	}
	public static void stopDeskService()
	{
		GUpdateDeskUtility.StopDeskService();
	}
	public static void setDeskIcon(String iconName)
	{
		GUpdateDeskUtility.SetDeskIconName(iconName);
	}
}
