/*
 * Copies the chosen frame rate from fpsList into ConfigActivity.selectedFps, which ConfigSaveTask
 * sends later. pos matches the adapter that was built from the same array.
 */
package com.torvitor.LiveShow.local;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class FpsSelectedListener implements AdapterView.OnItemSelectedListener {
	final SpinnerPopulateTask task;
	
	FpsSelectedListener(SpinnerPopulateTask theTask)
	{
		this.task = theTask;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		task.activity.selectedFps = task.activity.fpsList[pos];
		Log.i("Selected fps", task.activity.selectedFps);
	}

	public void onNothingSelected(AdapterView<?> parent){
		
	}
}
