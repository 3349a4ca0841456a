/*
 * Adds a camera on a background thread by checking the local database for the entered device id,
 * asking the server to add it and, on a reply containing "OK", storing the camera locally. The
 * device id is read from the static deviceIdInput and the code and phone from the activity's own
 * fields, each time they are needed. Each failure path dismisses the shared progress dialog and
 * shows a toast. On success, dismissing the dialog is left to the HideKeyboardAndSwitchTab step
 * posted to the UI handler.
 */
package com.torvitor.LiveShow;

import android.util.Log;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.HttpUtil;
import com.torvitor.LiveShow.stream.UrlBuilder;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

class AddCameraTask implements Runnable {
	LiveShowDatabase database;
	final AddCameraActivity activity;
	
	AddCameraTask(AddCameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		boolean shouldExecute = false;
		// A new database helper is built on every run, using the activity's context3.
		database = new LiveShowDatabase(activity.context3);
		int rowCount = database.getCameraCountByDevice(AddCameraActivity.deviceIdInput.getText().toString());
		// A count of zero lets the add go ahead and a positive count means the id is already
		// stored. Any other value, such as a negative count, is reported as a database error.
		if (rowCount == 0) {
			shouldExecute = true;
		}else if (rowCount > 0) {
			AddCameraActivity.dismissProgress();
			activity.showToastFromText(new StringBuilder(String.valueOf(activity.context3.getString(R.string.txtIdName)))
					.append(": ").append(AddCameraActivity.deviceIdInput.getText().toString())
					.append(" ").append(activity.context3.getString(R.string.msgExist)).toString());
		}else {
			AddCameraActivity.dismissProgress();
			activity.showToastFromRes(R.string.errDatabase);
		}
		if (shouldExecute) {
			// The server gets an MD5 hash of the entered code, along with the token kept in the
			// database and the phone number.
			String uri = UrlBuilder.buildAddCamUrl(AddCameraActivity.deviceIdInput.getText().toString(), 
					AppUtils.md5(activity.authInput.getText().toString()), database.getToken(), activity.phoneInput.getText().toString());
			String response = null;
			try {
				// Exceptions are only printed and leave response null, so a network failure shows
				// the same timeout message as a call that got no reply within 30000.
				response = HttpUtil.httpGetText(uri, null, 30000);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (response == null) {
				Log.e("rst", "null");
				AddCameraActivity.dismissProgress();
				activity.showToastFromRes(R.string.errAddTimeout);
				return;
			}
			Log.e("rst", response);
			// This is a substring test, so any reply with "OK" anywhere in it counts as success.
			if (response.indexOf("OK") >= 0) {
				String camName = activity.requestCameraInfo(AddCameraActivity.deviceIdInput.getText().toString(), 
						AppUtils.md5(activity.authInput.getText().toString()));
				if (camName == null) {
					camName = "device id";
				}
				// The plain entered code is stored locally, not its hash, and the last value is an
				// empty string.
				database.insertCamera(camName, 
						AddCameraActivity.deviceIdInput.getText().toString(), activity.authInput.getText().toString(), "");
				activity.showToastFromRes(R.string.msgAddSuccess);
				activity.uiHandler.post(new HideKeyboardAndSwitchTab(this));
			}else {
				AddCameraActivity.dismissProgress();
				// The raw server reply is appended to the error text.
				activity.showToastFromText(new StringBuilder(String.valueOf(activity.context3.getString(R.string.errAddResult))).append(response).toString());
			}
		}
	}

}
