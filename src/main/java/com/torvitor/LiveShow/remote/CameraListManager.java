/*
 * Holds the camera list's row data and a background worker thread. loadDevices turns each stored
 * camera into a row map, and attachAdapter binds those maps to a list through a SimpleAdapter with
 * CameraViewBinder. postTask runs work on the worker and remembers it, so cancelTasks can drop
 * whatever is still queued. bindListView must run before loadDevices, since loadDevices only
 * returns the stored view. release stops the worker.
 */
package com.torvitor.LiveShow.remote;

import android.os.Handler;
import android.os.HandlerThread;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.play.PlayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraListManager {
	private ListView listView = null;
	/**
	 * Row maps from the last load. Each loadDevices call replaces this with a new list.
	 */
	private ArrayList devices = null;
	private HandlerThread workerThread = new HandlerThread("DeviceWorker");
	private Handler handler = null;
	/**
	 * Tasks stay in this list even after they run, until cancelTasks clears it.
	 */
	private ArrayList pendingTasks = new ArrayList();
	private CameraListTabActivity activity = null;

	/**
	 * Parallel to bindViewIds: the key at index i fills the view at the same index, so "onEdit"
	 * feeds R.id.imgbtn and "onClick" feeds R.id.list_border. Both arrays must keep the same order
	 * and length.
	 */
	String[] keys = { "camName", "info", "img", "onEdit", "sid", "camlist_UserID", "camlist_DeviceID",
			"camlist_Auth", "camlist_eAuth", "onClick", "network" };

	int[] bindViewIds = { R.id.camName, R.id.info, R.id.img, R.id.imgbtn, R.id.sid, R.id.camlist_UserID,
			R.id.camlist_DeviceID, R.id.camlist_Auth, R.id.camlist_eAuth, R.id.list_border, R.id.network };

	public CameraListManager(CameraListTabActivity activity) {
		super();
		this.activity = activity;
		this.workerThread.start();
		// The looper exists only after the thread has started, so the start must come first.
		this.handler = new Handler(workerThread.getLooper());
	}

	public void bindListView() {
		this.listView = (ListView) activity.findViewById(R.id.view_main_listView);
	}
	
	public void attachAdapter(ListView listView, ArrayList devices) {
		SimpleAdapter adapter = new SimpleAdapter(activity, devices, R.layout.row_cam, keys, bindViewIds);
		adapter.setViewBinder(new CameraViewBinder(this));
		listView.setAdapter(adapter);
		listView.setFocusable(true);
	}

	public void postTask(Runnable task) {
		pendingTasks.add(task);
		handler.post(task);
	}

	public ListView getListView() {
		return listView;
	}

	public ArrayList getDevices() {
		return devices;
	}

	public void cancelTasks() {
		for (int i = 0; i < pendingTasks.size(); i++) {
			// removeCallbacks removes only tasks still waiting in the queue, and a task that is
			// already running finishes.
			handler.removeCallbacks((Runnable) pendingTasks.get(i));
		}
		pendingTasks.clear();
	}

	public void release() {
		cancelTasks();
		workerThread.quit();
	}

	public ListView loadDevices() {
		LiveShowDatabase store = new LiveShowDatabase(activity);
		String userId = store.getUserId();
		List<PlayInfo> playInfoList = store.getCamerasOrdered();
		devices = new ArrayList();
		for (PlayInfo playInfo : playInfoList) {
			HashMap<String, Object> map0 = new HashMap<String, Object>();
			map0.put("camName", playInfo.title);
			map0.put("info", "");
			map0.put("img", R.drawable.row_cam_icon);
			// The row's "sid" holds sid; the edit and play code match rows by this key.
			map0.put("sid", playInfo.sid);
			map0.put("camlist_UserID", userId);
			map0.put("camlist_DeviceID", playInfo.deviceId);
			map0.put("camlist_Auth", playInfo.auth);
			map0.put("camlist_eAuth", playInfo.eAuth);
			map0.put("onClick", new LivePlayClickListener(activity, this));
			map0.put("onEdit", new EditItemClickListener(activity, this));
			map0.put("network", "");
			devices.add(map0);
		}
		return listView;
	}
}
