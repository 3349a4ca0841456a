package com.torvitor.LiveShow;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps selectedAudioMode in step with the spinner. The position indexes audioModeOptions, its source array.
 */
class AudioSelectListener implements AdapterView.OnItemSelectedListener{
	ConfigLoadTask task;
	AudioSelectListener(ConfigLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		task.config.selectedAudioMode = task.config.audioModeOptions[position];
		Log.i("Selected audio",task.config.selectedAudioMode);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
