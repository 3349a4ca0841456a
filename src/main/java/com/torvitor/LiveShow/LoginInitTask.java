/*
 * Prepares app-wide state while the login screen shows. It loads the settings database, the stored
 * phone token and the app version. It resolves the user id and records the screen size. It then
 * starts a background thread that runs GCM registration. Finally it sets LoginActivity.ready,
 * which TabSetupTask polls, and schedules the login screen to close.
 */
package com.torvitor.LiveShow;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.GcmRegistrar;
import com.torvitor.LiveShow.stream.MobileInfo;

class LoginInitTask implements Runnable {

    final LoginActivity activity;

    LoginInitTask(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
    
    public void run() {
        this.activity.settings = new LiveShowDatabase(ActivityMain.activity);
        AppUtils.phoneNumber = this.activity.settings.getMobileToken();
        AppUtils.appVersion = this.activity.getAppVersion();
        // A stored id of "0" means none is saved yet, so the MAC address becomes the user id and
        // is persisted.
        if (this.activity.settings.getUserId().equals("0")) {
            AppUtils.userId = MobileInfo.getMacAddress();
            if (AppUtils.userId != "") {
                this.activity.settings.setUserId(AppUtils.userId);
            }
        } else {
            AppUtils.userId = this.activity.settings.getUserId();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        AppUtils.screenWidth = displaymetrics.widthPixels;
        AppUtils.screenHeight = displaymetrics.heightPixels;
        // A HandlerThread is started first so its Looper exists before the Handler is built on it.
        LoginActivity.workerThread = new HandlerThread("RegisterGCM");
        LoginActivity.workerThread.start();
        LoginActivity.workerHandler = new Handler(LoginActivity.workerThread.getLooper());
        LoginActivity.pendingTask = new GcmRegistrar(ActivityMain.activity);
        LoginActivity.workerHandler.post(LoginActivity.pendingTask);
        // Set only after registration is queued, so TabSetupTask builds the tabs after this setup.
        LoginActivity.ready = true;
        // finishTask closes the login screen on the UI handler 2 seconds from now.
        this.activity.uiHandler.postDelayed(this.activity.finishTask, 2000L);
    }
}
