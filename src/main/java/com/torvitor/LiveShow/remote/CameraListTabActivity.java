/*
 * Hosts the camera list tab and owns its background machinery. onResume builds a new
 * CameraListManager and two HandlerThreads. It runs ListRefreshTask once on the wait thread and
 * starts PeriodicRefreshTask on the update thread after three seconds. onPause calls release,
 * which stops the status threads, removes the queued tasks and quits both loopers, so each resume
 * starts from new objects. The click listeners set currentListItem before the edit, delete and
 * play code reads row fields through getTextByViewId.
 */
package com.torvitor.LiveShow.remote;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.BaseActivity;

/** LiveShow list activity. */
public class CameraListTabActivity extends BaseActivity {
	
	private View currentListItem = null;
	private View currentListItemBtnView = null;
	
	private ProgressBar loadingView=null;
	TextView emptyView;
	
	private CameraListManager cameraList = null;
	CameraListLoadHandler listLoadHandler = null;
	private CameraListTabActivity activity = null;
	private HandlerThread waitThread = null;
	private  Handler waitHandler = null;
	private HandlerThread updateThread = null;
	Handler updateHandler = null;
	
	private Runnable waitTask = null;
	private Runnable periodicTask = null;
	CameraListHandler cameraListHandler = null;
	/**
	 * Precondition: setCurrentListItem must have been called first. While currentListItem is null,
	 * this throws NullPointerException.
	 */
	public String getTextByViewId(int viewId)
	{
		return ((TextView) currentListItem.findViewById(viewId)).getText().toString();
	}
		
	void initViews()
	{
		loadingView=(ProgressBar) findViewById(R.id.loading_cam);
		emptyView=(TextView) findViewById(R.id.empty_cam);

	}
	/**
	 * Release resources and stop running threads
	 */
	public void release()
	{
		dismissProgress();
		// cameraListHandler is assigned in onResume after both threads, both handlers and
		// waitTask, so a non-null value means those exist as well.
		if(cameraListHandler!=null)
		{
			cameraListHandler.stopAllThreads();
			waitHandler.removeCallbacks(waitTask);
			updateHandler.removeCallbacks(periodicTask);
			// quit ends each looper, so any still-queued periodic or refresh message is dropped.
			waitThread.quit();
			updateThread.quit();
		}
	}
	
	/**
	 * Update empty view
	 */
	public void updateEmptyView()
	{
		loadingView .setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		// This replaces the progress bar set in onResume with the empty text view as the list's
		// empty view.
		cameraList.getListView().setEmptyView( emptyView);
	}
	
	/**
	 * @return the cameraList
	 */
	public CameraListManager getCameraList() {
		return cameraList;
	}
	
	/**
	 * 
	 * @return current item of list
	 */
	public View getCurrentListItem() {
		return currentListItem;
	}
	
	/**
	 * 
	 * Update list view data
	 */
	public void postListUpdate()
	{
		// Runs on the update thread. ListUpdateTask then sends message 1 to cameraListHandler,
		// which removes the row whose device ID matches the current item.
		updateHandler.post(new ListUpdateTask(this));
	}
	
	/** Handle hardware button action. */
	@Override
	public void onBackPressed() {
		// Back is forwarded to the parent activity, so it acts on the containing tab screen.
		getParent().onBackPressed();
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_list);
		initViews();
		
		// The empty text stays hidden until updateEmptyView makes it visible.
		emptyView.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onDestroy() {
		try
		{
			Log.i("CameraListTab", "Start onDestroy");
			super.onDestroy();
			cameraList.release();
		}
		catch(Exception e)
		{
			Log.e("CameraListTab",Log.getStackTraceString(e));
		}
		finally
		{
			Log.i("CameraListTab", "End onDestroy");
		}
	}
	
	@Override
	public void onPause() {
		try
		{
			Log.i("CameraListTab", "Start onPause");
			super.onPause();
			release();
			cameraList.release();
		}
		catch(Exception e)
		{
			Log.e("CameraListTab",Log.getStackTraceString(e));
		}
		finally
		{
			Log.i("CameraListTab", "End onPause");
		}
	}
	
	/* @see android.app.Activity#onResume() */
	@Override
	public void onResume() {
		try
		{
			Log.i("CameraListTab", "Start onResume");
			super.onResume();

			// A new manager is made here because onPause released the previous one.
			cameraList = new CameraListManager(this);
			cameraList.bindListView();
			cameraList.getListView().setEmptyView(loadingView);
			activity = this;
			waitThread = new HandlerThread("WaitCamreaList");
			waitThread.start();
			// Periodic update list
			updateThread = new HandlerThread("UpdateListInfo");
			updateThread.start();
			waitHandler=new Handler(waitThread.getLooper());
			updateHandler = new Handler(updateThread.getLooper());
			listLoadHandler = new CameraListLoadHandler(activity,cameraList);
			waitTask = new ListRefreshTask(this);
			//send to list handler
			waitHandler.post(waitTask);
			// This runs right after the refresh is queued, not after it finishes, so the progress
			// bar is hidden at once.
			updateEmptyView();
			cameraListHandler = new CameraListHandler(activity,cameraList);
			periodicTask = new PeriodicRefreshTask(this);
			// The first refresh comes after 3000 ms. PeriodicRefreshTask then reposts itself every
			// 10000 ms.
			updateHandler.postDelayed(periodicTask, 3000);
		}
		catch(Exception e)
		{
			Log.e("CameraListTab",Log.getStackTraceString(e));
		}
		finally
		{
			Log.i("CameraListTab", "End onResume");
		}

	}
	
	/**
	 * Sets current list item view
	 * @param currentListItem the currentListItem to set
	 */
	public void setCurrentListItem(View currentListItem) {
		this.currentListItem = currentListItem;
	}
	
	/**
	 * @param currentListItemBtnView current list button view
	 */
	public void setCurrentListItemBtnView(View currentListItemBtnView) {
		this.currentListItemBtnView = currentListItemBtnView;
	}
}
