/*
 * Deposit screen: a search field that filters the bank list as the user types, the bank list, an
 * amount field and a Submit button. Submit sends a payment request with the chosen bank's code as
 * the deposit mode; its outcome comes back through DepositAction, which hands it to the UI thread
 * as a DepositActionRunnable.
 */
package com.dalmevex.ninetyfive;

import app.shared.common.BankItem;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BankDepositActivity extends Activity {
    private static final String TAG = "BankDepositActivity";

    private BankListAdapter adapter;
    private BankItem selectedBank;
    private EditText amountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_deposit);

        // Names and codes are paired by index, so bank_codes must hold at least as many entries as
        // bank_names; a shorter codes array throws ArrayIndexOutOfBoundsException inside this
        // loop, and extra codes are ignored.
        String[] names = getResources().getStringArray(R.array.bank_names);
        String[] codes = getResources().getStringArray(R.array.bank_codes);
        List<BankItem> banks = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Every bank gets the same icon; only the name and code differ from row to row.
            banks.add(new BankItem(names[i], codes[i], R.drawable.ic_bank));
        }
        // The row listener only stores the tapped bank in selectedBank, and submit reads it from
        // there. Until a row is tapped, selectedBank stays null and submit refuses to send.
        adapter = new BankListAdapter(banks, bank -> selectedBank = bank);
        RecyclerView bankList = findViewById(R.id.bank_list);
        bankList.setLayoutManager(new LinearLayoutManager(this));
        bankList.setAdapter(adapter);

        EditText search = findViewById(R.id.bank_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is given the whole current text after every edit, not just the
                // changed characters, so clearing the field passes an empty string.
                adapter.filter(s.toString());
            }
        });

        amountInput = findViewById(R.id.deposit_amount);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        if (selectedBank == null) {
            showMessage("Please choose a bank");
            return;
        }
        double amount;
        try {
            // Trimming lets " 250 " parse as 250.0. An empty or non-numeric field throws
            // NumberFormatException, and the user is asked for an amount instead of a request
            // being sent.
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            showMessage("Please enter an amount");
            return;
        }
        Log.d(TAG, "Submitting deposit of " + amount + " via " + selectedBank.getCode());
        // getSession gives null when no login is stored. The three nulls leave out the transaction
        // id, image and note, in the order ApiServiceTest passes them. ApiService reports the
        // outcome through the new DepositAction.
        ApiService.getInstance(this).createPaymentRequest(
                AuthManager.getInstance(this).getSession(), amount, selectedBank.getCode(),
                null, null, null, new DepositAction(this));
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The payment request's callback. It keeps the outcome and runs a DepositActionRunnable on the
     * UI thread: type 0 for a reply, type 1 for an error.
     */
    public static class DepositAction implements ApiService.ApiCallback {
        /**
         * The callback keeps the activity it was made for, so replies are shown through that
         * activity's toast.
         */
        private final BankDepositActivity activity;
        /**
         * Only onSuccess sets response, and only onError sets error; each runnable type reads the
         * one field its path filled.
         */
        private JSONObject response;
        private String error;

        public DepositAction(BankDepositActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            this.response = response;
            // The reply is stored before the runnable is posted, so the UI-thread step finds it
            // already set.
            activity.runOnUiThread(new DepositActionRunnable(this, 0));
        }

        @Override
        public void onError(String error) {
            this.error = error;
            activity.runOnUiThread(new DepositActionRunnable(this, 1));
        }

        public static void runPrimaryAction(DepositAction action) {
            // The message is taken from "msg", then "message", then the fixed text. For example,
            // {"message":"Queued"} shows "Queued" and {} shows "Deposit request sent".
            String msg = action.response.optString("msg",
                    action.response.optString("message", "Deposit request sent"));
            action.activity.showMessage(msg);
        }

        public static void runSecondaryAction(DepositAction action) {
            action.activity.showMessage(action.error);
        }
    }
}
