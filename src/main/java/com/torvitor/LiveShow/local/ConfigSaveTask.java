/*
 * Worker-thread task behind the submit button. It saves the new camera name in the local database,
 * then sends the selected settings to the camera. If the send succeeds, it polls
 * getVideoCodecReady once a second. A result of 0 keeps waiting; -1 or a failed send dismisses
 * progress and shows the offline toast. Any other value posts FinishActivityTask to close the
 * screen.
 */
package com.torvitor.LiveShow.local;

import android.util.Log;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.CameraApi;

class ConfigSaveTask implements Runnable
{
	final ConfigActivity activity;
	
	ConfigSaveTask(ConfigActivity theActivity)
	{
		this.activity = theActivity;
	}

	public void run()
	{
		// The name is stored before the camera call, so it is kept even when the camera is
		// offline.
		LiveShowDatabase dbHelper = new LiveShowDatabase(activity.context); 
		dbHelper.updateBroadcastTitle(activity.deviceId, activity.cameraName);
		if(CameraApi.setProfileSettings(activity.context,activity.activeIp, activity.activePort, 
				activity.deviceId, activity.password, activity.selectedFormat,
				activity.selectedResolution, activity.selectedView, activity.selectedFps,
				activity.selectedAudioMode,activity.audioEnabled,activity.profileId))
		{
			while(true)
			{
				try {
					// The one-second sleep comes before every poll, including the first.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("Thread.Sleep()", e.getMessage());
				}
				int result = CameraApi.getVideoCodecReady(activity.context,activity.activeIp, activity.activePort, 
						activity.deviceId, activity.password);
				if(result == -1)
				{
					ConfigActivity.dismissProgress();
					activity.showToastFromRes(R.string.cam_offline);
					break;
				}
				else if(result == 0)
					continue;
				else
				{
					// Finishing goes through the UI handler, while the toast and dismiss calls run
					// from here.
					activity.uiHandler.post(new FinishActivityTask(this));
					break;
				}
			}
		}
		else
		{
			ConfigActivity.dismissProgress();
			activity.showToastFromRes(R.string.cam_offline);
		}
	}
}
