/*
 * Handles a click on a row of the broadcast camera list. It first marks the row as the tab's
 * current item, then reads the row's id and password labels into fields. When the id is not empty,
 * it starts a PlayStarter on a new thread with the row's ip, port and name labels. Any exception
 * is logged rather than thrown.
 */
package com.torvitor.LiveShow.local;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvitor.LiveShow.R;

public class BroadcastItemClickListener implements View.OnClickListener {
	
	BroadcastListTab listTab = null;
	private EditText nameEdit =	null;
	private EditText pwdEdit = null;
	String id = null;
	String pwd = null;
	
	public BroadcastItemClickListener(BroadcastListTab tab)
	{
		listTab = tab;
	}
	
	public void onClick(View v) {
		try{
			Log.i("BroadcastItemListener", "Start onClick");
			// Set before the labels are read, so getTextById on the tab refers to this row.
			listTab.setCurrentListItem(v);
			TextView camName = (TextView)v.findViewById(R.id.name);
			TextView didV = (TextView)v.findViewById(R.id.id);
			TextView pwdV = (TextView)v.findViewById(R.id.pwd);
			TextView ipV = (TextView)v.findViewById(R.id.ip);
			TextView portV = (TextView)v.findViewById(R.id.port);
			TextView infoV = (TextView)v.findViewById(R.id.info);
			// A row with an empty id label starts nothing.
			if(didV.getText().length() != 0){
				id = didV.getText().toString();
				pwd = pwdV.getText().toString();
				new Thread(new PlayStarter(this, ipV, portV, camName)).start();				
			}
		} catch(Exception e){
			Log.e("BroadcastItemListener",Log.getStackTraceString(e));
		} finally {
			Log.i("BroadcastItemListener", "End onClick");
		}
	}
}
