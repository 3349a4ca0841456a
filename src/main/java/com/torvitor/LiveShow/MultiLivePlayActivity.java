package com.torvitor.LiveShow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.play.LivePlayActivity;
import com.torvitor.LiveShow.play.PlayInfo;
import com.torvitor.LiveShow.multiview.OverlayHandler;
import com.torvitor.LiveShow.multiview.SurfaceCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows up to four camera or broadcast views in a 2x2 grid. Each grid slot is configured by one
 * entry of the database's multi-view indexes.
 */
public class MultiLivePlayActivity extends BaseActivity  implements
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener 
{

	LiveShowDatabase cameraStore;
	SurfaceCallback player1 = null;
	SurfaceCallback player2 = null;
	SurfaceCallback player3 = null;
	SurfaceCallback player4 = null;
	SurfaceView cameraView = null;
	MultiLivePlayActivity activity = null;
	private ImageButton playButton = null;
	OverlayHandler overlay = null;

	List remoteCameras, localCameras;
	/**
	 * Locations run from 1 to 4, and the slot index is always location - 1.
	 */
	final int locationLeftTop = 1;
	final int locationRightTop = 2;
	final int locationLeftBottom = 3;
	final int locationRightBottom = 4;
	int clickLocation = locationLeftTop;
	RelativeLayout playerContainer;
	int viewWidth = 0, viewHeight = 0;
	float touchX = 0, touchY = 0;
	
	Handler handler2 = new Handler();
	OverlayRedrawTask redrawTask = new OverlayRedrawTask(this);
	
	List names = new ArrayList();
	List localPlayers = new ArrayList();
	List remotePlayers = new ArrayList();
	/**
	 * Indexed by slot, so getMultiViewIndexes must return at most 5 entries. An empty slot does
	 * not reset its entry.
	 */
	boolean [] localSlots = new boolean[5];
	
	public boolean isLocalSlot(int position)
	{
		return localSlots[position];
	}
	
	public List getLocalPlayers()
	{
		return localPlayers;
	}
	
	public List getRemotePlayers()
	{
		return remotePlayers;
	}
	
	void findViews()
	{
		cameraView = (SurfaceView)findViewById(R.id.CameraView);
		playButton = (ImageButton)findViewById(R.id.imageButtonPlay);
		playerContainer = (RelativeLayout)findViewById(R.id.SerfaceViewFather);
	}
	
	
	void loadPlayers()
	{
		// Both lists are rebuilt in parallel, so position i in each list is slot i. At most one of
		// the two is non-null at each position.
		localPlayers.clear();
		remotePlayers.clear();
		int []indexs = cameraStore.getMultiViewIndexes();
		
		for(int i=0;i<indexs.length;i++)
		{
			// Sign rule: 0 means empty. Negative means a broadcast with id -index, stored in
			// localPlayers. Positive means a camera id, stored in remotePlayers.
			if(indexs[i] == 0) // find the place no camera
			{
				remotePlayers.add(null);
				localPlayers.add(null);
			}
			else if(indexs[i] < 0)
			{
				PlayInfo playCamera = cameraStore.getBroadcastBySeq(indexs[i] * -1);
				localPlayers.add(playCamera);
				
				remotePlayers.add(null);
				localSlots[i] = true;
			}
			else if(indexs[i] > 0)
			{
				PlayInfo playCamera = cameraStore.getCameraById(indexs[i]);
				remotePlayers.add(playCamera);
				localPlayers.add(null);
				localSlots[i] = false;
			}
		}
	}
	
	/**
	 * Full screen width with a 16:9 height and a top margin of one eighth of the screen height.
	 * For example, 720x1280 gives 720x405 with a 160 margin.
	 */
	RelativeLayout.LayoutParams createPlayerParams()
	{
		RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
				AppUtils.screenWidth, 9*AppUtils.screenWidth/16);
		
		playerParams.topMargin = AppUtils.screenHeight/8;

		return playerParams;
	}
	
	/**
	 * Slot 0 is drawn at the top left. A local entry wins over a remote one, and an empty
	 * slot gets a player with no stream. Each run starts a new player.
	 */
	Runnable refreshTask1 = new CreatePlayer1Task(this);

	/**
	 * Slot 1 is drawn at the top right. It uses the same precedence and placeholder rule as slot
	 * 0.
	 */
	Runnable refreshTask2 = new CreatePlayer2Task(this);

	/**
	 * Slot 2 is drawn at the bottom left. The lower row starts at y = 9*width/16/2 + 4 of the
	 * surface, so 720 gives y = 206.
	 */
	Runnable refreshTask3 = new CreatePlayer3Task(this);

	/**
	 * Slot 3 is drawn at the bottom right, with the same lower-row y as slot 2.
	 */
	Runnable refreshTask4 = new CreatePlayer4Task(this);

	Runnable showHintTask = new Runnable() {
		@Override
		public void run() {
				
				activity.findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
				
				showToastWithDuration(activity, getString(R.string.msg_long_clcik), Toast.LENGTH_LONG);
		}
	};
	
	/**
	 * Pending player-creation posts are removed first so no new player starts after stopping.
	 */
	void stopPlayers()
	{
		handler2.removeCallbacks(refreshTask1);
		handler2.removeCallbacks(refreshTask2);
		handler2.removeCallbacks(refreshTask3);
		handler2.removeCallbacks(refreshTask4);
		handler2.removeCallbacks(showHintTask);
		handler2.removeCallbacks(redrawTask);
		
		// Releases the four players on a separate thread.
		new FinalizePlayersThread(this).start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multiliveplayer);

		findViews();
		
		// The container is sized with the same params that the player views use.
		playerContainer.setLayoutParams(createPlayerParams());
				
		cameraStore = new LiveShowDatabase(this);
		activity = this;
		
		remoteCameras = cameraStore.getCameraList();
		localCameras = cameraStore.getBroadcastList();
		cameraView.setOnTouchListener(this); // 设置触屏事件的监听器（用于获取点击事件的坐标）
		cameraView.setOnClickListener(this); // 设置单击事件的监听器
		cameraView.setOnLongClickListener(this); // 设置长按事件的监听器
	}

	/**
	 * The pause icon is shown when paused was true before the toggle.
	 */
	public void play_click(View v) { // 切换播放/暂停按钮的图标
		if (paused) {
			playButton.setImageResource(R.drawable.bt_pause);

		} else {
			playButton.setImageResource(R.drawable.bt_play);

		}
		paused = !paused;
	}

	@Override
	public void onDestroy() 
	{
		try
		{
			Log.i("MultiLivePlayActivity", "Start onDestroy");
			
			super.onDestroy();
		}	catch (Exception e) {
			Log.e("MultiLivePlayActivity", Log.getStackTraceString(e));
		} 
		finally 
		{
			Log.i("MultiLivePlayActivity", "End onDestroy");
		}			
	}
	
	/**
	 * 按下手机的返回按钮时交给父Activity处理，没有父Activity时关闭
	 */
	@Override
	public void onBackPressed() 
	{
		if (getParent() != null)
			getParent().onBackPressed();
		else
			super.onBackPressed();
	}	
	
	
	@Override
	public void onPause() 
	{
		try
		{
			Log.i("MultiLivePlayActivity", "Start onPause");
			
			super.onPause();
			paused = false;
			
			try {
				finalize();
			} catch (Throwable e) {
			}
			
			stopPlayers();
		}catch (Exception e) {
			Log.e("MultiLivePlayActivity", Log.getStackTraceString(e));
		} 
		finally 
		{
			Log.i("MultiLivePlayActivity", "End onPause");
		}		
	}

	/**
	 * Maps the chosen name to a device id, trying remote cameras first and then local ones. The
	 * slot's entry of the multi-view table is overwritten, so each slot keeps one entry.
	 */
	public AlertDialog showChooser(final String []names) {
		
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		
		b.setItems(names, new CameraChoiceListener(this, names));
		AlertDialog d = b.create();
		
		return d;
	}


	@Override
	public void onResume() {
		try 
		{
			Log.i("MultiLivePlayActivity", "Start onResume");
			paused = false;
	
			super.onResume();
			
			loadPlayers();
			
			overlay = new OverlayHandler();
			
			// All five tasks share the same delay on one handler, so they run in the order they
			// were posted.
			handler2.postDelayed(refreshTask1, 500);
			handler2.postDelayed(refreshTask2, 500);
			handler2.postDelayed(refreshTask3, 500); 
			handler2.postDelayed(refreshTask4, 500);
			handler2.postDelayed(showHintTask, 500);
			handler2.postDelayed(redrawTask, 500);
		}catch (Exception e) {
			Log.e("MultiLivePlayActivity", Log.getStackTraceString(e));
		} 
		finally 
		{
			Log.i("MultiLivePlayActivity", "End onResume");
		}		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		Log.e("MultiLivePlayActivity", "onConfigurationChanged " + newConfig.orientation);
	}	
    
	/**
	 * The list shows remote device ids first, then local ones not already in it. A null or empty id
	 * never counts as already present.
	 */
	@Override
	public boolean onLongClick(View v) {

		// 弹出 对话框==========================
		 
		if (remoteCameras.size() == 0 && localCameras.size() == 0) {
			showToastWithDuration(this, getString(R.string.msg_long_nocam_clcik), Toast.LENGTH_LONG);
			
		} else {
			names.clear();
			
			Iterator it = remoteCameras.iterator(); // 先列出第一个列表中的摄像头
			PlayInfo info;
			while (it.hasNext()) {
				info = (PlayInfo) it.next();
				names.add(info.deviceId);
			}
			boolean in = false;
			List another = new ArrayList();
			if (localCameras.size() > 0) { // 添加第二个列表中的摄像头
				it = localCameras.iterator();
				while (it.hasNext()) {
					info = (PlayInfo) it.next();
					Iterator any = names.iterator();// 如果已在播放列表中，则不再添加
					in = false;
					while (any.hasNext()) {
						String origin = (String) any.next();
						if (null != info.deviceId && !info.deviceId.equals("")
								&& info.deviceId.equals(origin)) {
							in = true;
							break;
						}
					}
					if (!in)
						another.add(info.deviceId);
				}
			}

			// names is empty here only when remoteCameras is empty, and then every local device id is
			// added.
			if (names.size() == 0)
				for (PlayInfo localInfo : (List<PlayInfo>) localCameras)
					names.add(localInfo.deviceId);
			else 
				for (String ss  :  (List<String>) another) {
					names.add(ss);
				}
			
			String[] n = new String[names.size()];
			for (int i = 0; i < names.size(); i++) {
				n[i] = (String) names.get(i);
			}
			showChooser(n).show();// 显示对话框
		}
		// Returning true consumes the event, so lifting the finger does not also deliver a click.
		return true;
	}// onLongClick()结束

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The quadrant is recorded on ACTION_DOWN only, on the grid that the players draw: the
		// height taken as 9/16 of the width, or on a less tall surface its height and 16/9 of it.
		// For example, width 720 gives height 405, and a touch at (400,100) is right-top. A
		// touch exactly on a midline leaves clickLocation unchanged.
		switch (event.getAction()) { // 获取事件类型
		case MotionEvent.ACTION_DOWN:
			viewWidth = cameraView.getWidth();
			viewHeight = 9*viewWidth/16;
			if (viewHeight > cameraView.getHeight()) {
				viewHeight = cameraView.getHeight();
				viewWidth = viewHeight*16/9;
			}
			touchX = event.getX();
			touchY = event.getY();
			// 判断单击的位置
			if (touchX < viewWidth / 2 && touchY < viewHeight / 2) {
				clickLocation = locationLeftTop;
				Log.d("== LIVE SHOW DEBUG TAG ==", "iClickLocation = LEFT_TOP");
			} else if (touchX < viewWidth / 2 && touchY > viewHeight / 2) {
				clickLocation = locationLeftBottom;
				Log.d("== LIVE SHOW DEBUG TAG ==", "iClickLocation = LEFT_BOTTOM");
			} else if (touchX > viewWidth / 2 && touchY < viewHeight / 2) {
				clickLocation = locationRightTop;
				Log.d("== LIVE SHOW DEBUG TAG ==", "iClickLocation = RIGHT_TOP");
			} else if (touchX > viewWidth / 2 && touchY > viewHeight / 2) {
				clickLocation = locationRightBottom;
				Log.d("== LIVE SHOW DEBUG TAG ==", "iClickLocation = RIGHT_BOTTOM");
			}
			break;
		
		}
		// Returning false lets the click and long-click listeners still run for this touch.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Uses the same sign rule as loadPlayers. If the lookup returns null, nothing starts.
		int indexs[] = cameraStore.getMultiViewIndexes();// 取出数据库中保存的各位置摄像头索引
		if (indexs[clickLocation - 1] == 0) {// 如果点击的位置没有摄像头，给出提示
			showToastWithDuration(this,getString(R.string.msg_long_clcik),Toast.LENGTH_LONG);
			
		}else {
			Intent intent = new Intent();
			intent.setClass(this, LivePlayActivity.class);

			if (indexs[clickLocation - 1] > 0) {
				PlayInfo playInfo = cameraStore.getCameraById(indexs[clickLocation - 1]);
				if (playInfo != null) {
					intent.putExtra("PlayInfo", playInfo);
					startActivity(intent);
				}
			} else {
				PlayInfo playCamera = cameraStore.getBroadcastBySeq(indexs[clickLocation - 1] * -1);
				if (playCamera != null) {
					playCamera.muted = true;
					intent.putExtra("PlayInfo", playCamera);
					startActivity(intent);
				}
			}
		}
	}

	
}
