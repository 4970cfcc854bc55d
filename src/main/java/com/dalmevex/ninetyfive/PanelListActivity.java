/*
 * The screen a playable market opens: the market's name as its title, and the open and close
 * times MarketAdapter passed in its extras.
 */
package com.dalmevex.ninetyfive;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PanelListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_list);
        setTitle(getIntent().getStringExtra("market_name"));
        // The fallback from MarketAdapter passes no times; they show as "--".
        String openTime = getIntent().getStringExtra("open_time");
        String closeTime = getIntent().getStringExtra("close_time");
        TextView openView = findViewById(R.id.panel_open_time);
        TextView closeView = findViewById(R.id.panel_close_time);
        openView.setText("Open: " + (openTime != null ? openTime : "--"));
        closeView.setText("Close: " + (closeTime != null ? closeTime : "--"));
    }
}
