/*
 * Collects the user's phone number. When MobileInfo reports one, it is filled in, the field is
 * disabled and a confirmation message is shown; otherwise the field stays empty and editable. The
 * save button is wired to PhoneNumberSubmitListener, and the back button does nothing.
 */
package com.torvitor.LiveShow;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvitor.LiveShow.database.LiveShowDatabase;
import com.torvitor.LiveShow.stream.MobileInfo;

/**
 * 手机号码获取Activity，该Activity获取用户输入的手机号码
 */
public class PhoneNumberActivity extends Activity  {

	TextView messageView = null;
	EditText phoneInput = null;
	Button saveButton = null;
	
    LiveShowDatabase settings;
    
	/**
	 * 按下手机的返回按钮时无作为
	 */
	@Override
	public void onBackPressed() 
	{
	    // do nothing.
	}

	/**
	 * 定于变量与界面组件关联
	 */
	void initViews()
	{
		saveButton = (Button)findViewById(R.id.button1);
		phoneInput = (EditText)findViewById(R.id.editText1);
		messageView = (TextView)findViewById(R.id.tvMsg);
	}

	
	/**
	 * Activity创建后自动执行，此方法内实现Activity初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonenumber);
	    
		settings = new LiveShowDatabase(this);
		
		initViews();
		
		String phoneNumber = MobileInfo.getPhoneNumber();
		if ( phoneNumber != "") 
		{
			//Avoid to change phone number.
			phoneInput.setText(phoneNumber);
			phoneInput.setEnabled(false);
			
			messageView.setText(R.string.txtPhoneNumberGetOKMsg);
		}			
		
		// The listener receives this activity, whose package-private input field and settings it
		// can reach.
		saveButton.setOnClickListener(new PhoneNumberSubmitListener(this));
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
}
