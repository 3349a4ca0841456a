/*
 * Shows and edits the settings of one camera, passed in as a PlayInfo extra. onCreate binds the
 * views, fills in the device id and a read-only name, shows a "Loading..." dialog and runs
 * loadRunnable on a new thread. setupViewAreaSpinner builds the view-area choices from viewAreas
 * and picks the current size from frameSizeMap, so frameSizeMap, viewAreas and defaultViewArea
 * must be filled before it is called. onSubmitClick copies the name into playInfo and runs
 * submitRunnable on another thread, and both saveAndFinish methods close the dialog and the
 * screen.
 */
package com.torvitor.LiveShow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

public class ActivityConfig extends BaseActivity {
	private EditText nameInput;
	ServerResponse configStore;
	Context context2;
	boolean audioEnabledFlag;
	String selectedCodec;
	String selectedFps;
	String selectedAudioMode;
	String viewer;
	com.torvitor.LiveShow.play.PlayInfo playInfo;
	private TextView didLabel;
	Spinner codecSpinner;
	Spinner frameSizeSpinner;
	private Spinner viewAreaSpinner;
	Spinner fpsSpinner;
	Spinner audioModeSpinner;
	CheckBox audioCheckBox;
	Map<String, String> codecMap;
	Map<String, String> fpsMap;
	Map<String, String> audioModeMap;
	String[] audioModeOptions;
	String[] frameSizeOptions;
	String[] codecOptions;
	String[] viewAreaOptions;
	/**
	 * Three slots; setupViewAreaSpinner keeps the entries from defaultViewArea to the end, so
	 * defaultViewArea must be one of them.
	 */
	String[] viewAreas = new String[3];
	String[] fpsOptions;
	String defaultViewArea;
	String streamId = "2";

	Map<String, String> frameSizeMap;

	/**
	 * Returns the first index whose entry equals target, or -1. Entries must be non-null because
	 * equals is called on each one, so {"a","b"} with "b" gives 1.
	 */
	int indexOfString(String[] arrays, String target) {

		for (int i = 0; i < arrays.length; i++) {
			if (arrays[i].equals(target))
				return i;
		}
		return -1;

	}

	/**
	 * Reads "viewer" from frameSizeMap, which must already be filled. Only the three listed sizes are
	 * kept; any other value is replaced.
	 */
	final void setupViewAreaSpinner() {
		// viewer must not be null here, since equals is called on it before any check.
		viewer = frameSizeMap.get("viewer");
		if (viewer.equals("176x144") || viewer.equals("320x176")
				|| viewer.equals("480x270"))
		{

		} else
			viewer = "320x176";

		int i, j;
		int length = viewAreas.length;
		// With viewAreas {A, B, C} and defaultViewArea B, startIndex is 1 and viewAreaOptions
		// becomes {B, C}.
		int startIndex = indexOfString(viewAreas, defaultViewArea);
		viewAreaOptions = new String[length - startIndex];

		// offer only the view areas from the default one onwards
		for (i = startIndex, j = 0; i < length; ++i, ++j)
			viewAreaOptions[j] = viewAreas[i];

		int selection = indexOfString(viewAreaOptions, viewer);

		// A viewer size that is not offered, for example one listed before the default, falls back
		// to defaultViewArea, which is always at index 0 of viewAreaOptions.
		if (selection == -1) {
			viewer = defaultViewArea;
			selection = 0;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context2,
				android.R.layout.simple_spinner_item, viewAreaOptions);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		viewAreaSpinner.setAdapter(adapter);
		viewAreaSpinner.setSelection(selection);
		viewAreaSpinner.setOnItemSelectedListener(new ViewSelectListener(this));
	}

	/**
	 * Each task is given this activity. loadRunnable starts in onCreate and submitRunnable starts
	 * in onSubmitClick.
	 */
	private Runnable loadRunnable = new CameraLoadTask(this);

	private Runnable submitRunnable = new CameraOnlineChecker(this);

	Runnable updateRunnable = new ConfigLoadTask(this);

	void bindViews() {

		didLabel = (TextView) findViewById(R.id.lb_configDid);
		nameInput = (EditText) findViewById(R.id.ed_configName);
		codecSpinner = (Spinner) findViewById(R.id.cb_configCodec);
		frameSizeSpinner = (Spinner) findViewById(R.id.cb_configFrameSize);
		viewAreaSpinner = (Spinner) findViewById(R.id.cb_configViewArea);
		fpsSpinner = (Spinner) findViewById(R.id.cb_configFps);
		audioModeSpinner = (Spinner) findViewById(R.id.cb_configAudioMode);

		audioCheckBox = (CheckBox) findViewById(R.id.cb_configAudioEn);
	}

	/**
	 * Shows a string resource as a toast, closes the progress dialog and ends the activity;
	 * saveAndFinish does the same with literal text.
	 */
	void saveAndFinishById(int resId) {
		showToastFromRes(resId);
		dismissProgress();
		finish();
	}

	void saveAndFinish(String message) {
		showToastFromText(message);

		dismissProgress();
		finish();
	}

	public void onCancelClick(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configcamera);

		// The dialog goes up before the load thread starts, and it is taken down by saveAndFinish,
		// saveAndFinishById or onDestroy.
		showProgressMessage(null, "Loading...");

		// context2 is the context used for the spinner adapter in setupViewAreaSpinner.
		context2 = this;
		bindViews();

		// The caller must pass a PlayInfo under the "PlayInfo" extra, because its deviceId and title
		// are used right away.
		playInfo = (com.torvitor.LiveShow.play.PlayInfo) getIntent()
				.getSerializableExtra("PlayInfo");
		didLabel.setText(playInfo.deviceId);
		nameInput.setText(playInfo.title);
		// The name field is disabled, so the empty-name check in onSubmitClick only fails when the
		// passed title was empty.
		nameInput.setEnabled(false);
		nameInput.clearFocus();
		new Thread(loadRunnable).start();
	}

	@Override
	public void onDestroy() {
		// Closing the dialog here keeps it from outliving the activity when the screen is left
		// mid-load.
		dismissProgress();
		super.onDestroy();
	}

	public void onSubmitClick(View view) {
		if (nameInput.getText().toString().equals("")) {
			showToastFromRes(R.string.msgInputCamName);
			nameInput.requestFocus();
		} else {
			// The title is set before the thread starts, so submitRunnable reads the current name.
			playInfo.title = nameInput.getText().toString();
			showProgressRes(null, R.string.msgUploading);
			new Thread(submitRunnable).start();
		}
	}
}
