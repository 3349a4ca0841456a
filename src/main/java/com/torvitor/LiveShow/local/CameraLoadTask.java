/*
 * Runs on ConfigActivity's worker thread and loads the camera's current settings through four
 * calls in turn: resolutions, profile formats, frame rates and audio settings. Each result map is
 * stored on the activity. The first empty map shows the camera-offline toast, dismisses progress
 * and finishes the activity. Only when all four maps are non-empty is SpinnerPopulateTask posted
 * to the UI handler.
 */
package com.torvitor.LiveShow.local;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.stream.CameraApi;

class CameraLoadTask implements Runnable
{
	final ConfigActivity activity;
	
	CameraLoadTask(ConfigActivity theActivity)
	{
		this.activity = theActivity;
	}

	public void run()
	{
		// The address fixed here is reused by ConfigSaveTask. parseInt throws
		// NumberFormatException for port text that is not a number, such as "80a".
		activity.activeIp = activity.ip;
		activity.activePort = Integer.parseInt(activity.portText);
		activity.viewerInfo = CameraApi.getResolutions(activity.context,activity.activeIp,
				activity.activePort,activity.deviceId,activity.password,activity.profileId);
		if(activity.viewerInfo.isEmpty())
		{
			activity.showToastFromRes(R.string.cam_offline);
			ConfigActivity.dismissProgress();
			activity.finish();
		}
		else
		{
			activity.formatInfo = CameraApi.getProfileFormats(activity.context,activity.activeIp,
					activity.activePort,activity.deviceId,activity.password,activity.profileId);
			if(activity.formatInfo.isEmpty())
			{
				activity.showToastFromRes(R.string.cam_offline);
				ConfigActivity.dismissProgress();
				activity.finish();
			}
			else
			{
				activity.fpsInfo = CameraApi.getRates(activity.context,activity.activeIp,
						activity.activePort,activity.deviceId,activity.password,activity.profileId);
				if(activity.fpsInfo.isEmpty())
				{
					activity.showToastFromRes(R.string.cam_offline);
					ConfigActivity.dismissProgress();
					activity.finish();
				}
				else
				{
					activity.audioInfo = CameraApi.getAudioSettings(activity.context,activity.activeIp,
							activity.activePort,activity.deviceId,activity.password);
					if(activity.audioInfo.isEmpty())
					{
						activity.showToastFromRes(R.string.cam_offline);
						ConfigActivity.dismissProgress();
						activity.finish();
					}
					else{
						// The spinners are UI views, so filling them is posted to the UI handler
						// instead of run on this worker thread.
						activity.uiHandler.post(activity.populateTask);
					}
				}
			}
		}
	}
}
