package com.torvitor.LiveShow;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps selectedCodec in step with the spinner. The position indexes codecOptions, the array that
 * spinner was built from.
 */
class FormatSelectListener implements AdapterView.OnItemSelectedListener {
	ConfigLoadTask task;
	FormatSelectListener(ConfigLoadTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
			task.config.selectedCodec = task.config.codecOptions[position];
			Log.i("Selected format",task.config.selectedCodec);

	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
