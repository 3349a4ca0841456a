/*
 * Runnable that shows the given text as a long toast. It uses the static BaseActivity context, not
 * the stored activity.
 */
package com.torvitor.LiveShow;

import android.widget.Toast;

class ToastMessageTask implements Runnable {
    private final String message;
    final BaseActivity activity;
    
    ToastMessageTask(BaseActivity activity, String str) {
    	this.activity = activity;
    	message = str;
    }
    
	@Override
    public void run() {
        Toast.makeText(BaseActivity.context, message, Toast.LENGTH_LONG).show();
    }
}
