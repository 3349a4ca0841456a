/*
 * Form inside a tab for adding a camera by device id, auth and phone number. The device id can be
 * typed, or filled from a QR scan that the parent activity starts and receives under code 1234.
 * submit_click checks that the device id is not empty and runs AddCameraTask on a new thread
 * behind a progress dialog. requestCameraInfo and requestCameraTitle make blocking HTTP GETs with
 * a 15 s timeout, so they belong off the UI thread.
 */
package com.torvitor.LiveShow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.util.List;

import org.apache.http.ParseException;

import com.torvitor.LiveShow.stream.HttpUtil;
import com.torvitor.LiveShow.stream.UrlBuilder;

public class AddCameraActivity extends BaseActivity {
	Context context3;

	EditText cameraNameInput;
	EditText authInput;
	EditText phoneInput;

	/**
	 * Static so that AddCameraRootTab.onActivityResult can write the scanned text into it. It
	 * holds the field of the most recently created instance.
	 */
	public static EditText deviceIdInput;

	/**
	 * Cancelable dialog with a cancel button and a button that opens the market through
	 * OpenMarketListener.
	 */
	public static void showQrMissingDialog(final Activity activity) {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.qrdroid_missing))
		.setCancelable(true)
				.setNegativeButton(activity.getString(R.string.cancel), new QrDialogCancelListener());
		builder.setPositiveButton(activity.getString(R.string.from_market), new OpenMarketListener(activity));
		builder.create().show();
		return;
	}

	Runnable submitRunnable = new AddCameraTask(this);

	String requestCameraInfo(String deviceId, String auth) {
		String requestURL = UrlBuilder.buildTestCamInfoUrlLocal(deviceId, auth);
		String responseText = null;

		try {
			// If the GET throws, the trace is printed and responseText stays null, so the method
			// returns null.
			responseText = HttpUtil.httpGetText(requestURL, null, 15000);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Any reply containing "OK" is accepted. It must then hold at least two comma-separated
		// fields, each with an '='. For "host=h,port=p,OK", tokens[0] is "host=h" and tokens[1] is
		// "port=p".
		if (responseText != null && responseText.indexOf("OK") >= 0) {
			String[] tokens = responseText.split(",");
			String macIp = tokens[0].split("=")[1] + ":" + tokens[1].split("=")[1];
			// Whole "key=value" fields are passed on, and requestCameraTitle strips each one up to
			// its '='.
			return requestCameraTitle(tokens[0], tokens[1]);
		} else
			return null;
	}

	void bindViews() {
		cameraNameInput = (EditText) findViewById(R.id.camera_name);
		deviceIdInput = (EditText) findViewById(R.id.DeviceId);

		authInput = (EditText) findViewById(R.id.Auth);
		phoneInput = (EditText) findViewById(R.id.add_phone_no);

	}

	/**
	 * Keeps the text after the first '=' with newlines removed, so "title=Cam\n" gives "Cam". It
	 * returns null if the request throws or the camera does not answer.
	 */
	String requestCameraTitle(String hostField, String portField) {
		// With no '=' present, indexOf gives -1 and substring(0) keeps the whole field.
		String requestURL = UrlBuilder.buildCameraTitleUrl(hostField.substring(hostField.indexOf("=") + 1),
				portField.substring(portField.indexOf("=") + 1));
		String responseText = null;
		try {
			responseText = HttpUtil.httpGetText(requestURL, null, 15000);
			if (responseText == null)
				return null;
			// A reply without '=' is kept whole, minus its newlines.
			responseText = responseText.substring(responseText.indexOf("=") + 1);
			responseText = responseText.replace("\n", "");

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseText;
	}

	public boolean validateInputs() {
		boolean result = true;
		if (deviceIdInput.getText().toString().equals("")) {
			showToastFromRes(R.string.msgInputDevideId);
			deviceIdInput.requestFocus();
			result = false;
		}
		return result;
	}

	@Override
	public void onBackPressed() {

		// The activity sits inside a tab, so back is handled by the parent.
		getParent().onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcam);

		context3 = this;
		bindViews();
		phoneInput.setText(AppUtils.phoneNumber);
		// The dialog is built on the parent activity rather than on this embedded one.
		progressDialog = new ProgressDialog(getParent());
	}

	@Override
	public void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public void qrcode_click(View view) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		PackageManager pm = getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// When no app handles the SCAN intent, the user is offered the market dialog instead.
		if (resolveInfos.size() == 0)
			showQrMissingDialog(getParent());
		else {

			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			// Started from the parent, so the scan result goes to the parent's onActivityResult
			// under 1234.
			getParent().startActivityForResult(intent, 1234);
		}
	}

	public void submit_click(View view) {
		if (validateInputs()) {
			showProgressRes(null, R.string.msgConnecting);
			new Thread(submitRunnable).start();

		}
	}
}
