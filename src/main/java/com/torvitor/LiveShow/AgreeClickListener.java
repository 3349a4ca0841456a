/*
 * Handles the agree button. It stores service state 1 or 0 from the checkbox and, on a first visit
 * with the box checked, starts the phone number screen.
 */
package com.torvitor.LiveShow;

import android.content.Intent;
import android.view.View;

class AgreeClickListener implements View.OnClickListener {
	final AgreeServiceActivity activity;
	
	AgreeClickListener(AgreeServiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
		if (activity.agreeCheckBox.isChecked()) {
            activity.localStore.setServiceState(1);
            if (activity.firstIn) {
                Intent intent = new Intent();
                intent.setClass(activity, PhoneNumberActivity.class);
                activity.startActivityForResult(intent, 0);
            }
        }else {
            activity.localStore.setServiceState(0);
            // Result code 9999 is set only on the decline path, so the caller can tell it apart
            // from acceptance.
            activity.setResult(9999);
        }
        // Runs on both paths, also right after PhoneNumberActivity has been started.
        activity.finish();
    }
}
