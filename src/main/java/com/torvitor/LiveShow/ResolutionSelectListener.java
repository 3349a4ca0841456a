/*
 * Keeps defaultViewArea in step with the frame-size spinner. The position indexes viewAreas, the
 * three-entry array ConfigLoadTask built.
 */
package com.torvitor.LiveShow;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ResolutionSelectListener implements AdapterView.OnItemSelectedListener {
	ConfigLoadTask task;

	ResolutionSelectListener(ConfigLoadTask task)
	{
		this.task = task;
	}
	
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		task.config.defaultViewArea = task.config.viewAreas[position];
		Log.i("Selected resolution",task.config.defaultViewArea);
		// Rebuilt after each pick so the view-area spinner is set up with the new defaultViewArea.
		task.config.setupViewAreaSpinner();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
