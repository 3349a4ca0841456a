/*
 * Shows the login screen and, 50 ms after onCreate, posts LoginInitTask on the UI handler;
 * LoginFinishTask is created alongside but not posted here. The static worker thread, its handler,
 * pendingTask and the ready flag are shared with those tasks: onCreate clears ready, and onDestroy
 * removes pendingTask from the worker handler and quits the thread.
 */
package com.torvitor.LiveShow;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.GcmRegistrar;

/**
 * 登陆Activity，该Activity用于用户登陆
 */
public class LoginActivity extends Activity  {

	Runnable startCheckTask = new LoginInitTask(this);
	Runnable finishTask = new LoginFinishTask(this);
	
	Handler uiHandler = new Handler();
	
    LiveShowDatabase settings;
    
	/**
	 * Assigned by the login tasks; onDestroy stops the worker once they have.
	 */
	public static GcmRegistrar pendingTask = null;
	
	public static HandlerThread workerThread = null;
	public static Handler workerHandler = null;
	
	public static boolean ready = false;
	
	/**
	 * Back is ignored, so the login screen cannot be left with it.
	 */
	@Override
	public void onBackPressed() {
	    // do nothing.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	    
		ready = false;
		
		uiHandler.postDelayed(startCheckTask, 50);
	}
	
	/**
	 * 获取用户当前版本号
	 * @return 用户当前版本号
	 */
	String getAppVersion()
	{
		PackageManager manager = getPackageManager();
		PackageInfo info;
		// Returned as is when the package lookup fails.
		String version = "1.0";
		
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName.toString();	  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
	
		return version;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (workerHandler != null) {
			workerHandler.removeCallbacks(pendingTask);
			workerThread.quit();
		}
	}
}
