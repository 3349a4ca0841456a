/*
 * Expandable list of events for one day chosen from the last seven. The date spinner shows days as
 * "yyyy / MM / dd". Selecting one strips the spaces, asks EventListAdapter to load that day's
 * events and refreshes the list. While the screen is resumed, EventRefreshTask is posted 500 ms
 * after each resume and removed on pause, and an empty-list view is shown when there is nothing to
 * list.
 */
package com.torvitor.LiveShow;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.torvitor.LiveShow.stream.DateUtil;

public class EventListActivity extends ExpandableListActivity implements AdapterView.OnItemSelectedListener {
	ExpandableListView eventList;
	TextView emptyView;
	Spinner dateSpinner;

	EventListAdapter adapter;

	ArrayAdapter dateAdapter;

	Handler handler = new Handler();
	Runnable refreshRunnable = new EventRefreshTask(this);

	void bindViews() {
		dateSpinner = (Spinner) findViewById(R.id.event_list_date_spinner);
		eventList = (ExpandableListView) findViewById(android.R.id.list);
		emptyView = (TextView) findViewById(R.id.event_list_empty_event);
	}

	@Override
	public void onBackPressed() {
		// Works both inside a tab, where the parent handles back, and as a standalone activity.
		if (getParent() != null)
			getParent().onBackPressed();
		else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);

		bindViews();

		// These strings are what onItemSelected later reads back from the selected row.
		List<String> dateItems = Arrays.asList(DateUtil.lastSevenDays("yyyy / MM / dd"));

		dateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dateItems);
		dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateSpinner.setAdapter(dateAdapter);

		adapter = new EventListAdapter(this);
		setListAdapter(adapter);

		dateSpinner.setOnItemSelectedListener(this);

		eventList.setEmptyView(emptyView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Adapter data is cleared after the activity's own teardown.
		adapter.clearData();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The row view can be null, for example before the spinner has laid out, so nothing loads
		// then. "yyyy / MM / dd" becomes "yyyy/MM/dd" before loadEvents.
		if (view != null) {
			String date = ((TextView) view).getText().toString().replaceAll(" ", "");
			adapter.loadEvents(date);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the callback keeps the refresh from running while the screen is paused.
		handler.removeCallbacks(refreshRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.postDelayed(refreshRunnable, 500);
	}
}
