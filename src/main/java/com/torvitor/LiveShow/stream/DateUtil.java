/*
 * Static helpers that format the current or a given time with SimpleDateFormat in the device's
 * default time zone.
 */
package com.torvitor.LiveShow.stream;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String currentTimestamp() {
	    Date date = new Date ();
	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd_HH_mm_ss");
        return formatter.format(date);
    }
    public static synchronized String formatDate (long timestamp, String format) {
    	String response = null;
    	// A blank format yields null, so every entry from lastSevenDays is then null too.
    	if (format.trim().length() != 0) {
    		response = new SimpleDateFormat(format).format (new Date(timestamp));
    	}
    	return response;
    }
    public static String [] lastSevenDays (String dateFormat) {
    	Date today = new Date ();
    	String [] response = new String [7];
    	long ts = 0;
    	for (int i = 0; i < response.length; i++) {
    		ts = today.getTime();
    		response [i] = formatDate (ts, dateFormat);
    		// Steps back 86,400,000 ms per entry, so entry 0 is now and entry 6 is six days
    		// earlier.
    		today = new Date (ts - (24 * 60 * 60 * 1000));
    	}
    	return response;
    }
}
