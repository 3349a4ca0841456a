/*
 * Tab activity that lists cameras found by a DeviceSearcher. onResume starts a HandlerThread,
 * makes a BroadcastTabHandler controller and posts a self-repeating ListRefreshTask to that
 * thread. onPause removes the task, quits the thread and clears the controller's caches. The
 * controller can call getCameraInfos and showEmptyList. The row last clicked, set by
 * BroadcastItemClickListener, is read back through getTextById.
 */
package com.torvitor.LiveShow.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvitor.LiveShow.BaseActivity;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.stream.DeviceSearcher;

public class BroadcastListTab extends BaseActivity{	
	private ProgressBar loadingBar = null;
	private TextView emptyView = null;
	BroadcastTabHandler cameraListController = null;
	private View currentListItem = null;
	private DeviceSearcher broadcastSearcher = null;
	private HandlerThread updateThread = null;
	Handler updateHandler = null;
	private Runnable refreshTask = null;
	
	/**
	 * Reads a label from the row last passed to setCurrentListItem. currentListItem stays null
	 * until a row is clicked, so an earlier call throws NullPointerException.
	 */
	public String getTextById(int resId){
		return ((TextView)currentListItem.findViewById(resId)).getText().toString();
	}
	
	void initViews(){
		loadingBar = (ProgressBar)findViewById(R.id.loading_cam);
		emptyView = (TextView)findViewById(R.id.empty_cam);
	}
	
	void startSearch(){
		// Each call replaces the previous searcher with a new one. The false argument differs from
		// BroadcostActivity, which passes true.
		broadcastSearcher = new DeviceSearcher(this, false);
		broadcastSearcher.start();
	}
	
	public String[][] getCameraInfos() {
		// Returns what the latest searcher holds; broadcastSearcher is null until startSearch has
		// run.
		return broadcastSearcher.getDevices();
	}
	
	public void showEmptyList(){
		Log.i("BroadcastListTab", "Start setRefreshListView");
		loadingBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		// The list view then shows emptyView whenever its adapter is empty.
		cameraListController.getListView().setEmptyView(emptyView);
		Log.i("BroadcastListTab", "End setRefreshListView");
	}
	
	public View getCurrentListItem(){
		return currentListItem;
	}
	
	/**
	 * Runs on the update thread, not the caller's. RemoveDeletedTask sends message 1 to the list
	 * controller.
	 */
	public void postRemoveDeleted(){
		updateHandler.post(new RemoveDeletedTask(this));
	}
	
	@Override
	public void onBackPressed(){
		// Back presses go to the parent activity that hosts this tab.
		this.getParent().onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_broadcast);
		this.initViews();
		// Hidden until showEmptyList reveals it.
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onPause(){
		try{
			super.onPause();
			Log.i("BroadcastListTab", "Start onPause");
			// Removing the callbacks stops the self-reposting refresh loop before its thread
			// quits.
			updateHandler.removeCallbacks(refreshTask);
			updateThread.quit();
			cameraListController.clearCaches();
		} catch (Exception e){
			Log.e("BroadcastListTab",Log.getStackTraceString(e));
		} finally {
			Log.i("BroadcastListTab","End onPause");
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// A new thread, handler and controller are made on every resume, because onPause quits the
		// old thread.
		updateThread = new HandlerThread("UdateBroadcastList");
		updateThread.start();
		updateHandler = new Handler(updateThread.getLooper());
		cameraListController = new BroadcastTabHandler(this);
		
		refreshTask = new ListRefreshTask(this);
		updateHandler.post(refreshTask);
	}
	
	public void setCurrentListItem(View v){
		this.currentListItem = v;
	}
}
