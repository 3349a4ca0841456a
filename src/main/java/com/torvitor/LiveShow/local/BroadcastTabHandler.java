/*
 * Drives the broadcast list shown on a BroadcastListTab, acting on two message codes. Message 0
 * first writes any changed camera IP from the tab into the database. It then rebuilds and binds
 * the rows when the database holds a new address, and starts one status refresh. Message 1 deletes
 * the rows whose id matches the tab's R.id.id text from both the database and the list.
 * CameraStatusRefresher works through the infoCache, fetchers and cachedInfo fields, and
 * clearCaches resets these together with the row bookkeeping.
 */
package com.torvitor.LiveShow.local;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torvitor.LiveShow.R;
import com.torvitor.LiveShow.database.LiveShowDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BroadcastTabHandler extends Handler {
	BroadcastListTab listTab = null;
	ListView listView = null;
	/**
	 * Row maps behind the current adapter; replaced by the output of buildItems in message 0 and
	 * shrunk in place by removeDeletedItems.
	 */
	private List displayedItems = new ArrayList();
	/**
	 * Keyed by "host:port"; each CameraStatusThread gets this map, and CameraStatusRefresher reads
	 * its values as Object[] {text, Bitmap, flag}.
	 */
	Map infoCache = new Hashtable();
	/**
	 * Keyed by "host:port"; an entry means a CameraStatusThread was already started for that
	 * camera, so the refresher never starts a second one.
	 */
	Map fetchers = new HashMap();
	/**
	 * Addresses (database column 1) seen so far; it only grows until clearCaches, and buildItems
	 * uses it to decide whether to rebuild.
	 */
	private List knownAddresses = new ArrayList();
	String statusText;
	ImageView statusIcon;
	Runnable refreshTask = new CameraStatusRefresher(this);
	Handler uiHandler = new Handler();
	TextView statusLabel;

	Handler helperHandler = new Handler();
	Runnable errorTask = new ErrorStatusTask(this);
	/**
	 * Last infoCache entry the refresher read, kept as a field rather than a local.
	 */
	Object[] cachedInfo;

	public BroadcastTabHandler(BroadcastListTab tab) {
		listTab = tab;
		listView = (ListView) listTab
				.findViewById(R.id.broadcast_view_main_listView);
	}

	/**
	 * start a new thread for displaying camera status information
	 */
	private void startRefreshLoop() {
		// The thread only posts refreshTask to uiHandler, so the refresh itself runs once on the
		// thread that created this handler.
		PostRefreshTask task = new PostRefreshTask(this);
		new Thread(task).start();
	}

	/**
	 * Returns rows only when at least one stored broadcast has an address not seen before, and an
	 * empty list otherwise. Example: the database holds A and B; the first call returns 2 rows,
	 * and a second call with the same data returns none. Columns used: 0 name, 1 ip, 2 port, 3 id,
	 * 4 pwd.
	 */
	private List buildItems() {
		LiveShowDatabase db = new LiveShowDatabase(listTab);
		String[][] info = db.getAllBroadcasts();

		List items = new ArrayList();

		boolean changeListValue = false;

		for (int i = 0; i < info.length; i++) {
			if (knownAddresses.indexOf(info[i][1]) == -1) {
				knownAddresses.add(info[i][1]);
				changeListValue = true;
			}
		}

		if (changeListValue) {
			for (int i = 0; i < info.length; i++) {
				HashMap item = new HashMap();
				// A non-empty id (column 3) marks the broadcast as authorised and carries id and
				// pwd. Otherwise id and pwd are stored as empty strings, so every row has String
				// values for them.
				if (info[i][3].length() > 0) {
					item.put("id", info[i][3]);
					item.put("pwd", info[i][4]);
					item.put("info", info[i][1] + "\n" + listTab.getString(R.string.msgBroadcastAlreadyAuth));
				} else {
					item.put("id", "");
					item.put("pwd", "");
					item.put("info", info[i][1] + "\n" + listTab.getString(R.string.msgBroadcastsetup));
				}

				item.put("is_add", "Y");
				item.put("name", info[i][0]);
				item.put("img", R.drawable.row_cam_icon);
				item.put("ip", info[i][1]);
				item.put("port", info[i][2]);
				// Each row gets its own listener objects; BroadcastTabViewBinder attaches them as
				// click handlers on list_border and broadcast_imgbtn.
				item.put("onClick", new BroadcastItemClickListener(
						listTab));
				item.put("imgbtn", new BroadcastItemListener(
						listTab, listView));
				items.add(item);
			}
		}
		return items;
	}

	private void removeDeletedItems() {
		SimpleAdapter adapter = (SimpleAdapter) listView.getAdapter();
		LiveShowDatabase db = new LiveShowDatabase(listTab);

		// Deletes from the database every row whose id equals the text listTab returns for
		// R.id.id, then rebinds from displayedItems.
		// From the end, as removing from displayedItems also shrinks the adapter's list.
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			HashMap item = (HashMap) adapter.getItem(i);
			// toString never meets a missing key here because buildItems stores an id for every
			// row.
			if (item.get("id").toString().equals(listTab.getTextById(R.id.id))) {
				displayedItems.remove(item);
				db.deleteBroadcast(item.get("id").toString());
			}
		}

		// bindAdapter installs a fresh adapter over the shrunken displayedItems.
		bindAdapter(listView, displayedItems);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stops each fetcher through finalize before the maps are emptied. Clearing knownAddresses
	 * makes the next message 0 rebuild every row.
	 */
	public void clearCaches() {
		for (Iterator it = this.fetchers.keySet().iterator(); it.hasNext();) {
			((CameraStatusThread) this.fetchers.get(((String) it.next()))).finalize();
		}
		this.fetchers.clear();
		this.infoCache.clear();
		this.knownAddresses.clear();
		this.displayedItems.clear();
	}

	/**
	 * The key and view-id arrays pair by position: "onClick" goes to list_border, "is_add" to
	 * is_add and "imgbtn" to broadcast_imgbtn. Reordering one array without the other binds values
	 * to the wrong views.
	 */
	public void bindAdapter(ListView listView, List items) {
		SimpleAdapter adapter = new SimpleAdapter(
				this.listTab,
				items,
				R.layout.broadcast_item_view,
				new String[] { "name", "info", "img", "id", "pwd", "ip", "port",
						"onClick", "is_add", "imgbtn" },
				new int[] { R.id.name, R.id.info, R.id.img, R.id.id, R.id.pwd,
						R.id.ip, R.id.port, R.id.list_border, R.id.is_add,
						R.id.broadcast_imgbtn });

		adapter.setViewBinder(new BroadcastTabViewBinder(this));

		listView.setAdapter(adapter);
		listView.setFocusable(true);
	}

	public ListView getListView() {
		return this.listView;
	}

	@Override
	public void handleMessage(Message msg) {

		try {
			Log.i("BroadcastListHandler", "Start handleMessage");

			switch (msg.what) {
			case 0:
				// Each camera row is looked up by column 3 as the id, and column 1 is its current
				// IP. The stored IP is rewritten only for known ids whose stored IP (field 1)
				// differs.
				String[][] camerasDetails = this.listTab.getCameraInfos();
				if (camerasDetails != null && camerasDetails.length > 0) {
					LiveShowDatabase db = new LiveShowDatabase(
							this.listTab);
					for (int i = 0; i < camerasDetails.length; i++) {
						String[] broadcasts = db
								.getBroadcastFields(camerasDetails[i][3]);
						if (broadcasts != null
								&& !broadcasts[1].equals(camerasDetails[i][1])) {
							db.updateBroadcastIp(camerasDetails[i][3],
									camerasDetails[i][1]);
						}
					}

				}

				List sources = buildItems();
				// Binds only when rows came back, so an unchanged database keeps the current
				// adapter and its displayedItems.
				if (sources.size() > 0) {
					displayedItems = sources;
					bindAdapter(this.listView, sources);
				}
				// The refresh is started on every message 0, even when nothing was rebound.
				startRefreshLoop();

				this.listView.postInvalidate();
				listTab.showEmptyList();
				break;
			case 1:
				removeDeletedItems();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		} catch (Exception ex) {
			Log.e("BroadcastListHandler", Log.getStackTraceString(ex));
		} finally {
			Log.i("BroadcastListHandler", "End handleMessage");
			try {
				finalize();
			} catch (Throwable e) {
			}
		}
	}
}
