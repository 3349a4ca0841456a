/*
 * Defines the SQLite schema for the local database file camera.db: a camera list, key/value system
 * parameters, an event log, broadcast entries and four small state tables. onCreate builds every
 * table and seeds default rows. SQLiteOpenHelper runs onUpgrade when the stored version is lower
 * than the one passed to the constructor; it drops all eight tables and rebuilds them through
 * onCreate, so an upgrade discards every saved row.
 */
package com.torvitor.LiveShow.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	protected DatabaseHelper(Context context) {
		// Raising the version number 18 makes the next open on an existing install run onUpgrade,
		// which wipes every table. The constructor is protected, so LiveShowDatabase can create
		// the helper from the same package.
		super(context, "camera.db", null, 18);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("SQLiteHelper", "Start onCreate!");
		db.execSQL("CREATE TABLE IF NOT EXISTS CameraList(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"camera_name TEXT," +
				"DeviceID TEXT," +
				"Auth TEXT," +
				"eAuth TEXT," +
				"Url TEXT," +
				"bookNotify TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS SystemPara(paraKey TEXT,paraValue TEXT);");
		// SystemPara has no key constraint, so each key row exists once only because it is
		// inserted here. The SystemPara setters in LiveShowDatabase update these rows and never
		// insert, so a key not seeded here could never be stored.
		db.execSQL("INSERT INTO SystemPara(paraKey,paraValue) VALUES ('UserSeq','0')");
		db.execSQL("INSERT INTO SystemPara(paraKey,paraValue) VALUES ('UserID','0')");
		db.execSQL("INSERT INTO SystemPara(paraKey,paraValue) VALUES ('Token','0')");
		db.execSQL("INSERT INTO SystemPara(paraKey,paraValue) VALUES ('MobileID','0')");
		db.execSQL("INSERT INTO SystemPara(paraKey,paraValue) VALUES ('MobileType','0')");
		db.execSQL("INSERT INTO SystemPara(paraKey,paraValue) VALUES ('MobileToken','0')");
		db.execSQL("INSERT INTO SystemPara(paraKey,paraValue) VALUES ('BroadcastFrequency','3')");
		db.execSQL("INSERT INTO SystemPara(paraKey,paraValue) VALUES ('LimitTime','3')");	
		
		db.execSQL("CREATE TABLE IF NOT EXISTS EventList("+ 
				"sid INTEGER PRIMARY KEY AUTOINCREMENT,"+ 
				"DeviceID TEXT,"+ 
				"Channel int,"+
				"EventCode int,"+
				"EventValue TEXT,"+
				"SnapShotUrl TEXT,"+
				"VideoUrl TEXT,"+
				"Description TEXT,"+
				"DateTime TEXT);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS AlertState("+ 
				"_id INTEGER PRIMARY KEY AUTOINCREMENT,"+ 
				"alert_state int);");
		// One row is seeded here, and likewise in MultiView, EventState and ServiceState, because
		// their setters update with no WHERE clause and so can only change rows that already
		// exist.
		db.execSQL("INSERT INTO AlertState(_id,alert_state) VALUES ('1','0')");	
		
		db.execSQL("CREATE TABLE IF NOT EXISTS BroadcastList(seq INTEGER PRIMARY KEY AUTOINCREMENT,"+ 
				"TITLE TEXT,"+ 
				"IP TEXT,"+ 
				"PORT TEXT,"+
				"ID TEXT,"+
				"PWD TEXT);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS MultiView(v1Index int,v2Index int,v3Index int,v4Index int);");
		db.execSQL("INSERT INTO MultiView(v1Index,v2Index,v3Index,v4Index) VALUES ('0','0','0','0')");	
		
		db.execSQL("CREATE TABLE IF NOT EXISTS EventState("+ 
				"_id INTEGER PRIMARY KEY AUTOINCREMENT,"+ 
				"event_state int);");
		db.execSQL("INSERT INTO EventState(_id,event_state) VALUES ('1','0')");	
		
		db.execSQL("CREATE TABLE IF NOT EXISTS ServiceState(state int);");
		db.execSQL("INSERT INTO ServiceState(state) VALUES ('0')");	
		
		Log.i("SQLiteHelper", "End onCreate!");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("SQLiteHelper", "Upgrading database from version " + oldVersion
				+ " to " + newVersion);
		db.execSQL(" DROP TABLE IF EXISTS SystemPara");
		db.execSQL(" DROP TABLE IF EXISTS CameraList");
		db.execSQL(" DROP TABLE IF EXISTS EventList");
		db.execSQL(" DROP TABLE IF EXISTS AlertState");
		db.execSQL(" DROP TABLE IF EXISTS BroadcastList");
		db.execSQL(" DROP TABLE IF EXISTS MultiView");
		db.execSQL(" DROP TABLE IF EXISTS EventState");
		db.execSQL(" DROP TABLE IF EXISTS ServiceState");
		onCreate(db);
	}
}
