/*
 * Stores the chosen resolution from resolutionOptions, then rebuilds the view-area spinner, whose
 * choices start at that resolution.
 */
package com.torvitor.LiveShow.local;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ResolutionSelectedListener implements AdapterView.OnItemSelectedListener 
{
	final SpinnerPopulateTask task;
	
	ResolutionSelectedListener(SpinnerPopulateTask theTask)
	{
		this.task = theTask;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		task.activity.selectedResolution = task.activity.resolutionOptions[pos];
		Log.i("Selected resolution", task.activity.selectedResolution);
		// Must follow the assignment above, because setupViewAreaSpinner slices from
		// selectedResolution.
		task.activity.setupViewAreaSpinner();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
