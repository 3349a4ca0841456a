/*
 * Builds a tab spec whose indicator is a custom_tab_widget view holding an icon and a title, and
 * whose content is an intent for the given activity class.
 */
package com.torvitor.LiveShow;

import android.app.TabActivity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class BaseTabActivity extends TabActivity {
    TabHost.TabSpec createTabSpec(TabHost host, String tag, int iconRes, int nameRes, Class<?> cls) {
        TabHost.TabSpec spec = host.newTabSpec(tag);
        View tabItem = LayoutInflater.from(this).inflate(R.layout.custom_tab_widget, getTabWidget(), false);
        ImageView icon = (ImageView) tabItem.findViewById(R.id.icon);
        TextView title = (TextView) tabItem.findViewById(R.id.title);
        // An icon resource of -1 means no icon, leaving the image view as the layout defines it.
        if(iconRes!=-1) {
        	icon.setImageResource(iconRes);
        }
        title.setText(nameRes);
        spec.setIndicator(tabItem);
        Intent intent = new Intent(this, cls);
        // FLAG_ACTIVITY_CLEAR_TOP is added to the intent that each tab launches.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec.setContent(intent);
        return spec;
    }
}
