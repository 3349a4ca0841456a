package com.torvitor.LiveShow.remote;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.torvitor.LiveShow.R;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

//Init listItem and updater
public class CameraListHandler extends Handler {
	CameraListTabActivity activity = null;
	CameraListManager cameraList = null;
	/**
	 * CameraStatusThread threads write this map and CameraItemUpdater reads it. Keys are camera
	 * name + device id.
	 */
	Map results = new Hashtable();
	/**
	 * Holds one CameraStatusThread per camera name + device id.
	 */
	Map threads = new HashMap();
	/**
	 * Bound to the looper of the thread that builds this object, which is onResume on the main
	 * thread. This lets updateTask touch views.
	 */
	Handler handler = new Handler();
	String networkInfo = null;
	Runnable updateTask = new CameraItemUpdater(this);
	/**
	 * 
	 * @param activity current activity
	 * @param cameraList camera list
	 */
	public CameraListHandler(CameraListTabActivity activity,
			CameraListManager cameraList) {
		this.activity = activity;
		this.cameraList = cameraList;
	}

	/**
	 * Starts the network info lookup on a background thread
	 */
	private void startNetworkInfoLookup()
	{
		// Each lookup starts a new thread, away from this handler's looper.
		new Thread(new NetworkInfoTask(this)).start();
	}

	/**
	 * Remove deleted item
	 */
	private void removeDeletedItem()
	{
		SimpleAdapter adapter = (SimpleAdapter) activity.getCameraList().getListView().getAdapter();
		for(int i=0; i < adapter.getCount(); i++) {
			HashMap item = (HashMap) adapter.getItem(i);
			// Removes only the first row whose device id matches the current list item.
			if(item.get("camlist_DeviceID").toString().equals(activity.getTextByViewId(R.id.camlist_DeviceID))) {
				activity.getCameraList().getDevices().remove(item);
				break;
			}
		}

		adapter.notifyDataSetChanged();

	}
	/**
	 * stop all camera threads
	 */
	public void stopAllThreads()
	{

		String key1="";
		CameraStatusThread item=null;
		Set keys =null;
		keys=threads.keySet();
		for(Iterator it = keys.iterator();it.hasNext();)
		{
			key1=(String) it.next();
			item=(CameraStatusThread) threads.get(key1);
			// This only sets the thread's stop flag. The thread ends after its current requests
			// and sleep.
			item.finalize();
		}
		threads.clear();
		results.clear();	
	}
	/**
	 * handle async messages
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.i("CameraListHandler", "Start handleMessage(Message = " + msg + ")!");
		try
		{
			// 0 starts a network info lookup (ListRefreshTask, PeriodicRefreshTask). 1 removes the
			// deleted row (ListUpdateTask). Other values are ignored.
			if(msg.what == 0)
			{
				startNetworkInfoLookup();
			}else if(msg.what == 1)
			{
				removeDeletedItem();
			}

		}
		catch(Exception e)
		{
			Log.e("CameraListHandler",Log.getStackTraceString(e));
		}
		finally
		{
			Log.i("CameraListHandler", "End handleMessage!");
			try {
				finalize();
			} catch (Throwable e) {
			}
		}

	}
	
}
