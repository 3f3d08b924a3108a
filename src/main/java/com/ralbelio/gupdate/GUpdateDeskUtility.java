/*
 * Holds the single bound service instance and the context that started it as static state shared
 * by every call. StartDeskService starts the service and binds to it. The binding callback fills
 * m_service asynchronously, so SetProcess, FinishDeskService and StopDeskService depend on
 * onServiceConnected having run first. Finish and stop both unbind if the service is still bound,
 * and then stop it.
 */
package com.ralbelio.gupdate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

public class GUpdateDeskUtility 
{
	private static GUpdateDeskService m_service;
	public static int m_lastNotifID = 0;
	public static String iconName = "ic_launcher";
	private static Context currentContext;
	private static boolean m_isBind = false;
	private static ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) 
		{
			m_isBind = true;
			// Only a MyBind binder yields the service reference. Any other binder leaves m_service
			// as it was.
			if (binder instanceof GUpdateDeskService.MyBind)
				m_service = ((GUpdateDeskService.MyBind) binder).getService();
		}
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			m_isBind = false;
		}
	};
	public static void StartDeskService(Context context)
	{
		currentContext = context;
		Intent intent = new Intent(currentContext, GUpdateDeskService.class);

		if (Build.VERSION.SDK_INT >= 26)
		{
			// From API 26 on, the service must be launched with startForegroundService, and the
			// service then calls startForeground in onCreate.
			currentContext.startForegroundService(intent);
		}
		else 
		{
			currentContext.startService(intent);
		}
		// Binding as well as starting gives this class a direct reference to the service through
		// the connection callback.
		currentContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	public static void SetProcess(long totalProcess,long curProcess,String speedTxt)
	{
		m_service.loopUpdateMessage(totalProcess, curProcess,speedTxt);
	}
	public static void FinishDeskService()
	{
		m_service.onDownloadFinish();
		Intent intent = new Intent(currentContext, GUpdateDeskService.class);
		if(m_isBind)
		{
			currentContext.unbindService(mConnection);
			m_isBind = false;
		}
		currentContext.stopService(intent);
	}
	public static void StopDeskService()
	{
		m_service.onDownloadStop();
		Intent intent = new Intent(currentContext, GUpdateDeskService.class);
		if(m_isBind)
		{
			currentContext.unbindService(mConnection);
			m_isBind = false;
		}
		currentContext.stopService(intent);
	}
	public static void SetDeskIconName(String iconName)
	{
		GUpdateDeskUtility.iconName = iconName;
	}
	/**
	 * Formats a byte count in 1024-based units. For example, 1536 bytes gives size 1 and returns
	 * 1KB, while 5242880 bytes gives size 5120 and returns 5.00MB. KB values are truncated whole
	 * numbers.
	 */
	public static String CalcUpdateProgress(long rawSize)
	{
		long size = rawSize / 1024;
		if (size >= (1024 * 1024)) 
		{
			return String.format("%.2fGB", (float) rawSize / (1024 * 1024 * 1024));
		} 
		else if (size >= 1024)
		{
			return String.format("%.2fMB", (float) rawSize / (1024 * 1024));
		} 
		else if (size < 1024) 
		{
			return String.format("%dKB", size);
		}
		return null;
	}
}
