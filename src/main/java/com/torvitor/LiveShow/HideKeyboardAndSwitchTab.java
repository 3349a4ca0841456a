/*
 * Runs on the UI handler after a camera is added. It closes the progress dialog, hides the soft
 * keyboard of the device id field's window and selects the tab tagged "tabCam" on the main tab
 * host.
 */
package com.torvitor.LiveShow;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardAndSwitchTab implements Runnable {
	final AddCameraTask addTask;
	
	HideKeyboardAndSwitchTab(AddCameraTask task) {
		this.addTask = task;
	}
	
	@Override
    public void run() {
        AddCameraActivity.dismissProgress();
        InputMethodManager imm = (InputMethodManager) addTask.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(AddCameraActivity.deviceIdInput.getWindowToken(), 0);
        ActivityMain.tabHost.setCurrentTabByTag("tabCam");
    }

}
