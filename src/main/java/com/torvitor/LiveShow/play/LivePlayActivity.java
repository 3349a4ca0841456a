/*
 * Plays one camera stream described by the "PlayInfo" intent extra. onCreate reads that extra,
 * sets the title, loads the session limit and cancels the related notification. onResume rebuilds
 * PlayViews, StatusHandler, a worker HandlerThread and a VideoSurfaceView that starts the render
 * thread, then sizes the surface for the current orientation. onPause stops the render thread and
 * quits the worker. refreshStatus goes through the worker to statusHandler, and direction buttons
 * send PTZ commands each on a new thread.
 */
package com.torvitor.LiveShow.play;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvitor.LiveShow.BaseActivity;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.MobileInfo;
import com.torvitor.LiveShow.stream.StreamSession;
import com.torvitor.LiveShow.stream.UrlBuilder;

public class LivePlayActivity extends BaseActivity {
	private TextView titleView = null;
	/**
	 * Besides the intent data, setChannel overwrites its port and setNote overwrites its ip.
	 */
	PlayInfo playInfo;
	private PlayViews videoView = null;
	private VideoSurfaceView videoSurface = null;
	StatusHandler statusHandler = null;
	LiveShowDatabase dataStore;
	/**
	 * Recreated in every onResume and quit in onPause, so workerHandler is only usable between
	 * them.
	 */
	private HandlerThread workerThread = null;
	private Handler workerHandler = null;
	/**
	 * Stored value times 60 from onCreate; for example "5" becomes 300.
	 */
	private int sessionLimit;
	/**
	 * Passed to the PTZ URL builder and to SwipeTouchListener via getProfile.
	 */
	private String profile = "2";

	/**
	 * Needs statusHandler, which exists only after onResume.
	 */
	public StatusHandler attachPlayer(StreamSession player) {
		statusHandler.setPlayer(player);
		return statusHandler;
	}

	public PlayViews getVideoView() {
		return videoView;
	}

	public void setChannel(int channel) {
		this.playInfo.port = channel;
	}

	/**
	 * Portrait keeps full width with a 16:9 height below tableLayoutAdd and leaves fullscreen.
	 * Landscape takes full width at 16:9, clamps to the screen height keeping the ratio, centres
	 * the view and goes fullscreen. Example: 720 wide portrait gives 720x405. Landscape 1280x600
	 * gives 720 > 600, so the view is 1066x600 with integer division.
	 */
	void applyOrientation(Configuration newConfig) {
		RelativeLayout.LayoutParams cameraLayoutParams;
		SurfaceView cameraView = videoView.getSurfaceView();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// With a null newConfig, the portrait branch is taken when the display rotation is 0.
		if (((newConfig == null) && (display.getOrientation() == 0))
				|| (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			width = displayMetrics.widthPixels;
			height = (9 * width) / 16;
			cameraLayoutParams = new RelativeLayout.LayoutParams(width, height);
			cameraLayoutParams.addRule(RelativeLayout.BELOW, R.id.tableLayoutAdd);

			cameraView.setLayoutParams(cameraLayoutParams);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			width = displayMetrics.widthPixels;
			height = (9 * width) / 16;
			if (height > displayMetrics.heightPixels) {
				height = displayMetrics.heightPixels;
				width = (16 * height) / 9;
			}
			cameraLayoutParams = new RelativeLayout.LayoutParams(width, height);
			cameraLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			cameraView.setLayoutParams(cameraLayoutParams);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	public void setNote(String note) {
		this.playInfo.ip = note;
	}

	/**
	 * One new thread per command, so commands have no ordering between them.
	 */
	public void sendCommandAsync(String url, String credentials, int connectTimeoutMs) {
		CommandTask task = new CommandTask(this, url, credentials, connectTimeoutMs);
		new Thread(task).start();
	}

	/**
	 * Posting to the worker thread only relays message 0 to statusHandler, which was created in
	 * onResume and updates the views on that thread.
	 */
	public void refreshStatus() {
		this.workerHandler.post(new StatusRequestTask(this));
	}

	public void back_click(View view) {
		finish();
	}

	public void setSessionLimit(int limit) {
		sessionLimit = limit;
	}

	public void setProfile(String newProfile) {
		profile = newProfile;
	}

	/**
	 * An id not in the list sends an empty direction. Credentials are "deviceId:auth".
	 */
	public void direction_click(View view) {
		int id = view.getId();
		String direction = "";
		if (id == R.id.eptz_left_up) {
			direction = "left_up";
		} else if (id == R.id.eptz_up) {
			direction = "up";
		} else if (id == R.id.eptz_right_up) {
			direction = "right_up";
		} else if (id == R.id.eptz_left) {
			direction = "left";
		} else if (id == R.id.eptz_right) {
			direction = "right";
		} else if (id == R.id.eptz_left_down) {
			direction = "left_down";
		} else if (id == R.id.eptz_down) {
			direction = "down";
		} else if (id == R.id.eptz_right_down) {
			direction = "right_down";
		}
		sendCommandAsync(
				UrlBuilder.buildPtzPresetUrl(this.playInfo, direction,
						this.profile),
				this.playInfo.deviceId + ":" + this.playInfo.auth, 15000);
	}

	public String getNote() {
		return this.playInfo.ip;
	}

	public int getChannel() {
		return this.playInfo.port;
	}

	public int getSessionLimit() {
		return this.sessionLimit;
	}

	public String getProfile() {
		return this.profile;
	}

	/**
	 * paused comes from BaseActivity. After the toggle, the icon is bt_pause when playback is
	 * unpaused and bt_play when it is paused.
	 */
	public void img_click(View view) {
		try {
			if (paused) {
				((ImageButton) view)
						.setImageResource(R.drawable.bt_pause);
			} else {
				((ImageButton) view)
						.setImageResource(R.drawable.bt_play);
			}

			paused = !paused;
		} catch (Exception ex) {
			Log.e("LivePlay img_click",
					Log.getStackTraceString(ex));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		applyOrientation(conf);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("LivePlayActivity", "Start onCreate");
		try {
			super.onCreate(savedInstanceState);
			new MobileInfo(this);
			setContentView(R.layout.liveplayer);

			this.playInfo = ((PlayInfo) getIntent().getSerializableExtra(
					"PlayInfo"));

			titleView = ((TextView) findViewById(R.id.show_title));

			dataStore = new LiveShowDatabase(this);
			String sesionLimit = dataStore.getLimitTime();
			// A non-numeric limit throws here, and the catch below skips the title and
			// notification steps.
			sessionLimit = Integer.valueOf(sesionLimit);
			sessionLimit = (60 * sessionLimit);

			String titleText = this.playInfo.title;
			// The title from PlayInfo wins; otherwise the camera name stored for deviceId is
			// shown.
			if (titleText != null) {
				titleView.setText(titleText);
			} else {
				String camera_name = dataStore.getCameraName(this.playInfo.deviceId);
				titleView.setText(camera_name);
			}

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(this.playInfo.notificationId);
		} catch (Exception ex) {
			Log.e("CameraListItemHandler", Log.getStackTraceString(ex));
		} finally {
			Log.i("CameraListItemHandler", "End onCreate!");
			try {
				finalize();
			} catch (Throwable t) {
				Log.e("LivePlayActivity",
						Log.getStackTraceString(t));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sets the render thread to stop and blocks until it ends, before the worker thread is
		// quit.
		this.videoSurface.finalize();
		this.workerThread.quit();
		this.paused = false;
		dismissProgress();
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			this.paused = false;

			// PlayViews must exist first, because the StatusHandler constructor captures it
			// through getVideoView.
			this.videoView = new PlayViews(this);
			this.statusHandler = new StatusHandler(this);

			this.workerThread = new HandlerThread("LivePlay");
			this.workerThread.start();
			this.workerHandler = new Handler(workerThread.getLooper());

			// Constructing the surface view shows the connecting progress and starts its render
			// thread.
			this.videoSurface = new VideoSurfaceView(this,
					this.videoView.getSurfaceView(), this.playInfo);

			this.videoView.setThread(this.videoSurface.getViewThread());
			applyOrientation(getResources().getConfiguration());
		} catch (Exception e) {
			Log.e("LivePlayActivity", Log.getStackTraceString(e));
		} finally {
			Log.i("LivePlayActivity", "End onResume");
		}
	}
}
