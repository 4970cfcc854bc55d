/*
 * Renders market records held in a JSONArray, one card per JSONObject, and handles taps on a card.
 * bind() stores the record in the holder, derives a status from the active, is_open and is_close
 * fields, and applies one of five themes that recolor the card's texts and accent bar. A tap reads
 * the same stored record again. A playable market starts PanelListActivity with its name, flags
 * and times as extras, while a holiday or fully closed market shows MarketClosedDialog instead.
 * setMarkets swaps the whole array and rebinds every row.
 */
package com.dalmevex.ninetyfive;

import app.shared.common.InflateUtils;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.MarketViewHolder> {

    /**
     * May be null, which getItemCount reports as an empty list. Entries are read by position, so
     * every index below length() is expected to hold a JSONObject.
     */
    public JSONArray markets;

    public MarketAdapter(JSONArray markets) {
        this.markets = markets;
    }

    /**
     * Replaces the array reference without copying it. The whole list rebinds because rows can
     * differ at any index.
     */
    public void setMarkets(JSONArray markets) {
        this.markets = markets;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MarketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = InflateUtils.inflate(parent, R.layout.item_market, parent, false);
        return new MarketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarketViewHolder holder, int position) {
        try {
            Log.d("MarketAdapter", "onBindViewHolder called for position: " + position);
            // getJSONObject throws when the entry is not an object. The catch only logs, so the
            // holder keeps whatever it showed for its previous position.
            JSONObject market = markets.getJSONObject(position);
            holder.bind(market);
            Log.d("MarketAdapter", "onBindViewHolder completed for position: " + position);
        } catch (JSONException e) {
            Log.e("MarketAdapter", "Error in onBindViewHolder for position: " + position, e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return markets != null ? markets.length() : 0;
    }

    /**
     * Static, so the holder reaches market data only through marketData, which bind() sets and the
     * click listener reads.
     */
    public static class MarketViewHolder extends RecyclerView.ViewHolder {

        public final CardView cardView;
        public final TextView nameView, resultView, timeView, statusView, fakeUsersView;
        public final View accentView;
        /**
         * Last record passed to bind(). It is null until the first bind, and a tap in that state
         * only logs.
         */
        public JSONObject marketData;

        public MarketViewHolder(@NonNull View itemView) {
            super(itemView);

            // The root of the item layout must be a CardView, or this cast throws
            // ClassCastException.
            cardView = (CardView) itemView;
            nameView = itemView.findViewById(R.id.market_name);
            resultView = itemView.findViewById(R.id.market_result);
            timeView = itemView.findViewById(R.id.market_time);
            statusView = itemView.findViewById(R.id.market_status);
            fakeUsersView = itemView.findViewById(R.id.fake_users);
            // accentView may be absent from the layout; setAccentColor checks for null. The tag
            // set next reads "MarketItem_-1", because getAdapterPosition() is NO_POSITION before
            // the holder is bound, and bind() replaces it.
            accentView = itemView.findViewById(R.id.market_accent);

            // Tag the item view
            itemView.setTag("MarketItem_" + getAdapterPosition());

            // Repeats bind()'s holiday rule but treats only is_open "0" with is_close "0" as
            // closed. RUNNING, RUNNING CLOSE and PENDING cards all open PanelListActivity. For
            // example, is_open "1" with is_close "0" shows PENDING on the card yet opens the panel
            // list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("MarketViewHolder", "Market item clicked - Position: " + getAdapterPosition() + ", Market: " + (marketData != null ? marketData.optString("market", "Unknown") : "Null"));
                    try {
                        if (marketData != null) {
                            // market, is_open, is_close, open_time and close_time are required
                            // here. getString throws JSONException for a missing key, and control
                            // jumps to the fallback navigation in the catch.
                            String marketName = marketData.getString("market");
                            String active = marketData.optString("active", "yes"); // Default to "yes" if field is missing
                            String isOpen = marketData.getString("is_open");
                            String isClose = marketData.getString("is_close");
                            String openTime = marketData.getString("open_time");
                            String closeTime = marketData.getString("close_time");

                            // Check if market is active - this handles holiday status
                            // Trim whitespace and do case-insensitive comparison
                            String activeTrimmed = active != null ? active.trim() : active;
                            Log.d("MarketViewHolder", "Market status - active: '" + activeTrimmed + "', is_open: " + isOpen + ", is_close: " + isClose);
                            
                            // A market is a holiday when active, after trimming, equals "no" in
                            // any case, such as " No ". A missing active field defaults to "yes"
                            // and never counts as a holiday.
                            boolean isHoliday = activeTrimmed != null && "no".equalsIgnoreCase(activeTrimmed);
                            boolean isClosed = "0".equals(isOpen) && "0".equals(isClose);
                            
                            if (!isHoliday && !isClosed) {
                                // Market is open and active - navigate to PanelListActivity
                                Log.d("MarketViewHolder", "Opening PanelListActivity for market: " + marketName);
                                // The extras carry the raw string flags and times, so the next
                                // screen receives the same "0" and "1" values the card used.
                                Intent intent = new Intent(v.getContext(), PanelListActivity.class);
                                intent.putExtra("market_name", marketName);
                                intent.putExtra("game_type", "main"); // Pass game type
                                intent.putExtra("is_open", isOpen);
                                intent.putExtra("is_close", isClose);
                                intent.putExtra("open_time", openTime);
                                intent.putExtra("close_time", closeTime);
                                v.getContext().startActivity(intent);
                            } else {

                                // Market is on holiday or closed - show closed dialog
                                if (isHoliday) {
                                    Log.d("MarketViewHolder", "Market is on holiday, showing closed dialog for: " + marketName);
                                } else {
                                    Log.d("MarketViewHolder", "Market is closed, showing closed dialog for: " + marketName);
                                }
                                // The dialog receives the same marketData and decides from it
                                // whether to show holiday or closed.
                                openClosedDialog();
                            }
                        } else {
                            Log.e("MarketViewHolder", "Current market is null, cannot open activity");
                        }
                    } catch (JSONException e) {
                        // Reached when a required key is missing. The panel list then opens with
                        // the literal name "Market" and without the is_open, is_close or time
                        // extras.
                        Log.e("MarketViewHolder", "Error getting market data from JSON", e);
                        // Fallback to basic navigation
                        Intent intent = new Intent(v.getContext(), PanelListActivity.class);
                        intent.putExtra("market_name", "Market");
                        intent.putExtra("game_type", "main"); // Pass game type
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }

        /**
         * Builds and shows MarketClosedDialog for marketData. Both callbacks only log. Any
         * exception while building or showing is logged and swallowed, so a failure here does not
         * reach the click handler.
         */
        private void openClosedDialog() {
            try {
                if (marketData != null) {
                    // Show dialog with click listeners
                    MarketClosedDialog dialog = new MarketClosedDialog(itemView.getContext(), marketData, new MarketClosedDialog.OnDialogActionListener() {
                        @Override
                        public void onOkClicked() {
                            Log.d("MarketViewHolder", "Market closed dialog OK clicked");
                            // The dialog dismisses itself after this callback
                        }
                        
                        @Override
                        public void onViewOtherClicked() {
                            Log.d("MarketViewHolder", "Market closed dialog View Other clicked");
                            // The dialog dismisses itself after this callback
                        }
                    });
                    dialog.show();
                    Log.d("MarketViewHolder", "Market closed dialog shown");
                }
            } catch (Exception e) {
                Log.e("MarketViewHolder", "Error showing market closed dialog", e);
            }
        }

        /**
         * Sets every part of the card on each call because holders are recycled: texts, card
         * color, status badge, theme, player count and click flags.
         */
        public void bind(JSONObject market) {
            try {
                Log.d("MarketViewHolder", "Binding market item - Position: " + getAdapterPosition() + ", Market: " + market.optString("market", "Unknown"));
                // Stored before any required key is read, so a tap still works if a later key is
                // missing and binding stops early.
                marketData = market; // Store market data for click handling
                
                // Update tag with position and market name
                itemView.setTag("MarketItem_" + getAdapterPosition() + "_" + market.optString("market", "Unknown"));
                
                // market, result, open_time, close_time, is_open and is_close are required.
                // getString throws for a missing one, and the catch at the end skips the rest of
                // the bind, so the views after that point keep what the recycled holder last
                // showed.
                nameView.setText(market.getString("market"));
                String result = market.getString("result");
                resultView.setText(result);
                
                // Combine open and close times for display
                String openTime = market.getString("open_time");
                String closeTime = market.getString("close_time");
                // Open and close are joined by " - ". For example, "10:00" and "11:00" give "10:00
                // - 11:00".
                timeView.setText(openTime + " - " + closeTime);

                // Default background
                if (cardView != null) {
                    // Resets the card to the base color; every theme helper then sets the same
                    // color again.
                    cardView.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.market_card));
                }

                // Status
                String active = market.optString("active", "yes"); // Default to "yes" if field is missing
                String isOpen = market.getString("is_open");
                String isClose = market.getString("is_close");

                // Debug logging
                String activeTrimmed = active != null ? active.trim() : active;
                Log.d("MarketViewHolder", "Market: " + market.optString("market", "Unknown") + ", active: '" + activeTrimmed + "', is_open: " + isOpen + ", is_close: " + isClose);

                // Determine status and apply theme
                if (activeTrimmed != null && "no".equalsIgnoreCase(activeTrimmed)) {
                    // Market is inactive - show holiday status
                    Log.d("MarketViewHolder", "Setting Holiday status for market: " + market.optString("market", "Unknown"));
                    // Holiday is checked first, so it overrides any is_open and is_close pair. The
                    // remaining pairs map as 1/1 RUNNING, 0/1 RUNNING CLOSE and 0/0 CLOSED. Any
                    // other pair, such as 1/0 or a value other than "0" or "1", falls to PENDING.
                    // Only the holiday branch sets the status view visible.
                    statusView.setText("Holiday");
                    statusView.setBackgroundResource(R.drawable.bg_market_status_holiday);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_holiday_text));
                    statusView.setVisibility(View.VISIBLE);
                    // Each theme helper sets every text color and the accent, so a recycled card
                    // that changes status keeps none of the old colors.
                    applyHolidayTheme(); // Apply dim theme
                    Log.d("MarketViewHolder", "Holiday status applied successfully");
                } else if ("1".equals(isOpen) && "1".equals(isClose)) {
                    // Market is running
                    statusView.setText("RUNNING");
                    statusView.setBackgroundResource(R.drawable.bg_market_status_running);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_running_text));
                    applyRunningTheme(); // Apply running theme
                } else if ("0".equals(isOpen) && "1".equals(isClose)) {
                    // Market is running close
                    statusView.setText("RUNNING CLOSE");
                    statusView.setBackgroundResource(R.drawable.bg_market_status_closing);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_closing_text));
                    applyRunningCloseTheme(); // Apply running close theme
                } else if ("0".equals(isOpen) && "0".equals(isClose)) {
                    // Market is closed
                    statusView.setText("CLOSED");
                    statusView.setBackgroundResource(R.drawable.bg_market_status_closed);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_closed_text));
                    applyClosedTheme(); // Apply closed theme
                } else {
                    // Market is pending
                    statusView.setText("PENDING");
                    // Reached for any pair outside the table, for example is_open "1" with
                    // is_close "0".
                    statusView.setBackgroundResource(R.drawable.bg_market_status_pending);
                    statusView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_pending_text));
                    applyPendingTheme(); // Apply pending theme
                }

                // Don't show fake user counts for holiday markets
                if (activeTrimmed != null && "no".equalsIgnoreCase(activeTrimmed.trim())) {
                    // Hide fake players for holiday markets
                    fakeUsersView.setText("");
                    // Holiday cards drop the count even when the record carries one.
                    // applyHolidayTheme has already hidden the view, and this also clears its
                    // text.
                    fakeUsersView.setVisibility(View.GONE);
                    Log.d("MarketViewHolder", "Hiding fake players for holiday market: " + market.optString("market", "Unknown"));
                } else {
                    // Player count comes only from server data
                    int playingCount = -1; // -1 means no server data available
                    
                    // Try to get player count from server data only
                    if (market.has("fake_players")) {
                        // The first key present wins, in the order fake_players, playing_count,
                        // fake_users, players. optInt returns -1 for a value that is not a number,
                        // and no later key is tried in that case. For example,
                        // {"fake_players":"n/a","players":40} yields -1 and hides the count.
                        playingCount = market.optInt("fake_players", -1);
                    } else if (market.has("playing_count")) {
                        playingCount = market.optInt("playing_count", -1);
                    } else if (market.has("fake_users")) {
                        playingCount = market.optInt("fake_users", -1);
                    } else if (market.has("players")) {
                        playingCount = market.optInt("players", -1);
                    }
                    
                    // Show player count only if server data is available
                    if (playingCount > 0) {
                        // Only a positive count is shown; 0 and -1 both hide the view. For
                        // example, 25 shows "25 Playing".
                        fakeUsersView.setVisibility(View.VISIBLE);
                        fakeUsersView.setText(playingCount + " Playing");
                        Log.d("MarketViewHolder", "Showing fake players from server: " + playingCount + " for market: " + market.optString("market", "Unknown"));
                    } else {
                        // Don't show anything if no server data
                        fakeUsersView.setText("");
                        fakeUsersView.setVisibility(View.GONE);
                        Log.d("MarketViewHolder", "No fake player count from server for market: " + market.optString("market", "Unknown"));
                    }
                }

                // Mute the placeholder result of active markets
                if (activeTrimmed != null && !"no".equalsIgnoreCase(activeTrimmed)) {
                    // For any status except holiday, a result of "--" replaces the theme's result
                    // color with the muted one. A RUNNING card showing "--" is therefore muted
                    // too.
                    if ("--".equals(result)) {
                        resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_muted));
                        resultView.setBackground(null);
                    }
                }

                // Ensure the item is clickable and focusable
                itemView.setClickable(true);
                // Set on every bind because the click listener from the constructor fires only
                // while the view is clickable and enabled.
                itemView.setFocusable(true);
                itemView.setEnabled(true);
                
                Log.d("MarketViewHolder", "Market item bound successfully - Clickable: " + itemView.isClickable() + ", Focusable: " + itemView.isFocusable() + ", Enabled: " + itemView.isEnabled());
                
            } catch (JSONException e) {
                // The views set before the failing key keep their new values.
                Log.e("MarketViewHolder", "Error binding market item at position " + getAdapterPosition(), e);
                e.printStackTrace();
            }
        }

        // Theme helpers per market status
        private void applyClosedTheme() {
            // All five theme helpers set the card color and the accent, set the text colors of
            // name, result, time and player count, and clear the result background. A failure is
            // logged and leaves the colors set up to that point.
            try {
                if (cardView != null) {
                    cardView.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.market_card));
                }
                
                // Accent color for closed markets
                setAccentColor(R.color.market_closed_soft);
                
                nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
                // The closed theme mutes result, time and count but keeps the name white.
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_muted));
                resultView.setBackground(null);
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_muted));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_muted));
                
            } catch (Exception e) {
                Log.e("MarketViewHolder", "Error applying CLOSED theme", e);
            }
        }

        private void applyHolidayTheme() {
            try {
                if (cardView != null) {
                    cardView.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.market_card));
                }
 
                // Accent color for holiday markets
                setAccentColor(R.color.market_holiday);
 
                // Mute all text
                nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_muted));
                // Unlike the other themes, the holiday theme mutes the name too.
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_muted));
                resultView.setBackground(null);
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_muted));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_muted));
                // This is the only theme that changes visibility. bind() sets the count view's
                // visibility again afterwards in its holiday branch.
                fakeUsersView.setVisibility(View.GONE);
 
                Log.d("MarketViewHolder", "Holiday theme applied - muted card with muted text");
            } catch (Exception e) {
                Log.e("MarketViewHolder", "Error applying Holiday theme", e);
            }
        }

        private void applyPendingTheme() {
            try {
                if (cardView != null) {
                    cardView.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.market_card));
                }
                
                // Accent color for pending markets
                setAccentColor(R.color.market_pending);
                
                nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
                // Keep result dim
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_muted));
                // The pending theme keeps the result muted, shows the time in its normal color,
                // and tints the count with the pending accent.
                resultView.setBackground(null);
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_time));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_pending));
                
            } catch (Exception e) {
                Log.e("MarketViewHolder", "Error applying PENDING theme", e);
            }
        }

        private void applyRunningTheme() {
            try {
                if (cardView != null) {
                    cardView.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.market_card));
                }
                
                // Accent color for running markets
                setAccentColor(R.color.market_running);
                
                // The running and running-close themes differ only in accent and count color; both
                // show the result in the highlight color.
                nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
                // Highlight the result
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_result));
                resultView.setBackground(null);
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_time));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_running));
                
            } catch (Exception e) {
                Log.e("MarketViewHolder", "Error applying RUNNING theme", e);
            }
        }

        private void applyRunningCloseTheme() {
            try {
                if (cardView != null) {
                    cardView.setCardBackgroundColor(itemView.getContext().getResources().getColor(R.color.market_card));
                }
                
                // Accent color for closing markets
                setAccentColor(R.color.market_closing);
                
                nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.white));
                // Highlight the result
                resultView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_result));
                resultView.setBackground(null);
                timeView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_time));
                fakeUsersView.setTextColor(itemView.getContext().getResources().getColor(R.color.market_closing));
                
            } catch (Exception e) {
                Log.e("MarketViewHolder", "Error applying RUNNING CLOSE theme", e);
            }
        }
        
        // Helper method to set accent color for market items
        private void setAccentColor(int colorResId) {
            // When the layout has no accent view, no accent is drawn.
            if (accentView == null) {
                return;
            }
            // Creates a new rectangle drawable on each call, filled with the resolved color, so
            // cards never share one mutable background.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(itemView.getContext().getResources().getColor(colorResId));
            accentView.setBackground(gradientDrawable);
        }
    }
}
