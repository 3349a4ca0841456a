/*
 * Reads and writes the camera.db tables defined by DatabaseHelper: cameras, broadcast entries,
 * events, SystemPara key/value settings and single-row state tables. The helper and its two
 * database handles are static and shared by every instance; the constructor reopens them only when
 * one is missing or closed, and closeAll closes them without clearing the fields. Most queries go
 * through readDatabase and changes through writeDatabase, and each query closes its cursor before
 * returning. Camera rows keep Auth as AppUtils.xorTransform output and eAuth as AppUtils.md5
 * output, and camera readers apply xorTransform to Auth again before handing it back.
 */
package com.torvitor.LiveShow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvitor.LiveShow.AppUtils;
import com.torvitor.LiveShow.EventRecord;
import com.torvitor.LiveShow.play.PlayInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveShowDatabase{
	/**
	 * Static, so every instance and closeAll share one helper and its two handles; instance
	 * methods use whichever handles the latest constructor call left open.
	 */
	private static DatabaseHelper dbHelper = null;
	private static SQLiteDatabase writeDatabase = null;
	private static SQLiteDatabase readDatabase = null;

	public LiveShowDatabase(Context context){
		// Rebuilds everything when any of the three is null or either handle is closed, for
		// example after closeAll; otherwise the existing handles are reused and the passed context
		// is ignored.
		if (dbHelper == null || writeDatabase == null || readDatabase == null || 
				(!readDatabase.isOpen()) || (!writeDatabase.isOpen())) {
			// The old helper is closed before it is replaced, so its connection is not left open.
			if (dbHelper != null) {
				dbHelper.close();
			}
			dbHelper = new DatabaseHelper(context);
			
			if (writeDatabase != null && writeDatabase.isOpen()) {
				writeDatabase.close();
			}
			
			// On first open, getWritableDatabase runs DatabaseHelper.onCreate for a new file, or
			// onUpgrade when the file's version is older than 18.
			writeDatabase = dbHelper.getWritableDatabase();
			
			if (readDatabase != null && readDatabase.isOpen()) {
				readDatabase.close();
			}
			
			readDatabase = dbHelper.getReadableDatabase();
		}
	}
	
	/**
	 * Closes both handles and the helper but leaves the fields set, so the next constructor call
	 * sees closed handles and reopens them; construct again before any further use.
	 */
	public static void closeAll() {
		if (readDatabase != null && readDatabase.isOpen()) {
			readDatabase.close();
		}
		
		if (writeDatabase != null && writeDatabase.isOpen()) {
			writeDatabase.close();
		}
		
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	
	/**
	 * Only the first matching row is read, and null is returned when none matches.
	 */
	public PlayInfo getCameraByDeviceSeq(String sid) {
		PlayInfo vPlayInfo = null;
		String whereClause = "DeviceID=?";
		String[] whereArgs = { sid };
		Cursor c = readDatabase.rawQuery("SELECT * FROM CameraList WHERE "	+ whereClause, whereArgs);
		if (c.moveToFirst()) {	
			vPlayInfo = new PlayInfo();
			// notificationId and sid both come from the _id primary key.
			vPlayInfo.notificationId = c.getInt(c.getColumnIndex("_id"));
			vPlayInfo.sid = c.getInt(c.getColumnIndex("_id"));
			vPlayInfo.title = c.getString(c.getColumnIndex("camera_name"));
			vPlayInfo.deviceId = c.getString(c.getColumnIndex("DeviceID"));	
			// insertCamera and updateCamera store Auth already passed through xorTransform, and it
			// is passed through xorTransform again here; eAuth is returned as stored.
			vPlayInfo.auth = AppUtils.xorTransform(c.getString(c.getColumnIndex("Auth")));	
			vPlayInfo.eAuth = c.getString(c.getColumnIndex("eAuth"));			
	
			vPlayInfo.url = c.getString(c.getColumnIndex("Url"));	
			vPlayInfo.bookNotify = c.getString(c.getColumnIndex("bookNotify"));	
		}
		
		c.close();
		
		return vPlayInfo;
	}
	
	/**
	 * Runs the same lookup on the DeviceID column and returns the first matching row, or null when
	 * none matches.
	 */
	public PlayInfo getCameraByDeviceId(String deviceId) {
		return getCameraByDeviceSeq(deviceId);
	}
	
	/**
	 * Looks up by the _id primary key, so at most one row matches; returns null when none does.
	 */
	public PlayInfo getCameraById(int notificationId) {
		PlayInfo vPlayInfo = null;
		String whereClause = "_id=?";
		String[] whereArgs = { Integer.toString(notificationId) };

		Cursor c = readDatabase.rawQuery("SELECT * FROM CameraList WHERE "
				+ whereClause, whereArgs);
		if (c.moveToFirst()) {	
			vPlayInfo = new PlayInfo();
			vPlayInfo.notificationId = c.getInt(c.getColumnIndex("_id"));
			vPlayInfo.sid = c.getInt(c.getColumnIndex("_id"));
			vPlayInfo.title = c.getString(c.getColumnIndex("camera_name"));
			vPlayInfo.deviceId = c.getString(c.getColumnIndex("DeviceID"));	
			vPlayInfo.auth = AppUtils.xorTransform(c.getString(c.getColumnIndex("Auth")));	
			vPlayInfo.eAuth = c.getString(c.getColumnIndex("eAuth"));			
	
			vPlayInfo.url = c.getString(c.getColumnIndex("Url"));	
			vPlayInfo.bookNotify = c.getString(c.getColumnIndex("bookNotify"));	
		}
		
		c.close();
		
		return vPlayInfo;
	}
	
	public PlayInfo getBroadcastBySeq(int seq) {
		PlayInfo vPlayInfo = null;
		String[] whereArgs = { Integer.toString(seq) };

		Cursor c = readDatabase.rawQuery("SELECT * FROM BroadcastList WHERE seq=?", whereArgs);
		if (c.moveToFirst()) {
			vPlayInfo = new PlayInfo();
			// Positional reads follow the BroadcastList column order seq, TITLE, IP, PORT, ID,
			// PWD, so index 1 is TITLE and 5 is PWD; adding or reordering columns would shift
			// them.
			vPlayInfo.title = c.getString(1);
			vPlayInfo.ip = c.getString(2);
			// PORT is stored as text and parsed here; a non-numeric or null value throws
			// NumberFormatException.
			vPlayInfo.port = Integer.valueOf(c.getString(3));
			vPlayInfo.deviceId = c.getString(4);
			// The ID column becomes deviceId and PWD becomes auth, with no xorTransform, unlike
			// camera rows.
			vPlayInfo.auth = c.getString(5);
		}

		c.close();

		return vPlayInfo;
	}

	/**
	 * Updates every EventState row because there is no WHERE clause; onCreate seeds one row.
	 * Returns true whatever the update affected.
	 */
	public boolean setEventState(int state) {
		ContentValues values = new ContentValues();
		values.put("event_state", state);

		writeDatabase.update("EventState", values, null, null);
		return true;
	}

	public int getEventState() {
		int state=0;
		String sql = "SELECT * FROM EventState";
		Cursor c = readDatabase.rawQuery(sql, null);

		if (c.moveToFirst()) {
			// Column 1 is event_state, since column 0 is _id.
			state = c.getInt(1);
		}else{
			// When the table is empty, a zero row is inserted so later setEventState calls have a
			// row to update, and 0 is returned.
			ContentValues values = new ContentValues();
			values.put("event_state", 0);
			writeDatabase .insert("EventState", null, values);
		}		
		c.close();			

		return state;
	}

	/**
	 * Uses the same single-row update as setEventState, applied to AlertState.
	 */
	public boolean setAlertState(int state) {
		ContentValues values = new ContentValues();
		values.put("alert_state", state);

		writeDatabase.update("AlertState", values, null, null);
		return true;
	}

	/**
	 * Reads column 1 (alert_state); when the table is empty, it inserts a zero row and returns 0.
	 */
	public int getAlertState() {
		int state=0;
		String sql = "SELECT * FROM AlertState";
		Cursor c = readDatabase.rawQuery(sql, null);

		if (c.moveToFirst()) {
			state = c.getInt(1);
		}else{
			ContentValues values = new ContentValues();
			values.put("alert_state", 0);
			writeDatabase.insert("AlertState", null, values);
		}		
		c.close();			

		return state;
	}

	public boolean deleteCamera(int notificationId) {
		String id = Integer.toString(notificationId);
		String whereClause = "_id=?";
		String[] whereArgs = { id };
		// Only the CameraList row is removed; events with the camera's DeviceID stay until
		// deleteEventsByDevice is called.
		writeDatabase.delete("CameraList", whereClause, whereArgs);
		return true;
	}
	
	public long insertBroadcast(String title, String ip, String port, String id, String pwd) {
		ContentValues values = new ContentValues();
		values.put("TITLE", title);
		values.put("IP", ip);
		values.put("PORT", port);
		values.put("ID", id);
		values.put("PWD", pwd);

		// Returns the new seq row id, or -1 if SQLite rejects the row.
		long rowId = writeDatabase.insert("BroadcastList", null, values);
		return rowId;
	}
	
	public long insertCamera(String cameraName,String deviceId, String auth,String url) {
		ContentValues values = new ContentValues();

		values.put("camera_name", cameraName);
		values.put("DeviceID", deviceId);
		// The raw auth is not stored: Auth holds its xorTransform result and eAuth its
		// AppUtils.md5 result.
		values.put("Auth", AppUtils.xorTransform(auth));
		values.put("eAuth", AppUtils.md5(auth));
		values.put("Url", "http://" + url + "/");		
		// New cameras start with bookNotify set from a Boolean true; the getters read this column
		// back with getString.
		values.put("bookNotify", true);		
	
		long rowId = writeDatabase.insert("CameraList", null, values);

		return rowId;

	}

	/**
	 * Renames every row with this DeviceID, since DeviceID is not unique.
	 */
	public boolean updateCameraName(String deviceID, String cameraName) {
		String whereClause = "DeviceID=?";
		String[] whereArgs = { deviceID };

		ContentValues values = new ContentValues();
		values.put("camera_name", cameraName);

		writeDatabase.update("CameraList", values, whereClause, whereArgs);
		return true;
	}

	/**
	 * Matches _id passed as a string. Url and bookNotify are left unchanged, and both auth columns
	 * are recomputed from authentication in the same way as insertCamera.
	 */
	public boolean updateCamera(String notificationId,	String cameraName, String deviceID,	String authentication) {
		String whereClause = "_id=?";
		String[] whereArgs = { notificationId };

		ContentValues values = new ContentValues();

		values.put("camera_name", cameraName);
		values.put("DeviceID", deviceID);
		values.put("Auth", AppUtils.xorTransform(authentication));
		values.put("eAuth", AppUtils.md5(authentication));

		writeDatabase.update("CameraList", values, whereClause, whereArgs);
		return true;
	}
	
	/**
	 * This setter and the two after it match on the ID column, so every broadcast row sharing that
	 * ID changes; they return true in every case.
	 */
	public boolean updateBroadcastTitle(String ID, String title) {
		String whereClause = "ID=?";
		String[] whereArgs = { ID };

		ContentValues values = new ContentValues();
		values.put("TITLE", title);

		writeDatabase.update("BroadcastList", values, whereClause, whereArgs);
		return true;
	}
	
	public boolean updateBroadcastIp(String ID, String ip) {
		String whereClause = "ID=?";
		String[] whereArgs = { ID };

		ContentValues values = new ContentValues();
		values.put("IP", ip);

		writeDatabase.update("BroadcastList", values, whereClause, whereArgs);
		return true;
	}
	
	public boolean updateBroadcastPwd(String ID, String pwd) {
		String whereClause = "ID=?";
		String[] whereArgs = { ID };

		ContentValues values = new ContentValues();
		values.put("PWD", pwd);

		writeDatabase.update("BroadcastList", values, whereClause, whereArgs);
		return true;
	}

	/**
	 * Returns an empty string, not null, when no camera has this DeviceID.
	 */
	public String getCameraName(String DeviceID) {
		String name = "";
		String sql = "SELECT camera_name FROM CameraList WHERE DeviceID=?";
		Cursor c = readDatabase.rawQuery(sql, new String[] { DeviceID });

		if (c.moveToFirst()) {
			name = c.getString(c.getColumnIndex("camera_name"));
		}

		c.close();

		return name;
	}
	
	/**
	 * Returns TITLE, IP, PORT, ID, PWD in that order, or null when no row matches. A null ID
	 * throws before the query. With deviceIdLength of 8, "ABCDEFGHIJ" is looked up as "ABCDEFGH".
	 */
	public String[] getBroadcastFields(String ID) {
		String[] fields = null;
		// only the leading part of the ID is used for the lookup
		String where_ID = (ID.length() > AppUtils.deviceIdLength) ? ID.substring(0,AppUtils.deviceIdLength) : ID;
		
		String sql = "SELECT * FROM BroadcastList WHERE ID =?";	
		
		Cursor c = readDatabase.rawQuery(sql, new String[] { where_ID });

		if (c.moveToFirst()) {
			fields = new String[5];
			fields[0] = c.getString(c.getColumnIndex("TITLE"));
			fields[1] = c.getString(c.getColumnIndex("IP"));
			fields[2] = c.getString(c.getColumnIndex("PORT"));
			fields[3] = c.getString(c.getColumnIndex("ID"));
			fields[4] = c.getString(c.getColumnIndex("PWD"));
		}		

		c.close();

		return fields;
	}
	
	/**
	 * Each SystemPara setter updates only the row that DatabaseHelper.onCreate seeded for its key;
	 * if that row is absent nothing is written, yet true is returned.
	 */
	public boolean setUserSeq(String UserSeq) {
		String whereClause = "paraKey=?";
		String[] whereArgs = { "UserSeq" };
		ContentValues values = new ContentValues();
		values.put("paraValue", UserSeq);

		writeDatabase.update("SystemPara", values, whereClause, whereArgs);
		return true;
	}

	/**
	 * Each SystemPara getter has its own fallback for a missing key row: "0" here and for UserID
	 * and MobileToken, "3" for BroadcastFrequency, "1" for LimitTime and an empty string for
	 * Token.
	 */
	public String getUserSeq() {
		String userSeq = "0";

		Cursor c = readDatabase.rawQuery("SELECT paraValue FROM SystemPara WHERE paraKey='UserSeq'", null);
		if (c.moveToFirst()) {
			userSeq = c.getString(c.getColumnIndex("paraValue"));
		}

		c.close();

		return userSeq;
	}

	public boolean setBroadcastFrequency(String seconds) {
		String whereClause = "paraKey=?";
		String[] whereArgs = { "BroadcastFrequency" };
		ContentValues values = new ContentValues();
		values.put("paraValue", seconds);

		writeDatabase.update("SystemPara", values, whereClause, whereArgs);
		return true;
	}

	public String getBroadcastFrequency() {
		String seconds = "3";

		Cursor c = readDatabase.rawQuery("SELECT paraValue FROM SystemPara WHERE paraKey='BroadcastFrequency'", null);
		if (c.moveToFirst()) {
			seconds = c.getString(c.getColumnIndex("paraValue"));
		}

		c.close();

		return seconds;
	}

	public boolean setLimitTime(String seconds) {
		String whereClause = "paraKey=?";
		String[] whereArgs = { "LimitTime" };
		ContentValues values = new ContentValues();
		values.put("paraValue", seconds);

		writeDatabase.update("SystemPara", values, whereClause, whereArgs);
		return true;
	}

	public String getLimitTime() {
		String seconds = "1";

		Cursor c = readDatabase.rawQuery("SELECT paraValue FROM SystemPara WHERE paraKey='LimitTime'", null);
		if (c.moveToFirst()) {
			seconds = c.getString(c.getColumnIndex("paraValue"));
		}

		c.close();

		return seconds;
	}

	public boolean setUserId(String UserId) {
		String whereClause = "paraKey=?";
		String[] whereArgs = { "UserID" };
		ContentValues values = new ContentValues();
		values.put("paraValue", UserId);

		writeDatabase.update("SystemPara", values, whereClause, whereArgs);
		return true;
	}

	public String getUserId() {
		String UserId = "0";

		Cursor c = readDatabase.rawQuery("SELECT paraValue FROM SystemPara WHERE paraKey='UserID'", null);
		if (c.moveToFirst()) {
			UserId = c.getString(c.getColumnIndex("paraValue"));
		}

		c.close();

		return UserId;
	}

	public boolean setToken(String token) {
		String whereClause = "paraKey=?";
		String[] whereArgs = { "Token" };
		ContentValues values = new ContentValues();
		values.put("paraValue", token);

		writeDatabase.update("SystemPara", values, whereClause, whereArgs);
		return true;
	}

	public String getToken() {
		String token = "";

		Cursor c = readDatabase.rawQuery("SELECT paraValue FROM SystemPara WHERE paraKey='Token'", null);
		if (c.moveToFirst()) {
			token = c.getString(c.getColumnIndex("paraValue"));
		}

		c.close();

		return token;
	}
	
	public boolean setMobileToken(String token) {
		String whereClause = "paraKey=?";
		String[] whereArgs = { "MobileToken" };
		ContentValues values = new ContentValues();
		values.put("paraValue", token);

		writeDatabase.update("SystemPara", values, whereClause, whereArgs);
		return true;
	}

	public String getMobileToken() {
		String token = "0";

		Cursor c = readDatabase.rawQuery(
				"SELECT paraValue FROM SystemPara WHERE paraKey='MobileToken'", null);
		if (c.moveToFirst()) {
			token = c.getString(c.getColumnIndex("paraValue"));
		}

		c.close();

		return token;
	}

	/**
	 * Updates the single row like setEventState, but getServiceState never inserts, so this relies
	 * on the row seeded in onCreate.
	 */
	public boolean setServiceState(int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);

		writeDatabase.update("ServiceState", values, null, null);
		return true;
	}

	public int getServiceState() {
		int state = 0;

		String sql = "SELECT * FROM ServiceState";
		Cursor c = readDatabase.rawQuery(sql, null);
		// Column 0 is state, the table's only column; the result stays 0 when the table is empty.
		if (c.moveToNext()) {
			state = c.getInt(0);
		}

		c.close();

		return state;
	}

	/**
	 * Only the row count is used; the ORDER BY does not change it.
	 */
	public int getCameraCountByDevice(String DeviceID) {

		String sql = "SELECT * FROM CameraList WHERE DeviceID=? ORDER BY _id DESC";
		Cursor c = readDatabase.rawQuery(sql, new String[] { DeviceID });
		int count = c.getCount();
		c.close();
		return count;
	}

	public boolean deleteEventsByDevice(String DeviceID) {
		String whereClause = "DeviceID=?";
		String[] whereArgs = { DeviceID };
		writeDatabase.delete("EventList", whereClause, whereArgs);
		return true;
	}

	/**
	 * Returns true whatever row id the insert produces.
	 */
	public boolean insertEvent(String deviceID, int channel,int eCode, 
			String eValue, String sUrl, String vUrl, String des,String ecTime) {
		ContentValues values = new ContentValues();
		values.put("DeviceID", deviceID);
		values.put("Channel", channel);
		values.put("EventCode", eCode);
		values.put("EventValue", eValue);
		values.put("SnapShotUrl", sUrl);
		values.put("VideoUrl", vUrl);
		values.put("Description", des);	
		values.put("DateTime", ecTime);
		writeDatabase.insert("EventList", null, values);

		return true;
	}

	public List getEventsByDate(String dDate) {
		// Matches rows whose first ten DateTime characters equal dDate exactly, so DateTime must
		// begin with a date in the same ten-character form as dDate.
		String selectColumn = "SUBSTR(DateTime,1,10) =?";
		// Groups events by DeviceID in ascending order; within each device, the highest sid (the
		// latest insert) comes first.
		String sortOrder = " DeviceID,sid DESC";	
		String[] selectArgs = { dDate };

		Cursor c = readDatabase.query("EventList", null, selectColumn, selectArgs,
				null, null, sortOrder);
		List lstEvents = new ArrayList();
		
		while (c.moveToNext()) {
			EventRecord item = new EventRecord();
			item.sid = c.getInt(c.getColumnIndex("sid"));
			item.deviceId = c.getString(c.getColumnIndex("DeviceID"));
			item.channel = c.getInt(c.getColumnIndex("Channel"));
			item.eventCode = c.getInt(c.getColumnIndex("EventCode"));
			item.eventValue = c.getString(c.getColumnIndex("EventValue"));
			item.snapShotUrl = c.getString(c.getColumnIndex("SnapShotUrl"));
			item.videoUrl = c.getString(c.getColumnIndex("VideoUrl"));
			item.description = c.getString(c.getColumnIndex("Description"));
			item.dateTime = c.getString(c.getColumnIndex("DateTime"));
			
			lstEvents.add(item);
		}
		c.close();

		return lstEvents;
	}

	/**
	 * Unlike the single-row lookups, the list readers leave notificationId unset; rows come back
	 * in whatever order SQLite returns.
	 */
	public List getCameraList() {
		List vList = new ArrayList();
		String sql = "SELECT * FROM CameraList";
			
		Cursor c = readDatabase.rawQuery(sql, null);
			
		while (c.moveToNext()) {
			PlayInfo vPlayInfo = new PlayInfo();
			vPlayInfo.sid = c.getInt(c.getColumnIndex("_id"));
			vPlayInfo.title = c.getString(c.getColumnIndex("camera_name"));
			vPlayInfo.deviceId = c.getString(c.getColumnIndex("DeviceID"));	
			vPlayInfo.auth = AppUtils.xorTransform(c.getString(c.getColumnIndex("Auth")));	
			vPlayInfo.eAuth = c.getString(c.getColumnIndex("eAuth"));			
			vPlayInfo.url = c.getString(c.getColumnIndex("Url"));	
			vPlayInfo.bookNotify = c.getString(c.getColumnIndex("bookNotify"));	
				
			vList.add(vPlayInfo);
		}
			
			
		c.close();
		
		return vList;
	}
	
	/**
	 * Uses the same mapping as getCameraList, but puts the newest _id first.
	 */
	public List getCamerasOrdered() {
		List vList = new ArrayList();
		
		String orderBy = " _id DESC";
		
		Cursor c = readDatabase.query("CameraList",
				null, null, null, null, null, orderBy);
			
		while (c.moveToNext()) {
			PlayInfo vPlayInfo = new PlayInfo();
			vPlayInfo.sid = c.getInt(c.getColumnIndex("_id"));
			vPlayInfo.title = c.getString(c.getColumnIndex("camera_name"));
			vPlayInfo.deviceId = c.getString(c.getColumnIndex("DeviceID"));	
			vPlayInfo.auth = AppUtils.xorTransform(c.getString(c.getColumnIndex("Auth")));	
			vPlayInfo.eAuth = c.getString(c.getColumnIndex("eAuth"));			
			vPlayInfo.url = c.getString(c.getColumnIndex("Url"));	
			vPlayInfo.bookNotify = c.getString(c.getColumnIndex("bookNotify"));	
				
			vList.add(vPlayInfo);
		}		
			
		c.close();
		
		return vList;
	}
	
	/**
	 * Column 0 is _id. Returns 0 when no row matches; AUTOINCREMENT ids start at 1, so 0 means not
	 * found.
	 */
	public int getCameraSeq(String DeviceID) {
		int sid = 0;
		
		String sql = "SELECT * FROM CameraList WHERE DeviceID=?";
				
		Cursor c = readDatabase.rawQuery(sql, new String[] { DeviceID });
			
		if (c.moveToFirst()) {
			sid = c.getInt(0);
		}
			
		c.close();
			
		return sid;
	}
	
	/**
	 * Column 0 is seq; as in getCameraSeq, 0 means no match.
	 */
	public int getBroadcastSeq(String ID) {
		int seq = 0;
		
		String sql = "SELECT * FROM BroadcastList WHERE ID=?";
				
		Cursor c = readDatabase.rawQuery(sql, new String[] { ID });
			
		if (c.moveToFirst()) {
			seq = c.getInt(0);
		}
			
		c.close();
			
		return seq;
	}
	
	/**
	 * Index 1 to 4 selects column v1Index to v4Index. For example, setMultiViewIndex(3, 7) sets
	 * v3Index to 7 in every MultiView row, and onCreate seeds exactly one such row.
	 */
	public boolean setMultiViewIndex(int index, int pageSeq) {
		String multiView = "";
		if(index == 1 )
			multiView = "v1Index";
		else if(index == 2 )
			multiView = "v2Index";
		else if (index == 3)
			multiView = "v3Index";
		else if (index == 4)
			multiView = "v4Index";
			
		ContentValues values = new ContentValues();
		values.put(multiView, pageSeq);
		
		writeDatabase.update("MultiView", values, null, null);
		return true;
	}
	
	public int[] getMultiViewIndexes( ) {
		String sql = "SELECT * FROM MultiView";
		// Reads through writeDatabase rather than readDatabase. Columns come back in v1Index to
		// v4Index order, and the array stays all zero when the table is empty.
		Cursor c = writeDatabase.rawQuery(sql, null);
		int[] indexes = new int[4];
		if (c.moveToNext()) {
			indexes[0] = c.getInt(0);
			indexes[1] = c.getInt(1);
			indexes[2] = c.getInt(2);
			indexes[3] = c.getInt(3);
		}
		c.close();
			
		return indexes;
	}
	
	/**
	 * Uses the same positional mapping as getBroadcastBySeq. Rows whose ID (deviceId) is null or whose
	 * PWD (auth) is empty are left out of the list.
	 */
	public List getBroadcastList() {
		List vList = new ArrayList();
		String sql = "SELECT * FROM BroadcastList";

		Cursor c = readDatabase.rawQuery(sql, null);

		while (c.moveToNext()) {
			PlayInfo vPlayInfo = new PlayInfo();		
			vPlayInfo.title = c.getString(1);
			vPlayInfo.ip = c.getString(2);
			vPlayInfo.port = Integer.valueOf(c.getString(3));					
			vPlayInfo.deviceId = c.getString(4);	
			vPlayInfo.auth = c.getString(5);	
			
			if((vPlayInfo.deviceId != null) && (!vPlayInfo.auth.equals("")))			
				vList.add(vPlayInfo);
		}

		c.close();

		return vList;
	}
	
	public String[][] getAllBroadcasts() {
		// Unlike getBroadcastList, every row is kept, sorted by ID, with all five columns as text,
		// including PORT.
		String sql = "SELECT * FROM BroadcastList ORDER BY ID";
		Cursor c = readDatabase.rawQuery(sql, null);

		List vList = new ArrayList();
		while (c.moveToNext()) {
			String[] array = new String[5];
			array[0] = c.getString(c.getColumnIndex("TITLE"));
			array[1] = c.getString(c.getColumnIndex("IP"));
			array[2] = c.getString(c.getColumnIndex("PORT"));
			array[3] = c.getString(c.getColumnIndex("ID"));
			array[4] = c.getString(c.getColumnIndex("PWD"));

			vList.add(array);
		}

		c.close();

		// Sizing the array to the list length lets toArray fill it in place; with no rows the
		// result is an empty array, not null.
		String[][] result = new String[vList.size()][5];

		vList.toArray(result);

		return result;
	}
	
	/**
	 * Deletes every broadcast row with exactly this ID; unlike getBroadcastFields, the ID is not
	 * truncated.
	 */
	public boolean deleteBroadcast(String ID) {
		String whereClause = "ID=?";
		String[] whereArgs = { ID };
		writeDatabase.delete("BroadcastList", whereClause, whereArgs);
		return true;
	}

}
