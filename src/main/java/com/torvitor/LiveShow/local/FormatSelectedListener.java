/*
 * Stores the chosen video format in ConfigActivity.selectedFormat, which ConfigSaveTask sends to
 * the camera.
 */
package com.torvitor.LiveShow.local;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class FormatSelectedListener implements AdapterView.OnItemSelectedListener {
	final SpinnerPopulateTask task;
	
	FormatSelectedListener(SpinnerPopulateTask theTask)
	{
		this.task = theTask;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes formatList, the same array SpinnerPopulateTask gave this spinner's adapter,
		// so the two must stay in step.
		task.activity.selectedFormat = task.activity.formatList[pos];
		Log.i("Selected format", task.activity.selectedFormat);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
