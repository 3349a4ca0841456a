/*
 * Runnable that resolves its string resource through the given context when it runs, not when it
 * is queued, and shows it as a toast with the given duration.
 */
package com.torvitor.LiveShow;

import android.content.Context;
import android.widget.Toast;

class ToastResTask implements Runnable {
    private final Context context;
    private final int resMsgId;
    private final int duration;

    ToastResTask(Context context, int resMsgId, int duration) {
        this.context = context;
        this.resMsgId = resMsgId;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(context, context.getString(resMsgId), duration).show();
    }
}
