/*
 * Stores the chosen audio mode in ConfigActivity.selectedAudioMode, which ConfigSaveTask sends to
 * the camera.
 */
package com.torvitor.LiveShow.local;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AudioModeSelectedListener implements AdapterView.OnItemSelectedListener {
	final SpinnerPopulateTask task;
	
	AudioModeSelectedListener(SpinnerPopulateTask theTask)
	{
		this.task = theTask;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes audioModeList, the same array SpinnerPopulateTask gave this spinner's
		// adapter, so the two must stay in step.
		task.activity.selectedAudioMode = task.activity.audioModeList[pos];
		Log.i("Selected audio", task.activity.selectedAudioMode);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
