package com.torvitor.LiveShow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.play.PlayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list of one date's events grouped by camera. Group i's events are kept in
 * children.get(i), so both lists must stay index-aligned.
 */
public class EventListAdapter extends BaseExpandableListAdapter{
	Context myCon = null; 
	List groups =new ArrayList();; // One group per camera
	List children = new ArrayList(); // Events of each group, in the same order as the groups
	
	/**
	 * Loads right away with no date, so the context must be an Activity whose layout contains the
	 * date spinner.
	 */
	public EventListAdapter(Context con)
	{
		 myCon = con;
		 loadEvents(null);		 
	}
	
	public void clearData()
	{
		groups.clear();
		children.clear();
	}
	
	/**
	 * With a null date the spinner's selected item is used, with every space removed. Both lists
	 * are rebuilt from scratch on each call.
	 */
	public void loadEvents(String date)
	{
		if(date == null)
		{
			Spinner spin = (Spinner)((Activity)myCon).findViewById(R.id.event_list_date_spinner);
			date = (String) spin.getSelectedItem();
			date = date.replaceAll(" ", "");
		}
		
		LiveShowDatabase db = new LiveShowDatabase(myCon);
		List  rs = db.getEventsByDate(date);

		// Cleared first so repeated loads do not add the same groups twice.
		groups.clear();
		children.clear();
		for (EventRecord rec : (List<EventRecord>) rs)
		{
			 PlayInfo info = db.getCameraByDeviceId(rec.deviceId);
			
			EventGroup gp;
			boolean existed=false;
			// A group is created only the first time a camera title appears, so cameras that share
			// a title share one group.
			for(Object obj1 : groups)
			{
				gp= (EventGroup) obj1;
				if(gp.name.equals(info.title))
				{
					existed=true;
					break;
				}
			}
			
			if(!existed)
			{
				 gp= new EventGroup(this);
				 gp.cameraId = info.deviceId;
				 gp.name = info.title;
				 groups.add(gp);
			}
		}
		

		// One empty child list per group, created before filling so that the index into children
		// matches the index into groups.
		for (int i = 0; i < groups.size(); i++) { // Adding child data
			children.add(new ArrayList());
		}

		
		
		// Each record goes into the group of its camera's title, as the groups were made above.
		for (EventRecord rec : (List<EventRecord>) rs)
		{
			String title = db.getCameraByDeviceId(rec.deviceId).title;
			int idx =0;
			for(Object obj1 : groups)
			{	
				EventGroup gp = (EventGroup) obj1;
				if(title.equals(gp.name))
				{
					List subItems = (List)children.get(idx); // Get already created Child list
					// and adding
					subItems.add(rec);
					break;
				}
			 idx++;
			}
		}
		
	}
	
	
	  public Object getChild(int groupPosition, int childPosition) {
		   return ((List)children.get(groupPosition)).get(childPosition);
	  }
	
	  /**
	   * The child id is the record's own id.
	   */
	  public long getChildId(int groupPosition, int childPosition) {
		  EventRecord record = (EventRecord) ((List)children.get(groupPosition)).get(childPosition);
		   return record.sid;
	  }
	  /**
	   * Reuses convertView as a TextView, so any recycled view must be one that this method
	   * created.
	   */
	  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		   TextView textView = null;

		   if (convertView == null) { // Check if convertView is null, as there is no view which can be reused.
		    textView = new TextView(myCon); // Create new object to be used as convertView
		   }
		   else{
		    textView = (TextView)convertView;
		   }
		   
		   EventRecord record = (EventRecord) ((List)children.get(groupPosition)).get(childPosition);
		   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);

		   textView.setLayoutParams(lp);
		   textView.setTextSize(18);
		   textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		   textView.setPadding(80, 0, 0, 0);
		   
		   // Event code 1 shows the motion text and every other code shows the unknown-event text.
		   // The event time always goes on a second line.
		   switch(record.eventCode)
		   {
		   case 1:
			   textView.setText(myCon.getString(R.string.gcmDetectMotion)+"\n"+record.dateTime);
			   break;
		   default:
			   textView.setText(myCon.getString(R.string.unkenwEventCode)+"\n"+record.dateTime);
			   break;
		   
		   }
		   
		  
		 
		   return textView;
	  }

	  /**
	   * Returns 0 before any child lists exist, for example after clearData.
	   */
	  public int getChildrenCount(int groupPosition) {
		if(children.size()>0)
			return ((List)children.get(groupPosition)).size();
		else
			return 0;
	  }

	  public Object getGroup(int groupPosition) {
		   return groups.get(groupPosition);
	  }
	
	  public int getGroupCount() {
		   return groups.size();
	  }

	  /**
	   * The group id is just the position, so it is not stable across reloads.
	   */
	  public long getGroupId(int groupPosition) {
		   return groupPosition;
	  }
	
	  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		   TextView textView = null;
		   if (convertView == null) { // Check if convertView is null, as there is no view which can be reused.
		    textView = new TextView(myCon); // Create new object to be used as convertView
			   }
		   else{
		    textView = (TextView)convertView;
		   }
		   
		   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);

		   textView.setLayoutParams(lp);
		   textView.setTextSize(25);
		   textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		   textView.setPadding(53, 0, 0, 0);

		   // Title followed by the event count. For example, a group named "Door" with 3 events
		   // shows "  Door (3)".
		   textView.setText("  "+((EventGroup) groups.get(groupPosition)).name+" ("+getChildrenCount(groupPosition)+")");
		  
		   return textView;
	  }
	
	  public boolean hasStableIds() {
		   return false;
	  }
	  /**An abstract method to override which specifies that whether a child is selectable or not.*/
	 
	  public boolean isChildSelectable(int groupPosition, int childPosition) {
		   return false;
	  }
}
