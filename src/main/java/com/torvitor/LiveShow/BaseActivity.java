/*
 * Base for screens that share one static progress dialog, context and handler. Each onCreate
 * replaces these with the newest activity, so the static helpers act on whichever activity was
 * created last. Toasts are not shown directly but posted as tasks to the static handler. A
 * progress method called before any onCreate locks on a null dialog and throws
 * NullPointerException.
 */
package com.torvitor.LiveShow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public class BaseActivity extends Activity {
    static ProgressDialog progressDialog = null;
    static Context context = null;
    /**
     * Created when the class is initialized, so it is bound to the looper of that thread.
     */
    static Handler handler = new Handler();
    protected static boolean paused = false;
    public Handler uiHandler = new Handler();

    public static void showToastRes(Context context, int resId, int duration) {
        handler.post(new ToastResTask(context, resId, duration));
    }
    public static void showToastWithDuration(Context context, String text, int duration) {
        handler.post(new ToastWithDurationTask(context, text, duration));
    }

    /**
     * The cancelable flag only adds a cancel button wired to FinishOnClickListener; both branches
     * still make the dialog non-cancelable.
     */
    public static void showProgressCancelable(String title, String message, boolean cancelable) {
        synchronized (progressDialog) {
            // A null or empty title leaves the title the shared dialog already had.
            if (title != null && title.length() > 0) {
                progressDialog.setTitle(title);
            }
            progressDialog.setMessage(message);
            if (cancelable) {
                String btnName = ((Activity) context).getString(R.string.txtCancel);
                progressDialog.setCancelable(false);
                progressDialog.setButton(btnName, new FinishOnClickListener());
            } else {
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }

    public static void dismissProgress() {
        synchronized (progressDialog) {
            progressDialog.dismiss();
        }
    }

    public static void showProgressMessage(String title, String message) {
        synchronized (progressDialog) {
            if (title != null && title.length() > 0) {
                progressDialog.setTitle(title);
            }
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public static boolean isPaused() {
        return paused;
    }

    /**
     * The resource is resolved through the static context, not through this instance.
     */
    public void showProgressRes(String title, int resId) {
        showProgressMessage(title, context.getString(resId));
    }

    public void showToastFromRes(int resId) {
        showToastFromText(context.getString(resId));
    }

    public void showToastFromText(String str) {
        // This activity is passed along, but ToastMessageTask shows the text with the static
        // context.
        handler.post(new ToastMessageTask(this, str));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog closed here is the shared one, made by whichever activity ran onCreate most
        // recently.
        progressDialog.dismiss();
        progressDialog.cancel();
    }
}
