package com.torvitor.LiveShow;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps selectedFrameSize in step with the spinner. The position indexes audioModeOptions, the
 * array it was built from.
 */
class FpsSelectListener implements AdapterView.OnItemSelectedListener{
	ConfigLoadTask task;
	FpsSelectListener(ConfigLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		task.config.selectedFrameSize = task.config.audioModeOptions[position];
		Log.i("Selected fps",task.config.selectedFrameSize);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
