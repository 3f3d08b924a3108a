/*
 * Foreground service that shows a download-progress notification while a download driven from
 * Unity runs. GUpdateDeskUtility starts and binds it, gets the instance through MyBind, and then
 * pushes byte counts into loopUpdateMessage. Each update rebuilds the notification with the speed,
 * the downloaded and total sizes, and a progress bar. Finishing replaces the ongoing notification
 * with a completion notification posted under the ID plus one. Stopping leaves the foreground
 * state and stops the service. The last sample time and byte count are static, so they outlive a
 * single instance and are reset only on finish or stop.
 */
package com.ralbelio.gupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class GUpdateDeskService extends Service
{
	/**
	 * Binder returned to bound clients so they can call this service's methods directly in the
	 * same process.
	 */
	public class MyBind extends Binder
	{
		public GUpdateDeskService getService()
		{
			return GUpdateDeskService.this;
		}
	}
	private static String serviceChannelId; 
	private static final String serviceId="com.ralbelio.gupdateservice" ; 
	private static final String serviceName="GUpdateDeskService" ; 
	/**
	 * Each onCreate replaces it with the instance hash code modulo 10000. The completion
	 * notification uses this value plus one.
	 */
	public static int m_notifID = 1000;
	private NotificationManager m_notifyMgr = null;
	private Notification m_notify = null;
	private Notification.Builder m_builder = null;
	/**
	 * Byte count from the previous progress sample. Zero means there is no sample yet, so the next
	 * update only records a baseline.
	 */
	private static long m_lastProgress = 0;
	private static long m_lastTime = 0;

	@Override
	public IBinder onBind(Intent intent) 
	{
		return new MyBind();
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		m_lastTime = System.currentTimeMillis();
		m_notifID = hashCode()%10000;
		m_notifyMgr = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the completion notification left by an earlier instance, whose ID was saved in
		// m_lastNotifID when that instance finished.
		if(GUpdateDeskUtility.m_lastNotifID != 0)
			m_notifyMgr.cancel(GUpdateDeskUtility.m_lastNotifID+1);
		try
		{
			// Exceptions from building the notification or going foreground are shown as a toast
			// instead of being thrown.
			m_notify = createForegroundNotification();
			this.startForeground(m_notifID,m_notify);
		}
		catch(Exception e)
		{	
			Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_LONG).show();
		}
	}
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		m_lastTime = System.currentTimeMillis();
		// Clears any completion notification this instance posted earlier.
		m_notifyMgr.cancel(m_notifID+1);
		// Tells the Unity object named Canvas to run StartDownload, so the download begins only
		// after the service has been started.
		UnityPlayer.UnitySendMessage("Canvas", "StartDownload", "");
		return START_NOT_STICKY;           
	}
	public void onDestroy()
	{
		try
		{
			this.stopForeground(true);
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_LONG).show();
		}
		super.onDestroy();
	}
	private String createForeGroundServiceChannel()
	{
		if (Build.VERSION.SDK_INT >= 26) 
		{      
	        // Creates the channel only once and reuses it on later calls. Vibration and sound are
	        // switched off.
	        if (null == m_notifyMgr.getNotificationChannel(serviceId)) 
	        { 
	            NotificationChannel notificationChannel = new NotificationChannel(serviceId, serviceName, NotificationManager.IMPORTANCE_DEFAULT); 
	            notificationChannel.enableVibration(false); 
	            notificationChannel.setSound(null,null); 
	            m_notifyMgr.createNotificationChannel(notificationChannel); 
	        } 
	    } 
	    return serviceId; 
	}
	private Notification createForegroundNotification()
	{
		// Tapping the notification opens the class of the current Unity activity.
		Intent intent = new Intent(this, UnityPlayer.currentActivity.getClass());		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (android.os.Build.VERSION.SDK_INT < 26) 
		{
			m_builder = new Notification.Builder(getApplicationContext());
		}
		else 
		{
			serviceChannelId = createForeGroundServiceChannel();
			m_builder = new Notification.Builder(getApplicationContext(),serviceChannelId);
		}
		if (android.os.Build.VERSION.SDK_INT >= 21) 
		{
			m_builder.setCategory( Notification.CATEGORY_SERVICE);
			m_builder.setOngoing(true);
			m_builder.setContentTitle("准备开始资源下载");
			m_builder.setContentText("");
			m_builder.setWhen(System.currentTimeMillis());
			m_builder.setContentIntent(pendingIntent);
			m_builder.setSmallIcon(getResources().getIdentifier(GUpdateDeskUtility.iconName, "drawable", getPackageName()));
			return m_builder.build();
		}
		// Below API 21 no notification is built and null is returned.
		return null;
	}
	public void loopUpdateMessage(long totalProcess,long curProcess,String title)
	{
		if(totalProcess == 0)
			return;
		onDownloadProgress(curProcess,totalProcess,title);
	}
	public void onDownloadProgress(long curProcess,long totalProcess,String title)
	{
		long curTime = System.currentTimeMillis();
		// The first sample only sets a baseline, because a speed needs two points.
		if(m_lastProgress == 0)
		{
			m_lastTime = curTime;
			m_lastProgress = curProcess;
			return;
		}
		Intent intent = new Intent(this, UnityPlayer.currentActivity.getClass());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String proInfo = "";		
		// Bytes per second since the last sample. For example, 512000 more bytes over 500 ms gives
		// 1024000, which CalcUpdateProgress shows as 1000KB.
		float speed = (float)(curProcess - m_lastProgress)/((float)(curTime-m_lastTime)/1000);
		proInfo += "速度:"+GUpdateDeskUtility.CalcUpdateProgress((long)(speed));
		proInfo += "/s ";
		proInfo += GUpdateDeskUtility.CalcUpdateProgress(curProcess);
		proInfo += "/";
		proInfo += GUpdateDeskUtility.CalcUpdateProgress(totalProcess);
		if (android.os.Build.VERSION.SDK_INT < 26) 
		{
			m_builder = new Notification.Builder(getApplicationContext());
		}
		else 
		{
			m_builder = new Notification.Builder(getApplicationContext(),serviceChannelId);
		}
		m_builder.setContentTitle(""+title);
		m_builder.setContentText(proInfo);
		// Maximum and progress are passed in KiB, so byte counts above the int range still fit.
		m_builder.setProgress((int)(totalProcess/1024),(int)(curProcess/1024),false);
		m_builder.setContentIntent(pendingIntent);
		m_builder.setSmallIcon(getResources().getIdentifier(GUpdateDeskUtility.iconName, "drawable", getPackageName()));

		if (m_notifyMgr != null) 
		{
			if (android.os.Build.VERSION.SDK_INT >= 16) 
			{
				m_notifyMgr.notify(m_notifID, m_builder.build());
			}
		}		
		// Saving this sample after posting means the next speed covers only the interval since
		// this update.
		m_lastTime = curTime;
		m_lastProgress = curProcess;
	}
	public void onDownloadFinish()
	{
		try
		{
			m_lastTime = 0;
			m_lastProgress = 0;
			// Saved statically so the next service instance can cancel the completion notification
			// at m_lastNotifID+1.
			GUpdateDeskUtility.m_lastNotifID = m_notifID;
			notifyDownloadFinish();
			this.stopForeground(true);
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_LONG).show();
		}
	}
	private void notifyDownloadFinish()
	{
		// Removes the progress notification before the completion one is posted under ID+1. The
		// completion notification dismisses itself when tapped and uses the default sound,
		// vibration and lights.
		m_notifyMgr.cancel(m_notifID);
		Intent intent = new Intent(this, UnityPlayer.currentActivity.getClass());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		if (android.os.Build.VERSION.SDK_INT < 26) 
		{
			m_builder = new Notification.Builder(getApplicationContext());
		}
		else 
		{
			String channelId = createForeGroundServiceChannel();
			m_builder = new Notification.Builder(getApplicationContext(),channelId);
		}
		m_builder.setDefaults(Notification.DEFAULT_ALL);
		m_builder.setAutoCancel(true);
		m_builder.setContentTitle("下载资源完成！");
		m_builder.setWhen(System.currentTimeMillis());
		m_builder.setContentIntent(pendingIntent);
		m_builder.setSmallIcon(getResources().getIdentifier(GUpdateDeskUtility.iconName, "drawable", getPackageName()));
		
		if (android.os.Build.VERSION.SDK_INT >= 16) 
		{
			m_notifyMgr.notify(m_notifID+1, m_builder.build());
		}
	}
	public void onDownloadStop()
	{
		try
		{
			m_lastTime = 0;
			m_lastProgress = 0;
			this.stopForeground(true);
			// Unlike finishing, stopping posts no completion notification and ends the service
			// itself.
			this.stopSelf();
		}catch(Exception e)
		{
			Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_LONG).show();
		}
	}
}
