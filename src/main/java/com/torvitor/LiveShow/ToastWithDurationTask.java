/*
 * Runnable that shows a fixed text as a toast with the given duration. BaseActivity posts it to
 * its static handler, so it runs on that handler's thread.
 */
package com.torvitor.LiveShow;

import android.content.Context;
import android.widget.Toast;

class ToastWithDurationTask implements Runnable {
    private final Context context;
    private final String message;
    private final int duration;
    
    ToastWithDurationTask(Context context, String message, int duration) {
    	this.context = context;
    	this.message = message;
    	this.duration = duration;
    }
    
	@Override
    public void run() {
        Toast.makeText(context, message, duration).show();
    }
}
