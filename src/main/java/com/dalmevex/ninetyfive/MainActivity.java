/*
 * The launcher. Without a stored session it shows the login form; Login sends the mobile and
 * password with the device's id and model, and a reply that carries a session is stored in
 * AuthManager. With a session the market list loads from the backend into a MarketAdapter; when it
 * fails, the login form shows again. The Deposit button opens BankDepositActivity.
 */
package com.dalmevex.ninetyfive;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    private View loginForm;
    private MarketAdapter marketAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loginForm = findViewById(R.id.login_form);
        marketAdapter = new MarketAdapter(null);
        RecyclerView marketList = findViewById(R.id.market_list);
        marketList.setLayoutManager(new LinearLayoutManager(this));
        marketList.setAdapter(marketAdapter);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
        findViewById(R.id.btn_deposit).setOnClickListener(
                v -> startActivity(new Intent(this, BankDepositActivity.class)));

        String session = AuthManager.getInstance(this).getSession();
        if (session != null) {
            loadMarkets(session);
        }
    }

    private void login() {
        String mobile = ((EditText) findViewById(R.id.mobile)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.password)).getText().toString();
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiService.getInstance(this).login(mobile, password, deviceId, Build.MODEL,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        String session = response.optString("session", null);
                        if (session == null || session.isEmpty()) {
                            showMessage(response.optString("msg", "Login failed"));
                            return;
                        }
                        AuthManager.getInstance(MainActivity.this).saveLogin(session,
                                response.optString("user_id", null), response.optString("mpin", null));
                        loadMarkets(session);
                    }

                    @Override
                    public void onError(String error) {
                        showMessage(error);
                    }
                });
    }

    private void loadMarkets(String session) {
        loginForm.setVisibility(View.GONE);
        ApiService.getInstance(this).getMarketList(session, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray markets = response.optJSONArray("data");
                if (markets == null) {
                    // A refused session, for one, answers with its reason and no list.
                    onError(response.optString("error", response.optString("msg", "No markets")));
                    return;
                }
                Log.d(TAG, "Market list loaded");
                marketAdapter.setMarkets(markets);
            }

            @Override
            public void onError(String error) {
                // The login form comes back, so the user can start a new session.
                loginForm.setVisibility(View.VISIBLE);
                showMessage(error);
            }
        });
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
