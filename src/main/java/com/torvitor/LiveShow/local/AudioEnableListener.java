/*
 * Copies the checkbox state into the ConfigActivity's audioEnabled field and logs it.
 * SpinnerPopulateTask attaches this listener, and ConfigSaveTask later sends audioEnabled to the
 * camera.
 */
package com.torvitor.LiveShow.local;

import android.util.Log;
import android.widget.CompoundButton;

class AudioEnableListener implements CompoundButton.OnCheckedChangeListener {
	final SpinnerPopulateTask task;
	
	AudioEnableListener(SpinnerPopulateTask theTask)
	{
		this.task = theTask;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		task.activity.audioEnabled = isChecked;
		if(task.activity.audioEnabled) 
			Log.i("audio enable", "This checkbox is: checked");
		else 
			Log.i("audio enable", "This checkbox is: unchecked");	
	}
}
