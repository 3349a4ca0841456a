/*
 * Pushes the config screen's settings to a camera and then waits for the camera to come back. The
 * camera's title is first saved to the local database, and CameraApi then receives the chosen
 * codec, frame size, view area, fps and audio options. If that succeeds, the checker polls the
 * camera's codec status once a second. A status of -1, or a failed push, dismisses the progress
 * dialog and shows the offline toast. Any other non-zero status posts CameraOnlineFinishTask to
 * the UI handler, which closes the screen.
 */
package com.torvitor.LiveShow;

import android.util.Log;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.CameraApi;

class CameraOnlineChecker implements Runnable {
	ActivityConfig config;
	CameraOnlineChecker(ActivityConfig config)
	{
		this.config = config;
	}
	
	@Override
	public void run() {

		LiveShowDatabase db = new LiveShowDatabase(config.context2);
		db.updateCameraName(config.playInfo.deviceId,config.playInfo.title);
		boolean success = CameraApi.setProfileSettings(config.context2, config.configStore.host,
				config.configStore.port, config.playInfo.deviceId,config.playInfo.auth,
				config.selectedCodec,config.defaultViewArea,
				config.viewer,config.selectedFps,
				 config.selectedAudioMode, config.audioEnabledFlag,
				config.streamId);
		
		if (success)
		{
			// Poll once a second while the camera reports 0 (not ready yet)
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("Thread.Sleep()", e.getMessage());
				}
				int status = CameraApi.getVideoCodecReady(config.context2,config.configStore.host, 
						config.configStore.port,  config.playInfo.deviceId,config.playInfo.auth);
				if (status == -1) {
					ActivityConfig.dismissProgress();
					config.showToastFromRes(R.string.cam_offline);
					break;
				}
				// Any status other than -1 and 0 counts as ready, for example 1 or 2.
				if (status != 0) {
					
					config.uiHandler.post(new CameraOnlineFinishTask(this));
					break;
				}
				
			}
		}
		else
		{
			ActivityConfig.dismissProgress();
			config.showToastFromRes(R.string.cam_offline);
		}
	}
}
