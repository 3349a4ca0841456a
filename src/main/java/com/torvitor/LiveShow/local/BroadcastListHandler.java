/*
 * Handler for the broadcast list screen. Message 0 reads the camera rows from the activity and
 * then either shows the empty state or starts LocalListBuilder on a new thread. That thread's
 * result comes back through LocalListHandler into bindList. Messages 3 and 4 show the add failure
 * and add success toasts. It also shows the add-device auth dialog, and the confirm, cancel and
 * remove paths end by sending 0 so the list is rebuilt.
 */
package com.torvitor.LiveShow.local;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BroadcastListHandler extends Handler {
	BroadcostActivity activity = null;
    ListView listView = null;
    List localList = null;
    EditText txtDeviceId;
    EditText txtAuth;
    String deviceId;
    String auth;
    /**
     * Camera rows from the activity, read by LocalListBuilder on its own thread; indexes 0 to 3 of
     * each row are used as name, ip, port and device id.
     */
    String[][] rows;
    private Map tableCache = new Hashtable();
    private Map mapCache = new HashMap();
    Runnable listBuilder = new LocalListBuilder(this);
    Handler listHandler = new LocalListHandler(this);
    /**
     * Cursor shared with BroadcastViewBinder across setViewValue calls: columnIndex counts the
     * columns bound so far in the current row, and ids collects that row's values. bindList resets
     * both.
     */
    int columnIndex = -1;
    String ids = "";

    public BroadcastListHandler(BroadcostActivity paramBroadcostActivity) {
        this.activity = paramBroadcostActivity;
        this.listView = ((ListView) paramBroadcostActivity.findViewById(R.id.view_main_listView));
    }

    /**
     * Calls finalize on every CameraStatusThread held in mapCache, then clears both caches once
     * the iterator is exhausted.
     */
    public void clearCache() {
        Iterator localIterator = this.mapCache.keySet().iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                this.mapCache.clear();
                this.tableCache.clear();
                return;
            }
            ((CameraStatusThread) this.mapCache.get((String) localIterator.next())).finalize();
        }
    }

    /**
     * Builds a Message with only what set and sends it to this handler, which lets worker threads
     * hand a result code to the handler's thread.
     */
    void sendWhat(int paramInt) {
        Message localMessage = new Message();
        localMessage.what = paramInt;
        sendMessage(localMessage);
    }

    /**
     * The eight keys map in order onto the eight view ids. BroadcastViewBinder relies on this
     * order, because its counter wraps after index 7 and picks indexes 0, 3, 5 and 6, which are
     * name, id, ip and port.
     */
    public void bindList(ListView paramListView, List paramList) {
        SimpleAdapter localSimpleAdapter = new SimpleAdapter(this.activity,
                paramList, R.layout.broadcast_item_view, new String[]{
                "name", "info", "img", "id", "pwd", "ip",
                "port", "is_add"
        }, new int[]{R.id.name, R.id.info, R.id.img, R.id.id,
                R.id.pwd, R.id.ip, R.id.port, R.id.is_add});

        // Reset so the first bound row starts its counter at column 0.
        this.columnIndex = -1;
        this.ids = "";
        localSimpleAdapter.setViewBinder(new BroadcastViewBinder(this));
        paramListView.setAdapter(localSimpleAdapter);
        paramListView.setFocusable(true);
    }

    /**
     * Deletes the device from the database and marks every adapter row with that id as not added
     * (is_add N), then refreshes the list; each row map must hold an id.
     */
    void removeDevice(String deviceId) {
        new LiveShowDatabase(this.activity).deleteBroadcast(deviceId);

        SimpleAdapter localViewAdapter = (SimpleAdapter) this.listView
                .getAdapter();
        for (int i = 0; i < localViewAdapter.getCount(); i++) {
            HashMap localHashMap = (HashMap) localViewAdapter.getItem(i);
            if (localHashMap.get("id").toString().equals(deviceId)) {
                localHashMap.put("is_add", "N");
            }
        }
        localViewAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the add-device dialog with the id field fixed to deviceId. Yes sits in the negative
     * slot and runs AuthConfirmListener. No sends message 0, which rebuilds the rows from the
     * database.
     */
    void showAuthDialog(String cameraName, String deviceId, String ip,
            String port) {
        LayoutInflater localLayoutInflater = (LayoutInflater) this.activity
                .getApplicationContext().getSystemService("layout_inflater");
        View localView = localLayoutInflater.inflate(R.layout.broadcast_item_auth, null);
        this.txtDeviceId = ((EditText) localView.findViewById(R.id.DeviceId));
        this.txtAuth = ((EditText) localView.findViewById(R.id.Auth));
        this.txtDeviceId.setText(deviceId);
        this.txtDeviceId.setEnabled(false);
        this.txtDeviceId.setFocusable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.getParent());
        builder.setCancelable(false);
        builder.setView(localView);
        builder.setPositiveButton(R.string.btnNo, new ReloadClickListener(this));

        builder.setNegativeButton(R.string.btnYes, new AuthConfirmListener(this, ip, port, cameraName));

        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.msgAuthConfirm);
        dialog.show();
    }

    public ListView getListView() {
        return this.listView;
    }

    public void handleMessage(Message message) {
        try {
            Log.i("BroadcastHandler", "Start handleMessage");
            // Code 0 is the reload request, sent after adds, removals and the cancelled add
            // dialog; code 1 is accepted and does nothing.
            if (message.what == 0) {
                this.rows = this.activity.getCameraInfos();
                if ((this.rows == null) || (this.rows.length == 0)) {
                    this.activity.showEmptyList();
                } else if (this.rows.length > 0)
					new Thread(listBuilder).start();
			} else if (message.what == 3) {
				activity.showToastFromRes(R.string.msgAddFailure);
			} else if (message.what == 4) {
				this.activity.showToastFromRes(R.string.msgAddSuccess);
			} else if (message.what == 1) {
			}
			super.handleMessage(message);
		} catch (Exception e) {
			Log.e("BroadcastHandler", Log.getStackTraceString(e));
		} finally {
			Log.i("BroadcastHandler", "End handleMessage");
			try {
				finalize();
			} catch (Throwable e) {
			}
		}
	}
}
