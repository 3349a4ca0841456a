/*
 * Service agreement screen. onCreate reads the "FirstIn" extra, which defaults to true, opens
 * LiveShowDatabase and wires the checkbox and button to their listeners. When the screen is not
 * shown for the first time, the checkbox starts checked.
 */
package com.torvitor.LiveShow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.torvitor.LiveShow.database.LiveShowDatabase;

public class AgreeServiceActivity extends Activity {
	boolean firstIn = true;
	LiveShowDatabase localStore;

	Button agreeButton;
	CheckBox agreeCheckBox;

	void bindViews() {
		agreeCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		agreeButton = (Button) findViewById(R.id.button1);
		agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));

		agreeButton.setOnClickListener(new AgreeClickListener(this));

		// This runs after the check listener is attached, so AgreeCheckListener also sees this
		// change.
		if (!firstIn)
			agreeCheckBox.setChecked(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceagree);
		Intent in = getIntent();
		firstIn = in.getBooleanExtra("FirstIn", true);

		localStore = new LiveShowDatabase(this);
		bindViews();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
