/*
 * Keeps config.viewer in step with the view-area spinner. The position indexes viewAreaOptions,
 * the array that spinner was built from.
 */
package com.torvitor.LiveShow;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ViewSelectListener implements AdapterView.OnItemSelectedListener{
	ActivityConfig config;
	ViewSelectListener(ActivityConfig config)
	{
		this.config = config;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
			config.viewer = config.viewAreaOptions[position];
			Log.i("Selected view",config.viewer);
		

	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
