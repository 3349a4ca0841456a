/*
 * Drives the settings tab: onCreate reads the alert and event switches, broadcast frequency, time
 * limit and phone number from LiveShowDatabase into labels, and each click handler changes one
 * setting. Toggles and choice dialogs write the new value to the database and the label together,
 * keeping the cached state fields in step. The phone number dialog passes its field to
 * PhoneSaveListener. Back presses and the terms screen are routed through the parent activity.
 */
package com.torvitor.LiveShow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.MobileInfo;

/**
 * 设置Activity，该Activity用户登陆系统后展示的系统设置窗口
 */
public class InfoActivity extends Activity {
	LinearLayout mainLayout = null;
	TextView versionView = null, frequencyView = null, limitView = null,
			phoneView = null, alertView = null, eventView = null;
	
	LiveShowDatabase settings = null;
	
	/**
	 * 1 means on and 0 means off; any other stored value leaves the label as laid out and makes
	 * the toggle handler do nothing.
	 */
	int alertState;
	int eventState;

	/**
	 * Shared by both choice dialogs: set to the preselected row when a dialog opens, updated on
	 * each row tap, then read by Done.
	 */
	int selectedIndex = -1;
	
	/**
	 * Decides whether the phone number field in the edit dialog can be changed.
	 */
	boolean phoneEditable = false;

	/**
	 * 按下手机的返回按钮时交给父Activity处理
	 */
	@Override
	public void onBackPressed() 
	{
		getParent().onBackPressed();
	}	
	
	/**
	 * 定于变量与界面组件关联
	 */
	void initViews()
	{
		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		versionView = (TextView)findViewById(R.id.tvVersion);
		alertView = (TextView)findViewById(R.id.tvAlert);
		eventView = (TextView)findViewById(R.id.tvEvent);
		frequencyView = (TextView)findViewById(R.id.tvBroadcsetFrequency);
		phoneView = (TextView)findViewById(R.id.tvPhoneNO);
		limitView = (TextView)findViewById(R.id.tvLimit);
	}
	
	/**
	 * 帮助按钮被点击后执行
	 * @param v
	 */
	public void onHelpClick(View v)
	{
	}

	/**
	 * Activity创建后的初始化代码由此方法实现
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_info);

		settings = new LiveShowDatabase(this);
		
		initViews();
		
		alertState = settings.getAlertState();
		if (alertState == 1)
			alertView.setText(R.string.txtOpen);
		else if (alertState == 0)
			alertView.setText(R.string.txtClose);

		eventState = settings.getEventState();
		if (eventState == 1)
			eventView.setText(R.string.txtOpen);
		else if (eventState == 0)
			eventView.setText(R.string.txtClose);
		
		frequencyView.setText(settings.getBroadcastFrequency());
		phoneView.setText(AppUtils.phoneNumber);
		
		// Editable when the stored number differs from the one MobileInfo reports, or when both
		// are empty; for example stored 123 and reported 123 locks the field, while stored 123 and
		// reported empty leaves it editable.
		if (!AppUtils.phoneNumber.equals(MobileInfo.getPhoneNumber()))
			phoneEditable = true;
		else 
		{
			if (AppUtils.phoneNumber.equals(""))
				phoneEditable = true;
			else
				phoneEditable = false;
		}
		
		String limit = settings.getLimitTime();
		// -1 is the stored form of no limit, shown as the unlimited text; onLimitTimeClick writes
		// it back the same way.
		if (limit.equals("-1"))
			limit = getString(R.string.txtUnlimited);
		
		limitView.setText(limit);		
	}
	
	/**
	 * 切换Activity的显示内容时更新Activity的内容
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The status text is read again on every resume, not once in onCreate, so the label shows
		// the current value of AppUtils.appVersion.
		versionView.setText(AppUtils.appVersion);			
	}

	/**
	 * 当服务条款被按下时则显示服务条款
	 * @param v
	 */
	public void onServiceClick(View v)
	{

		Intent intent = new Intent();
		intent.setClass(InfoActivity.this, AgreeServiceActivity.class);
		intent.putExtra("FirstIn", false);
		
		//Now, we can run the activity.
		getParent().startActivityForResult(intent, 13);
	}
	
	/**
	 * 当版本信息被按下时显示关于对话框
	 * @param v
	 */
	public void onVersionClick(View v)
	{
		  final AlertDialog.Builder alert = new AlertDialog.Builder(InfoActivity.this);
          alert.setTitle(R.string.app_name);
          alert.setMessage(R.string.msgAboutMe);
          // Not cancellable, so only the button closes the about box.
          alert.setCancelable(false);
          alert.setNegativeButton(R.string.btnYes, new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialog, int arg1) { 

           }
          });
          alert.create().show();  
	}	
	
	/**
	 * 当推送关闭被按下时更新推送选项
	 * @param v
	 */	
	public void onAlertClick(View v)
	{
		// Label, database and cached state are updated together so the next click flips back.
		if (alertState == 1) // Open
		{
			alertView.setText(R.string.txtClose);
			
			settings.setAlertState(0);
			alertState = 0;
		}
		else if (alertState == 0) // Close
		{
			alertView.setText(R.string.txtOpen);
			
			settings.setAlertState(1);
			alertState = 1;
		}
	}
	
	/**
	 * 当事件提醒选项被按下时切换提醒状态
	 * @param v
	 */
	public void onEventClick(View v)
	{
		if (eventState == 1) // Open
		{
			eventView.setText(R.string.txtClose);
			
			settings.setEventState(0);
			eventState = 0;
		}
		else if (eventState == 0) // Close
		{
			eventView.setText(R.string.txtOpen);
			
			settings.setEventState(1);
			eventState = 1;
		}		
	}	
	
	/**
	 * 当直播频率选项被按下时执行
	 * @param v
	 */
	public void onBroadcsetFrequencyClick(View v)
	{
		final String[] items = {"3", "4","5"};

		String currentFrequency = frequencyView.getText().toString();
		int index = -1;
		
		// Leaves index at the matching row; when nothing matches, the loop runs out at the last
		// row, so an unknown label preselects 5. For example, a label of 4 gives index 1.
		for(String item : items) 
		{
			index++;
			
			if (item.equals(currentFrequency))
				break;
		}
		
		selectedIndex = index;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setSingleChoiceItems(items, index, new OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int item) {
			  selectedIndex = item;
		  }
		});
		// The positive slot carries the Cancel label and only dismisses; the negative slot carries
		// Done and saves.
		builder.setPositiveButton(R.string.txtCancel, new OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int item) {
			  dialog.dismiss();
		  }
		});
		
		builder.setNegativeButton(R.string.txtDone, new OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int item) {
			  if ( selectedIndex != -1 ) {
				  String string = items[selectedIndex];
				  settings.setBroadcastFrequency(string);
				  
				  frequencyView.setText(string);
			  } 
			  dialog.dismiss();
		  }
		});		
		
	    String title =  getString(R.string.txtBroadcsetFrequency);
	    AlertDialog dialog = builder.create();
	    dialog.setTitle(title);		
	    dialog.show();
	}
	
	/**
	 * 当时间限制被选中时执行
	 * @param v
	 */
	public void onLimitTimeClick(View v)
	{
		final String[] items = {"1", "3","5", getString(R.string.txtUnlimited)};

		String currentFrequency = limitView.getText().toString();
		int index = -1;
		
		// Same preselection as the frequency dialog; an unmatched label falls through to the
		// unlimited row, index 3.
		for(String item : items) 
		{
			index++;
			
			if (item.equals(currentFrequency))
				break;
		}
		
		selectedIndex = index;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setSingleChoiceItems(items, index, new OnClickListener() {
		  public void onClick(DialogInterface dialog, int item) {
			  selectedIndex = item;
		  }
		});
		builder.setPositiveButton(R.string.txtCancel, new OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int item) {
			  dialog.dismiss();
		  }
		});
		
		builder.setNegativeButton(R.string.txtDone, new OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int item) {
			  if ( selectedIndex != -1 ) {
				  String string = items[selectedIndex];
					// The unlimited row is stored as -1 while the label keeps the displayed text,
					// matching how onCreate reads it.
					if (string.equals(getString(R.string.txtUnlimited)))
						string = "-1";
					
				  settings.setLimitTime(string);
				  
				  limitView.setText(items[selectedIndex]);
			  } 
			  dialog.dismiss();
		  }
		});		
		
	    String title =  getString(R.string.txtVideoTimeLimit) + getString(R.string.txtMinutes);
	    AlertDialog dialog = builder.create();
	    dialog.setTitle(title);		
	    dialog.show();
	}
	
	/**
	 * 当手机号码被按下时显示编辑对话框
	 * @param v
	 */
	public void onPhoneNumberClick(View v)
	{
		String title = getString(R.string.txtPhoneNumber);
		String saveText = getString(R.string.txtSave);
		String cancelText = getString(R.string.txtCancel);

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.setting_dialog, null);
		final EditText editText = (EditText)view.findViewById(R.id.editText1);
		editText.setText(AppUtils.phoneNumber);
		// The dialog opens with the current number and is locked unless phoneEditable was set in
		// onCreate.
		editText.setEnabled(phoneEditable);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setCancelable(false);		
		
		// Saving is handed to PhoneSaveListener with this activity and the input field; Cancel
		// sits in the positive slot.
		builder.setNegativeButton(saveText, new PhoneSaveListener(this, editText));
		
		builder.setPositiveButton(cancelText, new OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int item) {
			  dialog.dismiss();
		  }
		});	

	    AlertDialog dialog = builder.create();
	    dialog.setTitle(title);		
	    dialog.show();		
	}
	
}
