/*
 * Deletes the current row's camera. It removes the record by sid from the local database, queues
 * the list update, deletes the device's stored events, shows a toast and then starts
 * DeleteRequestThread for the remote delete. All values are read from the activity's current list
 * item. An exception at any step skips the steps after it.
 */
package com.torvitor.LiveShow.remote;

import android.util.Log;
import android.widget.Toast;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

/**
 *  Delete one and only device here
 */
public class DeleteDeviceThread   extends Thread{

	CameraListTabActivity activity = null;
	
	protected DeleteDeviceThread(CameraListTabActivity activity)
	{
		this.activity=activity;
	}
	
	/**
	 * Run HTTP GET command
	 */
	private void startDeleteRequest()
	{
		new DeleteRequestThread(this).start();
	}
	@Override
	public void run()
	{
		try
		{
			Log.i("DeleteDevice", "Start DeleteDevice");

			LiveShowDatabase dbStore = new LiveShowDatabase(activity);
			//delete the records based on the sid
			dbStore.deleteCamera(Integer.parseInt(activity.getTextByViewId(R.id.sid)));

			activity.postListUpdate();
			dbStore.deleteEventsByDevice(activity.getTextByViewId(R.id.camlist_DeviceID));
			CameraListTabActivity.showToastRes(activity, R.string.msgDelSuccess,Toast.LENGTH_LONG);
			startDeleteRequest();
		}
		catch(Exception e)
		{
			Log.e("DeleteDevice",Log.getStackTraceString(e));
		}
		finally
		{
			Log.i("DeleteDevice", "End DeleteDevice");
		}
	
	}
	
}
