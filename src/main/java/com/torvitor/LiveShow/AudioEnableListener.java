/*
 * Copies the checkbox state into the config's audioEnabledFlag, which CameraOnlineChecker later
 * sends with the camera's profile settings.
 */
package com.torvitor.LiveShow;

import android.widget.CompoundButton;

class AudioEnableListener implements CompoundButton.OnCheckedChangeListener {
	ConfigLoadTask task;
	AudioEnableListener(ConfigLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		task.config.audioEnabledFlag = isChecked;
	}
}
