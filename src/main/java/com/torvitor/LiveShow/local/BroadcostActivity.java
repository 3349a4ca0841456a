/*
 * Full-screen form of the camera search list. startSearch makes a DeviceSearcher (with true), and
 * onResume creates the BroadcastListHandler. This activity exposes getCameraInfos, showEmptyList
 * and getCameraSearchHandler to that handler. onReSearchClick puts the screen into a loading
 * state, and showEmptyList ends it.
 */
package com.torvitor.LiveShow.local;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvitor.LiveShow.BaseActivity;
import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.stream.DeviceSearcher;

/**
 * Searches for cameras with a DeviceSearcher and lists them. It holds a Wi-Fi multicast lock from
 * onResume until onPause.
 */
public class BroadcostActivity extends BaseActivity {
	public final static String TAG = "BroadcostDialog";
	
	ImageButton searchButton;
	LinearLayout bottomLayout;
	private BroadcastListHandler cameraSearchHandler = null;
	private ProgressBar loadingBar = null;
	private TextView emptyView = null;
	private View currentListItem = null;
	private ListView cameraListView = null;
	private WifiManager.MulticastLock multicastLock = null;
	private DeviceSearcher broadcastSearcher = null;
	
	void initViews(){
		loadingBar = (ProgressBar)findViewById(R.id.loading_cam);
		emptyView = (TextView)findViewById(R.id.empty_cam);
		bottomLayout = (LinearLayout) findViewById(R.id.BottomLayout);
	}
	
	void startSearch(){
		// Each search replaces the previous searcher, and onPause stops only the latest one.
		broadcastSearcher = new DeviceSearcher(this, true);
		broadcastSearcher.start();
	}	

	public void setCurrentListItem(View v){
		currentListItem = v;
	}
	
	public BroadcastListHandler getCameraSearchHandler(){
		return cameraSearchHandler;
	}
	
	/**
	 * Ends the loading state: it hides the progress bar and shows the empty text, bottom bar,
	 * search button and list. The list shows emptyView only while its adapter is empty.
	 */
	public void showEmptyList(){
		loadingBar.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		cameraListView.setVisibility(View.VISIBLE);
		cameraSearchHandler.getListView().setEmptyView(emptyView);
	}
	
	public String[][] getCameraInfos() {
		return broadcastSearcher.getDevices();
	}
	
	@Override
	public void onBackPressed(){
		this.getParent().onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.tab_list);
		this.initViews();
		emptyView.setVisibility(View.GONE);
		// These two views are found here rather than in initViews, after emptyView has already
		// been hidden.
		searchButton = (ImageButton)findViewById(R.id.btSerch);
		cameraListView = (ListView)findViewById(R.id.view_main_listView);
		
		final WifiManager wifi = (WifiManager) getSystemService( Context.WIFI_SERVICE );
		// Only created here, once per activity instance; the same lock object serves every resume
		// and pause cycle.
		this.multicastLock = wifi.createMulticastLock( "UnLockBroadcast" );
	}

	@Override
	public void onPause(){
		try{
			super.onPause();
			Log.i(TAG, "Start onPause");
			// The search controls are hidden on pause; showEmptyList shows them again after the
			// next search ends.
			bottomLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			broadcastSearcher.stopSearch();
			cameraSearchHandler.clearCache();
			multicastLock.release();
		} catch (Exception e){
			Log.e(TAG,Log.getStackTraceString(e));
		} finally {
			Log.i(TAG,"End onPause");
		}
	}
	
	/**
	 * Hides the list, empty text, bottom bar and search button, and shows the progress bar. It
	 * then searches again with a fresh searcher.
	 */
	public void onReSearchClick(View view){
		this.bottomLayout.setVisibility(View.GONE);
		this.loadingBar.setVisibility(View.VISIBLE);
		this.emptyView.setVisibility(View.GONE);
		this.searchButton.setVisibility(View.GONE);
		this.cameraListView.setVisibility(View.GONE);
		startSearch();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Acquired on every resume and released in onPause.
		multicastLock.acquire();
		startSearch();
		// The handler is made after the search starts, and each resume replaces the previous
		// handler.
		cameraSearchHandler = new BroadcastListHandler(this);
	}
}
