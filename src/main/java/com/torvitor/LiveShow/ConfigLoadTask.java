/*
 * Fills the config screen's four spinners and its audio checkbox from maps the camera returned.
 * Each map holds a ';'-separated "list" of options and the current "value". Each spinner gets an
 * adapter, a starting selection and a listener that writes later picks back into the config. The
 * progress dialog is dismissed last.
 */
package com.torvitor.LiveShow;

import android.widget.ArrayAdapter;

class ConfigLoadTask implements Runnable
{
	ActivityConfig config;
	ConfigLoadTask(ActivityConfig config)
	{
	  this.config = config;
	}
	
    public void run() {
    	
    	// For example, a "list" of "H264;MJPEG" gives two options, and the "value" picks the first
    	// selection through indexOfString.
    	String formatList = config.codecMap.get("list");
    	config.selectedCodec = config.codecMap.get("value");
		
		config.codecOptions = formatList.split(";");
		int codecIndex=config.indexOfString(config.codecOptions, config.selectedCodec);
		ArrayAdapter<String> codecAdapter = new ArrayAdapter<String>(config.context2, 
				android.R.layout.simple_spinner_item,config.codecOptions);
		codecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		config.codecSpinner.setAdapter(codecAdapter);
		config.codecSpinner.setSelection(codecIndex);
		config.codecSpinner.setOnItemSelectedListener(new FormatSelectListener(this));
    	
    	String resolutionList = config.frameSizeMap.get("list");
		config.defaultViewArea = config.frameSizeMap.get("value");
		
		// The frame-size list must hold at least three entries. For "a;b;c;d", viewAreas becomes
		// b, c, d, so only the last three are offered.
		config.frameSizeOptions = resolutionList.split(";");
		// Only the last three entries are offered
		config.viewAreas[0] = config.frameSizeOptions[config.frameSizeOptions.length -3];
		config.viewAreas[1] = config.frameSizeOptions[config.frameSizeOptions.length -2];
		config.viewAreas[2] = config.frameSizeOptions[config.frameSizeOptions.length -1];
		// Any current size other than these three is replaced by 320x176 before its index is
		// looked up.
		if(!(config.defaultViewArea.equals("176x144") || config.defaultViewArea.equals("320x176") || config.defaultViewArea.equals("480x270")))
			config.defaultViewArea = "320x176";
		int resIndex=config.indexOfString(config.viewAreas, config.defaultViewArea);
		ArrayAdapter<String> resolutionAdapter = new ArrayAdapter<String>(config.context2, 
				android.R.layout.simple_spinner_item, config.viewAreas);
		resolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		config.frameSizeSpinner.setAdapter(resolutionAdapter);
		config.frameSizeSpinner.setSelection(resIndex);
		config.frameSizeSpinner.setOnItemSelectedListener(new ResolutionSelectListener(this));
		
				
		String fpsList = config.fpsMap.get("list");
		config.selectedFps = config.fpsMap.get("value");
		
		config.fpsOptions = fpsList.split(";");
		int frameRateIndex=config.indexOfString(config.fpsOptions, config.selectedFps);
		ArrayAdapter<String> frameRateAdapter = new ArrayAdapter<String>(config.context2, 
			android.R.layout.simple_spinner_item, config.fpsOptions);
		frameRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		config.fpsSpinner.setAdapter(frameRateAdapter);
		config.fpsSpinner.setSelection(frameRateIndex);
		config.fpsSpinner.setOnItemSelectedListener(new FpsSelectListener(this));
		
		
		String audioList = config.audioModeMap.get("list");
		config.selectedAudioMode = config.audioModeMap.get("value");
		
		config.audioModeOptions = audioList.split(";");
		int audioIndex=config.indexOfString(config.audioModeOptions, config.selectedAudioMode);
		ArrayAdapter<String> audioModeAdapter = new ArrayAdapter<String>(config.context2, 
				android.R.layout.simple_spinner_item, config.audioModeOptions);
		audioModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		config.audioModeSpinner.setAdapter(audioModeAdapter);
		config.audioModeSpinner.setSelection(audioIndex);
		config.audioModeSpinner.setOnItemSelectedListener(new AudioSelectListener(this));
		
		
		// Only an "enable" value of exactly "1" checks the box. Any other string leaves it
		// unchecked.
		String enable = config.audioModeMap.get("enable");
		config.audioEnabledFlag = enable.equals("1");
		config.audioCheckBox.setChecked(config.audioEnabledFlag);
		 config.audioCheckBox.setOnCheckedChangeListener(new AudioEnableListener(this));
		
		// Dismissed only after all four spinners and the checkbox are set up.
		ActivityConfig.dismissProgress();
    	
    }
}
