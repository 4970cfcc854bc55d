/*
 * Shows a searchable list of BankItem rows where one row can be selected. The adapter keeps a full
 * copy of the banks and a filtered copy. filter() rebuilds the filtered copy from the full one,
 * and every row position, including selectedPosition, is an index into the filtered copy. A tap on
 * a row goes through the view holder, which moves the highlight with setSelectedPosition and then
 * passes the tapped bank to OnBankClickListener.
 */
package com.dalmevex.ninetyfive;

import app.shared.common.BankItem;
import app.shared.common.InflateUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {
    public interface OnBankClickListener {
        void onBankSelected(BankItem bank);
    }

    public final ArrayList<BankItem> filteredBanks;
    public final ArrayList<BankItem> allBanks;
    public final OnBankClickListener listener;
    /**
     * Index into filteredBanks of the highlighted row, or NO_POSITION when no row is highlighted.
     * filter() moves it to wherever selectedBank now sits, or NO_POSITION while it is filtered out.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    private BankItem selectedBank;

    public BankListAdapter(List<BankItem> bankList, OnBankClickListener listener) {
        this.allBanks = new ArrayList<>(bankList);
        this.filteredBanks = new ArrayList<>(bankList);
        this.listener = listener;
    }

    public void filter(String query) {
        filteredBanks.clear();
        // A null or blank query restores the whole list. A non-blank query is matched untrimmed,
        // so " nb" keeps its leading space.
        if (query == null || query.trim().isEmpty()) {
            filteredBanks.addAll(allBanks);
        } else {
            // Matches a substring of the name or the code, ignoring case. For example, "NB"
            // becomes "nb" and keeps a bank whose code is "NB01".
            String lq = query.toLowerCase();
            for (BankItem b : allBanks) {
                if (b.getName().toLowerCase().contains(lq)
                        || b.getCode().toLowerCase().contains(lq)) {
                    filteredBanks.add(b);
                }
            }
        }
        // indexOf gives -1, which is NO_POSITION, when the selected bank is not in the new list.
        selectedPosition = filteredBanks.indexOf(selectedBank);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = InflateUtils.inflate(parent, R.layout.item_bank, parent, false);
        return new BankViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BankViewHolder holder, int position) {
        holder.bind(filteredBanks.get(position), position == selectedPosition);
    }

    @Override
    public int getItemCount() { return filteredBanks.size(); }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView codeView;
        public final ImageView indicatorView;

        public BankViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.bank_icon);
            nameView = itemView.findViewById(R.id.bank_name);
            codeView = itemView.findViewById(R.id.bank_code);
            indicatorView = itemView.findViewById(R.id.selection_indicator);
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View v) {
            // getAdapterPosition() returns NO_POSITION while the holder is being removed, or after
            // the data changed and before the next layout; such taps are ignored. The highlight
            // moves before the listener runs, so the callback already sees the new selection.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                setSelectedPosition(pos);
                if (listener != null) {
                    listener.onBankSelected(filteredBanks.get(pos));
                }
            }
        }

        /**
         * Sets the indicator's visibility on every call because recycled holders keep the previous
         * row's state.
         */
        public void bind(BankItem bank, boolean isSelected) {
            iconView.setImageResource(bank.getIconResId());
            nameView.setText(bank.getName());
            codeView.setText(bank.getCode());

            // Show/hide selection indicator
            indicatorView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebinds only the old row and the new row instead of the whole list. Selecting the same row
     * again notifies that row twice.
     */
    public void setSelectedPosition(int position) {
        int previousPosition = selectedPosition;
        selectedPosition = position;
        selectedBank = position != RecyclerView.NO_POSITION ? filteredBanks.get(position) : null;

        if (previousPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(previousPosition);
        }
        if (selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(selectedPosition);
        }
    }
}
