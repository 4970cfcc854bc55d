/*
 * Shows a modal card that explains why a market cannot be played, built from the same JSONObject
 * the market list binds. onCreate sets up a window with no title and a transparent background,
 * fills the layout from the record, and then wires the two buttons. show() widens the window
 * afterwards. Holiday status takes precedence over closed. Each button reports to an optional
 * listener and then dismisses the dialog.
 */
package com.dalmevex.ninetyfive;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketClosedDialog extends Dialog {
    
    /**
     * Read only in populateDialog. It has to be non-null, because getString is called on it
     * without a check.
     */
    public final JSONObject marketData;
    /**
     * May be null; the buttons then only dismiss the dialog.
     */
    public final OnDialogActionListener listener;
    
    public interface OnDialogActionListener {
        void onOkClicked();
        void onViewOtherClicked();
    }
    
    public MarketClosedDialog(@NonNull Context context, JSONObject marketData, OnDialogActionListener listener) {
        super(context);
        this.marketData = marketData;
        this.listener = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView. The transparent background shows
        // the layout's own background instead of the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_market_closed);
        
        // The views must exist before they are filled, so populateDialog and bindButtons follow
        // setContentView.
        populateDialog();
        bindButtons();
    }
    
    private void populateDialog() {
        try {
            // All required keys are read before any view changes. A missing key is logged and
            // leaves the whole layout with its default texts.
            String marketName = marketData.getString("market");
            String openTime = marketData.getString("open_time");
            String closeTime = marketData.getString("close_time");
            // Required field; throws if missing
            marketData.getString("result");
            // A missing active field counts as "yes", not as a holiday. The test trims and ignores
            // case, so " NO " counts as a holiday.
            String active = marketData.optString("active", "yes");
            String isOpen = marketData.getString("is_open");
            String isClose = marketData.getString("is_close");
            
            // Determine if market is on holiday (trim whitespace and case-insensitive)
            String activeTrimmed = active != null ? active.trim() : active;
            boolean isHoliday = activeTrimmed != null && "no".equalsIgnoreCase(activeTrimmed);
            boolean isClosed = "0".equals(isOpen) && "0".equals(isClose);
            
            // Update dialog title and subtitle based on status
            TextView dialogTitle = findViewById(R.id.dialog_title);
            TextView dialogSubtitle = findViewById(R.id.dialog_subtitle);
            TextView statusBadge = findViewById(R.id.dialog_status_badge);
            
            // Holiday is checked first, so a record with active "no" shows HOLIDAY even when
            // is_open and is_close are both "0".
            if (isHoliday) {
                // Holiday status
                if (statusBadge != null) {
                    statusBadge.setText("HOLIDAY");
                    statusBadge.setBackgroundResource(R.drawable.status_holiday);
                    // Each view is null-checked because findViewById returns null when the layout
                    // has no view with that id.
                    statusBadge.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                if (dialogTitle != null) {
                    dialogTitle.setText("Market is on Holiday");
                    dialogTitle.setTextColor(getContext().getResources().getColor(R.color.gray_600));
                }
                if (dialogSubtitle != null) {
                    dialogSubtitle.setText("This market is currently on holiday. Please check back later or try other markets.");
                    dialogSubtitle.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
                }
                Log.d("MarketClosedDialog", "Dialog showing Holiday status for market: " + marketName);
            } else if (isClosed) {
                // Closed status
                if (statusBadge != null) {
                    statusBadge.setText("CLOSED");
                    statusBadge.setBackgroundResource(R.drawable.status_closed);
                    statusBadge.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                if (dialogTitle != null) {
                    dialogTitle.setText("Market is Closed");
                    dialogTitle.setTextColor(getContext().getResources().getColor(R.color.red_600));
                }
                if (dialogSubtitle != null) {
                    dialogSubtitle.setText("This market is currently closed. Please check back later or try other markets.");
                    dialogSubtitle.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
                }
                Log.d("MarketClosedDialog", "Dialog showing Closed status for market: " + marketName);
            } else {
                // Default to closed (fallback)
                if (statusBadge != null) {
                    // Reached when the market is neither a holiday nor 0/0, for example is_open
                    // "1" with is_close "0". It renders exactly like the closed branch but writes
                    // no log.
                    statusBadge.setText("CLOSED");
                    statusBadge.setBackgroundResource(R.drawable.status_closed);
                    statusBadge.setTextColor(getContext().getResources().getColor(android.R.color.white));
                }
                if (dialogTitle != null) {
                    dialogTitle.setText("Market is Closed");
                    dialogTitle.setTextColor(getContext().getResources().getColor(R.color.red_600));
                }
                if (dialogSubtitle != null) {
                    dialogSubtitle.setText("This market is currently closed. Please check back later or try other markets.");
                    dialogSubtitle.setTextColor(getContext().getResources().getColor(R.color.text_secondary));
                }
            }
            
            // Populate dialog fields
            TextView marketNameText = findViewById(R.id.dialog_market_name);
            TextView openTimeText = findViewById(R.id.dialog_open_time);
            TextView closeTimeText = findViewById(R.id.dialog_close_time);
            // The bid open and bid close fields reuse open_time and close_time; the dialog reads
            // no separate bid keys.
            TextView bidOpenTimeText = findViewById(R.id.dialog_bid_open_time);
            TextView bidCloseTimeText = findViewById(R.id.dialog_bid_close_time);
            
            if (marketNameText != null) marketNameText.setText(marketName);
            if (openTimeText != null) openTimeText.setText(openTime);
            if (closeTimeText != null) closeTimeText.setText(closeTime);
            if (bidOpenTimeText != null) bidOpenTimeText.setText(openTime);
            if (bidCloseTimeText != null) bidCloseTimeText.setText(closeTime);
            
        } catch (JSONException e) {
            Log.e("MarketClosedDialog", "Error parsing market data", e);
        }
    }
    
    private void bindButtons() {
        TextView okButton = findViewById(R.id.btn_ok);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before dismiss(), while the dialog is still showing.
                    if (listener != null) {
                        listener.onOkClicked();
                    }
                    dismiss();
                }
            });
        }
        
        TextView viewOtherButton = findViewById(R.id.btn_view_other);
        if (viewOtherButton != null) {
            viewOtherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewOtherClicked();
                    }
                    dismiss();
                }
            });
        }
    }
    
    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Set after super.show() because showing applies the window's default layout. The
            // width is 90% of the screen width, truncated by the int cast; for example, 1079 px
            // gives 971.1, so 971 px. The height wraps the content.
            getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9), 
                              ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
