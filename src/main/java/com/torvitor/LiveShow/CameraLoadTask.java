/*
 * Fetches a camera's configuration for ActivityConfig in a fixed chain: camera info, then
 * resolutions, profile formats, frame rates and audio settings, each stored on the owner. Each
 * call runs only after the previous map is non-empty. A failure ends through saveAndFinish with a
 * message, and only full success posts updateRunnable to the UI handler.
 */
package com.torvitor.LiveShow;

import com.torvitor.LiveShow.stream.CameraApi;

/**
 * 摄像头配置加载任务，与服务器交互完成后通知UI刷新
 */
class CameraLoadTask implements Runnable {
	
	final ActivityConfig owner;
	
	CameraLoadTask(ActivityConfig owner)
	{
		this.owner = owner;
	}

	@Override
	public void run() 
	{
		String response = CameraApi.getCamInfo(owner.context2, owner.playInfo);

		// A null reply means the info request failed, reported as a network failure.
		if (response == null) 
		{
			owner.saveAndFinishById(R.string.network_fail);
		}
		else
		{
			owner.configStore = new ServerResponse(response);
			
			// Without OK in the reply, the raw reply text is shown after the failure message.
			if (!owner.configStore.success)
			{
				owner.saveAndFinish(owner.getString(R.string.msgLivePlayServerReqFailNotify) + "  " + owner.configStore.response);
			}
			else
			{
				// Later requests use the server host and port from the reply, plus the camera's
				// own device id and password.
				owner.frameSizeMap = CameraApi.getResolutions(owner.context2, owner.configStore.host, owner.configStore.port, owner.playInfo.deviceId, owner.playInfo.auth, owner.streamId);
				// An empty map at any step is reported as the camera being offline.
				if (!owner.frameSizeMap.isEmpty())
				{				
					owner.codecMap = CameraApi.getProfileFormats(owner.context2, owner.configStore.host, owner.configStore.port, owner.playInfo.deviceId, owner.playInfo.auth, owner.streamId);
					if (!owner.codecMap.isEmpty())
					{
						owner.fpsMap = CameraApi.getRates(owner.context2, owner.configStore.host, owner.configStore.port, owner.playInfo.deviceId, owner.playInfo.auth, owner.streamId);
						if (!owner.fpsMap.isEmpty())
						{
							owner.audioModeMap = CameraApi.getAudioSettings(owner.context2, owner.configStore.host, owner.configStore.port, owner.playInfo.deviceId, owner.playInfo.auth);
							if (!owner.audioModeMap.isEmpty())
								owner.uiHandler.post(owner.updateRunnable);
							else
								owner.saveAndFinishById(R.string.cam_offline);
						}
						else
							owner.saveAndFinishById(R.string.cam_offline);
					}
					else
						owner.saveAndFinishById(R.string.cam_offline);
				}
				else
					owner.saveAndFinishById(R.string.cam_offline);
			}
		}
	}
}
