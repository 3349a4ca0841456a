package com.torvitor.LiveShow;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps selectedFps in step with the spinner. The position indexes fpsOptions, the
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
		task.config.selectedFps = task.config.fpsOptions[position];
		Log.i("Selected fps",task.config.selectedFps);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
