package com.torvitor.LiveShow.remote;

import android.util.Log;
import android.view.View;


/**
 * Listener for click on a camera list item.
 * Playback camera video
 */
public class LivePlayClickListener implements View.OnClickListener {

	CameraListTabActivity activity = null;
	private CameraListManager cameraList = null;
	
	/**
	 * Constructor
	 * @param activity current activity
	 * @param cameraList camera list
	 */
	protected LivePlayClickListener(CameraListTabActivity activity,
			CameraListManager cameraList) {
		this.activity = activity;
		this.cameraList = cameraList;
	}

	/** {@inheritDoc} */

	@Override
	public void onClick(View v) {
		try
		{
			Log.i("LivePlay", "Start LivePlay onClick");
			// LivePlayLauncher reads the item's fields through getTextByViewId when it runs, so
			// the current item must be set before posting.
			activity.setCurrentListItem(v);

			LivePlayLauncher playLauncher = new LivePlayLauncher(this);
			cameraList.cancelTasks();
			cameraList.postTask(playLauncher);
		}
		catch(Exception e)
		{
			Log.e("LivePlay",Log.getStackTraceString(e));
		}
		finally
		{
			Log.i("LivePlay", "End LivePlay onClick");
		}
	}
}
