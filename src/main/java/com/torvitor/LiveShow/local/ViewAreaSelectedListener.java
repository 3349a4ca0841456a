/*
 * Created by setupViewAreaSpinner; it stores the chosen view area in ConfigActivity.selectedView.
 * pos indexes viewAreaList, the slice that this spinner's adapter was built from.
 */
package com.torvitor.LiveShow.local;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ViewAreaSelectedListener implements AdapterView.OnItemSelectedListener 
{
	
	final ConfigActivity activity;
	
	ViewAreaSelectedListener(ConfigActivity theActivity)
	{
		this.activity = theActivity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		activity.selectedView = activity.viewAreaList[pos];
		Log.i("Selected view", activity.selectedView);
	}

	public void onNothingSelected(AdapterView<?> parent) {		
	}

}
