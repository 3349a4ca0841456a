/*
 * UI-thread task, posted by CameraLoadTask, that turns the four loaded info maps into spinner
 * adapters. For format, resolution, frame rate and audio mode, it splits the map's "list" on
 * semicolons and takes "value" as the current choice. It then selects that choice and attaches the
 * matching listener. The audio checkbox follows the "enable" entry, and the progress dialog is
 * dismissed last.
 */
package com.torvitor.LiveShow.local;

import android.widget.ArrayAdapter;

class SpinnerPopulateTask implements Runnable
{
	final ConfigActivity activity;
	
	SpinnerPopulateTask(ConfigActivity theActivity)
	{
		this.activity = theActivity;
	}

	public void run()
	{
		String itemList;
		int index;
		
		itemList = (String)activity.formatInfo.get("list");
		activity.selectedFormat = (String)activity.formatInfo.get("value");
		// For example, "H264;MJPEG" splits into two entries; if "value" is not among them, index
		// is -1.
		activity.formatList = itemList.split(";");
		index = activity.indexOfValue(activity.formatList,activity.selectedFormat);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(activity.context, android.R.layout.simple_spinner_item, activity.formatList);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.formatSpinner.setAdapter(adapter1);
		activity.formatSpinner.setSelection(index);
		// Each listener is attached after setSelection, so it sees only later changes.
		activity.formatSpinner.setOnItemSelectedListener(new FormatSelectedListener(this));
		
		itemList = (String)activity.viewerInfo.get("list");
		activity.selectedResolution = (String)activity.viewerInfo.get("value");
		activity.resolutionList = itemList.split(";");
		// Only the last four resolutions are offered: for a list of six, entries 2 to 5 fill slots
		// 0 to 3. A list with fewer than four entries throws ArrayIndexOutOfBoundsException.
		activity.resolutionOptions[0] = activity.resolutionList[activity.resolutionList.length-4];
		activity.resolutionOptions[1] = activity.resolutionList[activity.resolutionList.length-3];
		activity.resolutionOptions[2] = activity.resolutionList[activity.resolutionList.length-2];
		activity.resolutionOptions[3] = activity.resolutionList[activity.resolutionList.length-1];
		// The current value is looked up in the four-entry slice, not the full list.
		index = activity.indexOfValue(activity.resolutionOptions,activity.selectedResolution);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity.context, android.R.layout.simple_spinner_item, activity.resolutionOptions);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.resolutionSpinner.setAdapter(adapter2);
		activity.resolutionSpinner.setSelection(index);
		// The view-area spinner is not filled here; setupViewAreaSpinner builds it when this
		// listener fires.
		activity.resolutionSpinner.setOnItemSelectedListener(new ResolutionSelectedListener(this));
		
		itemList = (String)activity.fpsInfo.get("list");
		activity.selectedFps = (String)activity.fpsInfo.get("value");
		activity.fpsList = itemList.split(";");
		index = activity.indexOfValue(activity.fpsList,activity.selectedFps);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(activity.context, android.R.layout.simple_spinner_item, activity.fpsList);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.fpsSpinner.setAdapter(adapter3);
		activity.fpsSpinner.setSelection(index);
		activity.fpsSpinner.setOnItemSelectedListener(new FpsSelectedListener(this));
		
		itemList = (String)activity.audioInfo.get("list");
		activity.selectedAudioMode = (String)activity.audioInfo.get("value");
		activity.audioModeList = itemList.split(";");
		index = activity.indexOfValue(activity.audioModeList,activity.selectedAudioMode);
		ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(activity.context, android.R.layout.simple_spinner_item, activity.audioModeList);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.audioModeSpinner.setAdapter(adapter4);
		activity.audioModeSpinner.setSelection(index);
		activity.audioModeSpinner.setOnItemSelectedListener(new AudioModeSelectedListener(this));
		
		// Audio counts as enabled only when "enable" is exactly "1". A missing key throws
		// NullPointerException.
		activity.audioEnabled = ((String)activity.audioInfo.get("enable")).equals("1");
		activity.audioEnableBox.setChecked(activity.audioEnabled);
		// Attached after setChecked, so the initial state is not reported through the listener.
		activity.audioEnableBox.setOnCheckedChangeListener(new AudioEnableListener(this));
		
		ConfigActivity.dismissProgress();
	}
}
