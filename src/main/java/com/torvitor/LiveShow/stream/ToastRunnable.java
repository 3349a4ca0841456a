/*
 * Shows a toast with a string resource and duration; DeviceSearcher.postToast posts it to its
 * handler, so it runs on that handler's thread.
 */
package com.torvitor.LiveShow.stream;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	private final Context context;
	private final int messageId;
    private final int duration;
	ToastRunnable (Context context, int messageId, int duration) {
        this.context = context;
        this.messageId = messageId;
        this.duration = duration;
    }
    public void run() {
       Toast.makeText (context, context.getString(messageId), duration).show();
    }
}
