/*
 * Screen for editing one camera's name and stream settings. onCreate reads the camera's extras,
 * shows a progress dialog and posts CameraLoadTask to a worker HandlerThread. That task fills the
 * info maps and posts SpinnerPopulateTask to the UI thread. The spinner listeners then write the
 * selected fields. onSubmitClick posts ConfigSaveTask to the worker, and onDestroy removes the
 * load task and quits the thread. The helper tasks reach the package-private fields directly, so
 * those fields are shared between the worker and UI threads.
 */
package com.torvitor.LiveShow.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvitor.LiveShow.BaseActivity;
import com.torvitor.LiveShow.R;

import java.util.Map;

public class ConfigActivity extends BaseActivity {
	// Configuration activity
	
	String [] resolutionOptions = new String[4];
	Spinner formatSpinner,resolutionSpinner,viewAreaSpinner,fpsSpinner,audioModeSpinner;
	CheckBox audioEnableBox;
	String selectedFormat,selectedResolution,selectedView,selectedFps,selectedAudioMode;
	String[] formatList,resolutionList,viewAreaList,fpsList,audioModeList;
	/**
	 * The default "1" is overwritten in onCreate from the extras, with null if the key is absent.
	 */
	String profileId = "1";
	private HandlerThread workerThread;
	private Handler workerHandler;
	/**
	 * activeIp and activePort are set by CameraLoadTask and reused when saving.
	 */
	String cameraName,deviceId,ip,portText,password,activeIp;	
	int activePort;
	Context context;
	/**
	 * Maps from CameraApi in which "list" holds semicolon-separated options and "value" the
	 * current one. audioInfo also has "enable", and viewerInfo also has "viewer".
	 */
	Map formatInfo,fpsInfo,audioInfo,viewerInfo;
	boolean audioEnabled;
	private Runnable loadTask,saveTask;
	Runnable populateTask;
	
	// data of the camera being configured
	private Intent intent;
	private Bundle extras;
	
	// view components
	private EditText nameEdit;
	private TextView didLabel;
	
	/**
	 * Linear search by equals that returns the first matching index, or -1 when there is none; for
	 * example, {"a","b"} with "b" gives 1. A null entry in theValues throws NullPointerException.
	 */
	int indexOfValue(String[] theValues, String valueToFind)
	{
		int result;
		
		result = -1;
		for(int index = 0; index < theValues.length; index++)
		{
			if(theValues[index].equals(valueToFind))
			{
				result = index;
				break;
			}
		}
		return(result);
	}

	/**
	 * Builds the view-area choices from the tail of resolutionOptions, starting at the selected
	 * resolution. For example, with the selection at index 1 of four, the list holds options 1 to
	 * 3. selectedResolution must be one of resolutionOptions.
	 */
	final void setupViewAreaSpinner()
	{
		int source,i,j,index;
		
		selectedView = (String)viewerInfo.get("viewer");
		source = resolutionOptions.length;
		j = indexOfValue(resolutionOptions,selectedResolution);
		viewAreaList = new String[source-j];
		for(i = j,index = 0; i < source; i++,index++)
			viewAreaList[index] = resolutionOptions[i];
		j = indexOfValue(viewAreaList,selectedView);
		// If the stored view area is not in the slice, selectedView falls back to the selected
		// resolution, the slice's first entry.
		if(j == -1)
		{
			selectedView = selectedResolution;
			j = 0;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, viewAreaList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		viewAreaSpinner.setAdapter(adapter);
		viewAreaSpinner.setSelection(j);
		// A new listener is attached each time this runs, which means on every resolution choice.
		viewAreaSpinner.setOnItemSelectedListener(new ViewAreaSelectedListener(this));
	}

	public void onCancelClick(View view){
		Log.i("ActivityConfig", "onCancelClick()");
		// Cancel still returns RESULT_OK with the incoming intent.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configcamera);
		// Dismissed by SpinnerPopulateTask on success, or by CameraLoadTask or onDestroy
		// otherwise.
		showProgressMessage(null,"Loading...");
		context = this;
		// get camera data
		intent = getIntent();
		extras = intent.getExtras();
		cameraName = extras.getString("camrea_name");
		deviceId = extras.getString("device_id");
		ip = extras.getString("ip");
		portText = extras.getString("port");
		password = extras.getString("pwd");
		profileId = extras.getString("profileid");
		// get handles to view components
		this.loadTask = new CameraLoadTask(this);
		this.saveTask = new ConfigSaveTask(this);
		this.populateTask = new SpinnerPopulateTask(this);
		didLabel = (TextView) findViewById(R.id.lb_configDid);
		nameEdit = (EditText) findViewById(R.id.ed_configName);
		nameEdit.setEnabled(true);
		formatSpinner= (Spinner) findViewById(R.id.cb_configCodec);
		resolutionSpinner= (Spinner) findViewById(R.id.cb_configFrameSize);
		viewAreaSpinner= (Spinner) findViewById(R.id.cb_configViewArea);
		fpsSpinner= (Spinner) findViewById(R.id.cb_configFps);
		audioModeSpinner= (Spinner) findViewById(R.id.cb_configAudioMode);
		audioEnableBox= (CheckBox) findViewById(R.id.cb_configAudioEn);
		didLabel.setText(deviceId);
		nameEdit.setText(cameraName);
		nameEdit.clearFocus();
		workerThread = new HandlerThread("worker");
		workerThread.start();                          
		workerHandler = new Handler(workerThread.getLooper());
		// The network loading runs on the worker thread; the spinners are filled later through
		// populateTask.
		workerHandler.post(loadTask);
	}
	
	@Override
	public void onDestroy(){
		// Also dismissed here, which covers leaving the screen while loading is still running.
		dismissProgress();
		if(workerHandler != null)
			workerHandler.removeCallbacks(loadTask);
		if(workerThread != null)
			workerThread.quit();
		super.onDestroy();
	}

	public void onSubmitClick(View view){
		Log.i("ActivityConfig", "onSubmitClick()");
		// An empty name is refused, and focus returns to the name field.
		if(nameEdit.getText().toString().equals("")){
			showToastFromRes(R.string.msgInputCamName);
			nameEdit.requestFocus();
		}
		else{
			cameraName = nameEdit.getText().toString();
			showProgressRes(null, R.string.msgUploading);
			// The worker may have been quit, so a fresh thread and handler are made before
			// posting.
			if(!workerThread.isAlive())
			{
				workerThread = new HandlerThread("worker");
				workerThread.start();                          
				workerHandler = new Handler(workerThread.getLooper());
			}
			workerHandler.post(saveTask);
		}
	}
}
