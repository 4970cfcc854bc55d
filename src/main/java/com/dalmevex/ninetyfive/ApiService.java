/*
 * Sends every JSON-over-HTTP call the app makes to one backend, through a single Volley
 * RequestQueue owned by a lazily created singleton. Almost every public method follows the same
 * path: checkNetworkAndShowDialog may stop the call early and report failure, a JSONObject body is
 * built from the arguments, a JsonObjectRequest is posted to BASE_URL plus an endpoint name, and
 * its listeners turn the outcome into an ApiCallback.onSuccess or onError call. Many requests
 * override getHeaders to send the session as X-Session-Token as well as in the body. Bodies are
 * logged through maskSecrets, and a few calls route replies through wrapWithSessionCheck to catch
 * an expired session. Callers must get the object through getInstance before issuing any call.
 */
package com.dalmevex.ninetyfive;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.base.common.WhatsAppContact;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state: each method builds its own body, request and listeners, so calls can
 * overlap freely and their callbacks arrive in whatever order Volley finishes them.
 */
public class ApiService {
    private static final String TAG = "ApiService";
    /**
     * Jackpot and Starline market calls log under their own tags, so their traffic can be filtered
     * apart from everything logged under TAG.
     */
    private static final String TAG_JACKPOT = "JackpotAPI";
    private static final String TAG_STARLINE = "StarlineAPI";
    private static final String ENCRYPTED_WHATSAPP_NUMBER = WhatsAppContact.getEncryptedNumber();
    private static final String BASE_URL = "https://games.example/api2/";
    
    /**
     * The one queue shared by all requests; it is created in the constructor and never replaced,
     * so every call below goes through the same HTTP stack.
     */
    private RequestQueue requestQueue;
    /**
     * Lazily created singleton; reads and writes go through the synchronized getInstance.
     */
    private static ApiService instance;
    /**
     * Application context kept for the connectivity check and for AuthManager and AppConfig
     * lookups made inside request methods and listeners.
     */
    private Context context;

    private ApiService(Context context) {
        // Keeping only the application context means this process-long singleton does not hold on
        // to whichever Activity first called getInstance. Volley.newRequestQueue starts the queue
        // at once, built on the HurlStack returned by VolleySSLHelper.createSSLHurlStack, so
        // requests added later begin dispatching without any separate start call.
        this.context = context.getApplicationContext();
        // Use HurlStack with custom SSL configuration
        this.requestQueue =
                Volley.newRequestQueue(
                        this.context, VolleySSLHelper.createSSLHurlStack());
        Log.d(TAG, "ApiService initialized with SSL support for API 24+");
    }

    /**
     * Builds the instance on the first call and returns that same object afterward; the Context
     * passed on any later call is ignored. The synchronized modifier keeps two threads from both
     * seeing null and each building its own queue.
     */
    public static synchronized ApiService getInstance(Context context) {
        if (instance == null) {
            instance = new ApiService(context);
        }
        return instance;
    }

    /**
     * Host name of BASE_URL (without scheme and path)
     */
    public static String getDomain() {
        try {
            String host = BASE_URL.substring(8);
            // Without any slash after the host, the whole remainder is returned as the host.
            if (host.contains("/")) {
                return host.substring(0, host.indexOf("/"));
            }
            return host;
        } catch (Exception e) {
            Log.e(TAG, "Error extracting domain from BASE_URL", e);
            return "games.example";
        }
    }

    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * BASE_URL without the trailing "/api2" path
     */
    public static String getHostRoot() {
        try {
            String root = BASE_URL.substring(0, 26);
            // Lower-casing makes the suffix test match "/API2" as well as "/api2".
            if (root.toLowerCase().endsWith("/api2")) {
                return root.substring(0, root.length() - 5);
            }
            return root;
        } catch (Exception e) {
            return BASE_URL;
        }
    }
    
    // Helper method to wrap listeners with session check
    private Response.Listener<JSONObject> wrapWithSessionCheck(ApiCallback callback) {
        // Returns a success listener that treats a reply with "auth" set to false as a failed
        // call. optBoolean with a default of true counts only a Boolean false or the string
        // "false" in any case as false; "auth": 0 or a missing key falls through to onSuccess.
        // Only getHomeData, getHome and getStarline use it; every other call hands replies to
        // onSuccess without this check.
        return (response) -> {
            // Check for authentication error
            if (response != null && response.has("auth")) {
                boolean auth = response.optBoolean("auth", true);
                if (!auth) {
                    // Session expired - call handler and return
                    String errorMsg = response.optString("error", "Session expired. Please login again.");
                    Log.e(TAG, "Authentication failed: " + errorMsg);
                    
                    // Handle session expiration on main thread
                    Activity currentActivity = getCurrentActivity();
                    // The expiration handler is run on the activity's UI thread. Volley delivers
                    // this listener on the main thread by default, in which case runOnUiThread
                    // runs the handler at once rather than queueing it.
                    if (currentActivity != null) {
                        currentActivity.runOnUiThread(() -> 
                            SessionExpirationHandler.handleSessionExpirationIfError(currentActivity, errorMsg)
                        );
                    } else {
                        // Fallback: try to get any activity from application context
                        try {
                            // Repeats the activity lookup through MyApplication directly; if it
                            // also finds no activity, the expiration handler is skipped but
                            // onError below still fires.
                            MyApplication app = MyApplication.getInstance();
                            if (app != null) {
                                Activity activity = app.getCurrentActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(() -> 
                                        SessionExpirationHandler.handleSessionExpirationIfError(activity, errorMsg)
                                    );
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error handling session expiration", e);
                        }
                    }
                    
                    // onError is called whether or not an activity was found, and the return keeps
                    // onSuccess from running too, so the caller hears exactly one outcome for an
                    // expired session.
                    callback.onError(errorMsg);
                    return;
                }
            }
            // Continue with normal success handling
            callback.onSuccess(response);
        };
    }

    /**
     * Check if network is available before making API call
     * If not connected, show no internet dialog and return false
     */
    private boolean checkNetworkAndShowDialog(ApiCallback callback) {
        // Runs synchronously before any request is built. When it returns false, onError has
        // already been called on the caller's thread and nothing has been queued, so every public
        // method simply returns at that point.
        if (!NetworkConnectivityHelper.isConnected(context)) {
            Log.e(TAG, "✗✗✗ NO INTERNET CONNECTION - API call blocked ✗✗✗");
            
            // Show no internet dialog on main thread
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // runOnUiThread lets the dialog be shown even when this API method was called from
                // a background thread; on the main thread it runs at once.
                currentActivity.runOnUiThread(() -> showNoInternetDialog(currentActivity));
            } else {
                // Fallback: try to get activity from application context
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    // Runs later on the main looper and looks up the current activity again at
                    // that moment; if there is still none, no dialog appears and only onError
                    // reports the failure.
                    showNoInternetDialog();
                });
            }
            
            // Call error callback
            if (callback != null) {
                // The callback may be null here; otherwise it receives a fixed no-internet message
                // that names neither the endpoint nor the request that was blocked.
                callback.onError("No internet connection. Please check your network settings.");
            }
            return false;
        }
        return true;
    }
    
    /**
     * Show no internet dialog
     */
    private void showNoInternetDialog(Activity activity) {
        // The retry listener only logs the tap; it does not reissue the blocked request, so
        // whoever made the call has to call the API method again.
        NoInternetDialog.show(activity, new NoInternetDialog.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry callback - user can try again
                Log.d(TAG, "User clicked retry in no internet dialog");
            }
        });
    }
    
    /**
     * Show no internet dialog using application context
     */
    private void showNoInternetDialog() {
        // Try to get current activity from application context
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Uses the NoInternetDialog.show overload without a retry listener, unlike the
                // Activity overload above.
                NoInternetDialog.show(currentActivity);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error showing no internet dialog: " + e.getMessage());
        }
    }
    
    /**
     * Get current activity helper
     */
    private Activity getCurrentActivity() {
        try {
            // Returns null rather than throwing when MyApplication has no instance or its lookup
            // throws, so every caller must handle a null activity.
            MyApplication app = MyApplication.getInstance();
            if (app != null) {
                return app.getCurrentActivity();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting current activity: " + e.getMessage());
        }
        return null;
    }

    /**
     * Each request reports through these two methods. onSuccess receives the parsed body even when
     * the server signals a logical failure inside it, such as "success": false, so callers must
     * inspect the JSON themselves; onError receives a display-ready string.
     */
    public interface ApiCallback {

        void onSuccess(JSONObject response);

        void onError(String error);
    }

    /**
     * Posts mobile, password, deviceid and device_info to "login" with no session and no custom
     * headers. A null argument is not sent as JSON null: Android's JSONObject.put removes the key
     * for a null value, so the server sees that field as missing.
     */
    public void login(
            String mobile,
            String password,
            String deviceId,
            String deviceInfo,
            ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "login";
        JSONObject jsonBody = new JSONObject();
        // put with String values only throws for a null key, so this catch guards an unlikely
        // path; when it does run, onError is called and nothing is queued.
        try {
            jsonBody.put("mobile", mobile);
            jsonBody.put("password", password);
            jsonBody.put("deviceid", deviceId);
            jsonBody.put("device_info", deviceInfo);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating login JSON body", e);
            callback.onError("Error creating login request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            // The reply is not passed through wrapWithSessionCheck; a body
                            // reporting wrong credentials still arrives through onSuccess.
                            Log.d(TAG, "Login Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Login Error: " + error.toString());
                            // handleApiError turns a TLS failure into a connection-security
                            // message, otherwise uses the text SSLErrorHandler extracts from the
                            // error, and falls back to "Login failed".
                            String errorMsg = handleApiError(error, "Login failed");
                            // SSL error handling is already done in handleApiError
                            callback.onError(errorMsg);
                        });

        // add only queues the request; the callback fires later from Volley, after this method has
        // returned.
        requestQueue.add(request);
    }

    /**
     * Same shape as login with name, email and referral_code added. An empty referral code is
     * still sent as "", while a null one is left out of the body by put.
     */
    public void register(
            String name,
            String email,
            String mobile,
            String password,
            String referralCode,
            String deviceId,
            String deviceInfo,
            ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "register";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("name", name);
            jsonBody.put("email", email);
            jsonBody.put("mobile", mobile);
            jsonBody.put("password", password);
            jsonBody.put("referral_code", referralCode);
            jsonBody.put("deviceid", deviceId);
            jsonBody.put("device_info", deviceInfo);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating register JSON body", e);
            callback.onError("Error creating register request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Register Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Register Error: " + error.toString());
                            // Errors are not passed through handleApiError here: the text is the
                            // fixed prefix plus the VolleyError's own message as it stands.
                            callback.onError("Registration failed: " + error.getMessage());
                        });

        requestQueue.add(request);
    }

    /**
     * The caller chooses the OTP purpose through type; sendWithdrawDetailsOtp posts to the same
     * "sendOTP" endpoint with the type fixed to "update_bank". No session is sent.
     */
    public void sendOtp(String mobile, String type, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "sendOTP";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("mobile", mobile);
            jsonBody.put("type", type);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating sendOTP JSON body", e);
            callback.onError("Error creating sendOTP request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "SendOTP Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "SendOTP Error: " + error.toString());
                            callback.onError("Send OTP failed: " + error.getMessage());
                        });

        requestQueue.add(request);
    }

    /**
     * Posts mobile, otp and type exactly as given and needs no session; errors carry the Volley
     * message behind a "Verify OTP failed: " prefix.
     */
    public void verifyOtp(String mobile, String otp, String type, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "verifyOTP";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("mobile", mobile);
            jsonBody.put("otp", otp);
            jsonBody.put("type", type);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating verifyOTP JSON body", e);
            callback.onError("Error creating verifyOTP request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "VerifyOTP Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "VerifyOTP Error: " + error.toString());
                            callback.onError("Verify OTP failed: " + error.getMessage());
                        });

        requestQueue.add(request);
    }

    /**
     * Authorises the change through the session, adding otp only when it is non-empty. Unlike most
     * session-bearing calls, the token travels only in the body; the headers set below carry no
     * X-Session-Token.
     */
    public void updatePassword(
            String password, String session, String otp, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "updatePassword";
        Log.d(TAG, "Update Password API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("password", password);
            jsonBody.put("session", session);
            if (otp != null && !otp.isEmpty()) {
                jsonBody.put("otp", otp);
            }
            // maskSecrets replaces session, password and otp with "****" in the logged copy only;
            // jsonBody keeps the real values that are sent.
            Log.d(TAG, "Update Password Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating updatePassword JSON body", e);
            callback.onError("Error creating updatePassword request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Update Password Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Update Password Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Update Password Network Response Code: " + error.networkResponse.statusCode);
                                // The raw error body is decoded with the platform default charset,
                                // which on Android is UTF-8.
                                Log.e(TAG, "Update Password Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Update password failed: " + error.getMessage());
                        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Starts the password-reset flow for a mobile number with no session. Its error listener
     * writes status, headers, body and cause to the log before reducing the outcome to a single
     * message for the caller.
     */
    public void sendForgotOtp(String mobile, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "forgotOTP";
        Log.d(TAG, "Send Forgot OTP API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("mobile", mobile);
            // This body holds only the mobile number and is logged without maskSecrets.
            Log.d(TAG, "Send Forgot OTP Request Body: " + jsonBody.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating forgotOTP JSON body", e);
            callback.onError("Error creating forgotOTP request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Send Forgot OTP Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            // Detailed error logging
                            Log.e(TAG, "=== SEND FORGOT OTP API ERROR ===");
                            Log.e(TAG, "Error Message: " + (error.getMessage() != null ? error.getMessage() : "null"));
                            Log.e(TAG, "Error Class: " + error.getClass().getName());
                            Log.e(TAG, "Mobile Number: " + mobile);
                            Log.e(TAG, "API URL: " + url);
                            
                            // Log network response details if available
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Network Response Headers: " + error.networkResponse.headers);
                                // Prints the body as text; the following line gives its byte
                                // length, which can differ from the character count for non-ASCII
                                // content.
                                Log.e(TAG, "Network Response Data: " + new String(error.networkResponse.data));
                                Log.e(TAG, "Network Response Data Length: " + error.networkResponse.data.length);
                            } else {
                                Log.e(TAG, "Network Response: null (No network response available)");
                            }
                            
                            // Log cause if available
                            if (error.getCause() != null) {
                                Log.e(TAG, "Error Cause: " + error.getCause().getMessage());
                                Log.e(TAG, "Error Cause Stack Trace:", error.getCause());
                            }
                            
                            // Log full stack trace
                            Log.e(TAG, "Full Error Stack Trace:", error);
                            Log.e(TAG, "==================================");
                            
                            // A null or empty VolleyError message is replaced by "Network error
                            // occurred", so the caller always gets a readable reason after the
                            // "Send forgot OTP failed: " prefix.
                            String errorMsg = error.getMessage() != null && !error.getMessage().isEmpty() ? error.getMessage() : "Network error occurred";
                            callback.onError("Send forgot OTP failed: " + errorMsg);
                        });

        requestQueue.add(request);
    }

    /**
     * otp is omitted when null or empty, so a call without an OTP posts only the mobile number to
     * "verifyForgotOTP".
     */
    public void verifyForgotOtp(String mobile, String otp, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "verifyForgotOTP";
        Log.d(TAG, "Verify Forgot OTP API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("mobile", mobile);
            if (otp != null && !otp.isEmpty()) {
                jsonBody.put("otp", otp);
            }
            // Both session-style secrets in this body, here only otp, are masked in the log line.
            Log.d(TAG, "Verify Forgot OTP Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating verifyForgotOTP JSON body", e);
            callback.onError("Error creating verifyForgotOTP request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Verify Forgot OTP Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Verify Forgot OTP Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Verify Forgot OTP Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Verify Forgot OTP Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Verify forgot OTP failed: " + error.getMessage());
                        });

        requestQueue.add(request);
    }

    public void getHomeData(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Minimal form of the home request: only the session in the body and no custom headers.
        // Its success path goes through wrapWithSessionCheck, so "auth": false in the reply
        // triggers the session-expiration handling instead of onSuccess.
        String url = BASE_URL + "home";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating home JSON body", e);
            callback.onError("Error creating home request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        wrapWithSessionCheck(callback),
                        error -> {
                            Log.e(TAG, "Home Error: " + error.toString());
                            // Transport failures bypass wrapWithSessionCheck entirely; an HTTP
                            // error status reaches the caller only as this prefixed Volley
                            // message, without the expiration handler.
                            callback.onError("Home data failed: " + error.getMessage());
                        });

        requestQueue.add(request);
    }

    /**
     * Same "home" endpoint as getHomeData with notification count, wallet and an MPIN added, and
     * the session also sent as X-Session-Token; replies pass through wrapWithSessionCheck.
     */
    public void getHome(
            String session, String apiMpin, int newNotification, double wallet, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "home";
        Log.d(TAG, "Home API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("new_notification", newNotification);
            // wallet is put as a double; a NaN or infinite value makes put throw JSONException,
            // which ends the call through the catch below with no request queued.
            jsonBody.put("wallet", wallet);
            // Priority: 1) Use provided apiMpin parameter, 2) Get from AuthManager
            String mpinToSend = apiMpin;
            // A null or empty apiMpin falls back to the stored MPIN. Any exception from
            // AuthManager is swallowed, so a missing stored value only leaves "mpin" out of the
            // body instead of failing the call.
            if (mpinToSend == null || mpinToSend.isEmpty()) {
                try {
                    mpinToSend = AuthManager.getInstance(context).getMpin();
                } catch (Exception e) {
                }
            }
            // Example: apiMpin "" and no stored MPIN gives a body with session, new_notification
            // and wallet only.
            if (mpinToSend != null && !mpinToSend.isEmpty()) {
                jsonBody.put("mpin", mpinToSend);
            }
            Log.d(TAG, "Home Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating home JSON body", e);
            callback.onError("Error creating home request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        wrapWithSessionCheck(callback),
                        error -> {
                            Log.e(TAG, "Home Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Home Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Home Network Response Data: " + new String(error.networkResponse.data));
                            }
                            // As in getHomeData, an HTTP error status such as 401 arrives here
                            // rather than in wrapWithSessionCheck, so it is reported as plain text
                            // without the expiration handler.
                            callback.onError("Home data failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The same session string is sent both in this header and in the body.
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getHome2Data(String session, String mpin, String hash, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Posts to "home2" with new_notification fixed at 0; mpin falls back to AuthManager as in
        // getHome, and hash is added only when non-empty. The success listener does not use
        // wrapWithSessionCheck, so an "auth": false reply reaches onSuccess.
        String url = BASE_URL + "home2";
        Log.d(TAG, "Home2 API URL: " + url);
        Log.d(TAG, "Session Token: " + (session != null ? session.substring(0, Math.min(10, session.length())) + "..." : "null"));
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("new_notification", 0);
            // Get MPIN from parameter or AuthManager if not provided
            if (mpin == null || mpin.isEmpty()) {
                try {
                    // Reassigns the parameter itself, so the body below sees the stored MPIN; an
                    // uninitialised AuthManager just leaves mpin empty.
                    mpin = AuthManager.getInstance(context).getMpin();
                } catch (Exception e) {
                    // Ignore if AuthManager not initialized
                }
            }
            if (mpin != null && !mpin.isEmpty()) {
                jsonBody.put("mpin", mpin);
            }
            // Add hash parameter if provided
            if (hash != null && !hash.isEmpty()) {
                jsonBody.put("hash", hash);
            }
            // maskSecrets hides session, mpin and hash in this log line.
            Log.d(TAG, "Home2 Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "Home2 Response: " + response.toString());
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "Home2 Volley Error: " + error.getMessage());
                    Log.e(TAG, "Home2 Error Details: " + error.toString());
                    if (error.networkResponse != null) {
                        Log.e(TAG, "Home2 Network Response Code: " + error.networkResponse.statusCode);
                        Log.e(TAG, "Home2 Network Response Data: " + new String(error.networkResponse.data));
                    }
                    callback.onError("Home2 data failed: " + error.getMessage());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                Log.d(TAG, "Home2 Headers: " + headers.keySet());
                return headers;
            }
        };

        Log.d(TAG, "Adding Home2 request to queue");
        requestQueue.add(request);
    }

    /**
     * Get payment requests for a specific user
     * POST payment-requests
     * Body: { "session": "...", "user": "..." }
     */
    public void getPaymentRequestsForUser(String session, String user, ApiCallback callback) {
        // Fetches payment requests for an explicit user, with the session in body and header. The
        // success listener only logs a summary and always passes the reply on unchanged; the error
        // listener maps the failure to a user-facing message.
        Log.d(TAG, "[ManualPayment] ========== GET PAYMENT REQUESTS START ==========");
        Log.d(TAG, "[ManualPayment] getPaymentRequests called");
        Log.d(TAG, "[ManualPayment] User ID: " + user);
        // Only the session's length is logged, never its content; a null session logs 0.
        Log.d(TAG, "[ManualPayment] Session token length: " + (session != null ? session.length() : 0));
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            Log.e(TAG, "[ManualPayment] Network check failed, cannot proceed");
            return;
        }
        
        String url = BASE_URL + "payment-requests";
        Log.d(TAG, "[ManualPayment] Get Payment Requests URL: " + url);
        Log.d(TAG, "[ManualPayment] BASE_URL: " + BASE_URL);
        
        JSONObject jsonBody = new JSONObject();
        try {
            // Body contains both session and user
            jsonBody.put("session", session);
            // user is a String here, so it is sent as a JSON string; the int-based history calls
            // send it as a JSON number instead.
            jsonBody.put("user", user);
            Log.d(TAG, "[ManualPayment] Payment Requests Request Body: " + maskSecrets(jsonBody));
            Log.d(TAG, "[ManualPayment] Request method: POST");
        } catch (JSONException e) {
            Log.e(TAG, "[ManualPayment] Error creating payment requests JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "[ManualPayment] Payment Requests Response: " + response.toString());
                            // Log response structure for debugging
                            try {
                                String status = response.optString("status", "");
                                Log.d(TAG, "[ManualPayment] Response status: " + status);
                                if (response.has("data")) {
                                    // optJSONArray returns null when "data" is an object, which
                                    // sends control to the object branch below instead of the
                                    // counting loop.
                                    org.json.JSONArray data = response.optJSONArray("data");
                                    if (data != null) {
                                        int count = data.length();
                                        // The loop below logs at most five entries: for a
                                        // 12-element array it covers indexes 0 to 4, for a
                                        // 3-element array only 0 to 2.
                                        Log.d(TAG, "[ManualPayment] Payment requests count: " + count);
                                        // Log first few requests for debugging
                                        for (int i = 0; i < Math.min(5, count); i++) {
                                            try {
                                                // getJSONObject throws for an element that is not an
                                                // object; the catch logs that index and the loop
                                                // moves on to the next one.
                                                JSONObject req = data.getJSONObject(i);
                                                String amount = req.optString("amount", "N/A");
                                                String reqStatus = req.optString("status", "N/A");
                                                String date = req.optString("date", "N/A");
                                                Log.d(TAG, "[ManualPayment] Request[" + i + "] - Amount: " + amount + ", Status: " + reqStatus + ", Date: " + date);
                                            } catch (JSONException e) {
                                                Log.e(TAG, "[ManualPayment] Error parsing payment request[" + i + "]", e);
                                            }
                                        }
                                    } else {
                                        JSONObject dataObj = response.optJSONObject("data");
                                        if (dataObj != null) {
                                            Log.d(TAG, "[ManualPayment] Response data is an object, not an array");
                                        }
                                    }
                                }
                                String msg = response.optString("msg", "");
                                if (!msg.isEmpty()) {
                                    Log.d(TAG, "[ManualPayment] Response message: " + msg);
                                }
                            } catch (Exception e) {
                                // Any problem while summarising is only logged; onSuccess below
                                // still receives the untouched reply.
                                Log.e(TAG, "[ManualPayment] Error parsing payment requests response", e);
                            }
                            Log.d(TAG, "[ManualPayment] ========== GET PAYMENT REQUESTS SUCCESS ==========");
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "[ManualPayment] Payment Requests Volley Error: " + (error.getMessage() != null ? error.getMessage() : "Unknown error"));
                            
                            // Handle network errors and JSON parsing errors gracefully
                            String errorMsg = "Network error occurred";
                            
                            // First, try to extract error message from network response
                            if (error.networkResponse != null) {
                                Log.e(TAG, "[ManualPayment] Network Response Code: " + error.networkResponse.statusCode);
                                try {
                                    // The error body is decoded explicitly as UTF-8 here, rather
                                    // than with the platform default used by most other calls.
                                    String errorData = new String(error.networkResponse.data, "UTF-8");
                                    Log.e(TAG, "[ManualPayment] Network Response Data: " + errorData);
                                    
                                    // Try to parse error message from response
                                    if (errorData.trim().startsWith("{")) {
                                        // Only bodies that start with '{' once trimmed are parsed,
                                        // so an HTML error page stays raw log text and the default
                                        // message survives.
                                        try {
                                            JSONObject errorJson = new JSONObject(errorData);
                                            // "message" wins over "msg" when both are present; if
                                            // neither exists the default "Network error occurred"
                                            // is kept.
                                            if (errorJson.has("message")) {
                                                errorMsg = errorJson.getString("message");
                                                Log.e(TAG, "[ManualPayment] Extracted error message: " + errorMsg);
                                            } else if (errorJson.has("msg")) {
                                                errorMsg = errorJson.getString("msg");
                                                Log.e(TAG, "[ManualPayment] Extracted error msg: " + errorMsg);
                                            }
                                        } catch (JSONException e) {
                                            Log.e(TAG, "[ManualPayment] Error parsing error response JSON", e);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "[ManualPayment] Error reading network response data", e);
                                }
                            } else {
                                Log.e(TAG, "[ManualPayment] No network response (likely timeout or connection error)");
                            }
                            
                            // Override with specific error types
                            if (error instanceof com.android.volley.TimeoutError) {
                                // From here the Volley error type decides: for timeout,
                                // no-connection, auth-failure and plain network errors these
                                // branches replace any message parsed from the body; only the
                                // ServerError branch keeps it.
                                Log.e(TAG, "[ManualPayment] Error type: TimeoutError");
                                errorMsg = "Request timeout. Please try again.";
                            } else if (error instanceof com.android.volley.NoConnectionError) {
                                // Tested before the NetworkError branch below because
                                // NoConnectionError is a NetworkError subclass in Volley; in the
                                // other order it would get the generic network text.
                                Log.e(TAG, "[ManualPayment] Error type: NoConnectionError");
                                errorMsg = "No internet connection. Please check your network.";
                            } else if (error instanceof com.android.volley.AuthFailureError) {
                                Log.e(TAG, "[ManualPayment] Error type: AuthFailureError");
                                errorMsg = "Authentication failed. Please login again.";
                            } else if (error instanceof com.android.volley.ServerError) {
                                // A ServerError keeps whatever the body parsing found, or the
                                // "Network error occurred" default when the body had no usable
                                // field.
                                Log.e(TAG, "[ManualPayment] Error type: ServerError");
                            } else if (error instanceof com.android.volley.NetworkError) {
                                Log.e(TAG, "[ManualPayment] Error type: NetworkError");
                                errorMsg = "Network error. Please check your connection.";
                            }
                            
                            Log.e(TAG, "[ManualPayment] Final error message: " + errorMsg);
                            Log.e(TAG, "[ManualPayment] ========== GET PAYMENT REQUESTS ERROR ==========");
                            callback.onError(errorMsg);
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                // Accept is sent here along with the token and content type.
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG, "[ManualPayment] Request headers set");
                return headers;
            }
        };

        requestQueue.add(request);
        Log.d(TAG, "[ManualPayment] Get Payment Requests added to queue");
    }

    /**
     * Get manual payment details
     * POST manual-payment-details
     * Body: { "session": "...", "user": "..." }
     */
    public void getManualPaymentDetails(String session, String user, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Uses the same error handling as getPaymentRequestsForUser, extended with an "error"
        // field, a joined validation list, a ParseError branch and the rewriting of certain server
        // texts into generic support messages.
        String url = BASE_URL + "manual-payment-details";
        Log.d(TAG, "[ManualPayment] Get Manual Payment Details URL: " + url);
        Log.d(TAG, "[ManualPayment] BASE_URL: " + BASE_URL);
        
        JSONObject jsonBody = new JSONObject();
        try {
            // Body contains both session and user
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            Log.d(TAG, "[ManualPayment] Manual Payment Details Request Body: " + maskSecrets(jsonBody));
            Log.d(TAG, "[ManualPayment] Request method: POST");
            Log.d(TAG, "[ManualPayment] Session token length: " + (session != null ? session.length() : 0));
            // Only lengths are logged for session and user; a null value logs 0.
            Log.d(TAG, "[ManualPayment] User ID length: " + (user != null ? user.length() : 0));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating manual payment details JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Manual Payment Details Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "[ManualPayment] Manual Payment Details Volley Error: " + (error.getMessage() != null ? error.getMessage() : "Unknown error"));
                            
                            // Handle network errors and JSON parsing errors gracefully
                            String errorMsg = "Network error occurred";
                            
                            // First, try to extract error message from network response
                            if (error.networkResponse != null) {
                                Log.e(TAG, "[ManualPayment] Network Response Code: " + error.networkResponse.statusCode);
                                try {
                                    String errorData = new String(error.networkResponse.data, "UTF-8");
                                    Log.e(TAG, "[ManualPayment] Network Response Data: " + errorData);
                                    
                                    // Try to parse error message from response
                                    if (errorData.trim().startsWith("{")) {
                                        try {
                                            JSONObject errorJson = new JSONObject(errorData);
                                            if (errorJson.has("message")) {
                                                errorMsg = errorJson.getString("message");
                                                Log.e(TAG, "[ManualPayment] Extracted error message: " + errorMsg);
                                                // Map server-side PHP errors to user-friendly messages
                                                if (errorMsg.contains("Undefined variable $user") || errorMsg.contains("Undefined variable")) {
                                                    // Entered whenever the message contains "Undefined
                                                    // variable" anywhere, so "Undefined variable $x in
                                                    // controller" also becomes the configuration-error
                                                    // text shown to the user.
                                                    Log.e(TAG, "[ManualPayment] ⚠️ Server-side PHP error detected: Variable not defined");
                                                    Log.e(TAG, "[ManualPayment] This indicates a server-side bug where PHP controller is not reading 'user' parameter");
                                                    Log.e(TAG, "[ManualPayment] Android is correctly sending both 'session' and 'user' in POST body");
                                                    errorMsg = "Server configuration error. Please contact support or try again later.";
                                                } else if (errorMsg.contains("500") || errorMsg.contains("Internal Server Error")) {
                                                    // Entered for any message containing "500" or
                                                    // "Internal Server Error", for example "Error 500",
                                                    // which becomes the generic server-error text.
                                                    Log.e(TAG, "[ManualPayment] Server 500 error detected");
                                                    errorMsg = "Server error occurred. Please try again later or contact support.";
                                                }
                                            } else if (errorJson.has("msg")) {
                                                errorMsg = errorJson.getString("msg");
                                                Log.e(TAG, "[ManualPayment] Extracted error msg: " + errorMsg);
                                            } else if (errorJson.has("error")) {
                                                // "error" is the last field tried, so
                                                // {"msg":"A","error":"B"} yields "A".
                                                errorMsg = errorJson.getString("error");
                                                Log.e(TAG, "[ManualPayment] Extracted error: " + errorMsg);
                                            }
                                            
                                            // Also check for validation errors array
                                            if (errorJson.has("errors")) {
                                                // Runs after the message/msg/error pick, so a
                                                // non-empty validation list replaces it. If "errors"
                                                // is an array, or a field maps to something other
                                                // than an array, getJSONObject or getJSONArray
                                                // throws and the catch keeps the message chosen
                                                // above.
                                                JSONObject errors = errorJson.getJSONObject("errors");
                                                StringBuilder allErrors = new StringBuilder();
                                                java.util.Iterator<String> keys = errors.keys();
                                                while (keys.hasNext()) {
                                                    String key = keys.next();
                                                    org.json.JSONArray errorArray = errors.getJSONArray(key);
                                                    for (int i = 0; i < errorArray.length(); i++) {
                                                        // A newline separates entries but never precedes the
                                                        // first: {"errors":{"amount":["Too
                                                        // low"],"mode":["Required"]}} gives "Too
                                                        // low\nRequired", fields in the order they appear in
                                                        // the parsed object.
                                                        if (allErrors.length() > 0) {
                                                            allErrors.append("\n");
                                                        }
                                                        allErrors.append(errorArray.getString(i));
                                                    }
                                                }
                                                if (allErrors.length() > 0) {
                                                    errorMsg = allErrors.toString();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Log.e(TAG, "[ManualPayment] Error parsing error response JSON", e);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "[ManualPayment] Error reading network response data", e);
                                }
                            } else {
                                Log.e(TAG, "[ManualPayment] No network response (likely timeout or connection error)");
                            }
                            
                            // Override with specific error types
                            if (error instanceof com.android.volley.TimeoutError) {
                                Log.e(TAG, "[ManualPayment] Error type: TimeoutError");
                                errorMsg = "Request timeout. Please try again.";
                            } else if (error instanceof com.android.volley.NoConnectionError) {
                                Log.e(TAG, "[ManualPayment] Error type: NoConnectionError");
                                errorMsg = "No internet connection. Please check your network.";
                            } else if (error instanceof com.android.volley.AuthFailureError) {
                                Log.e(TAG, "[ManualPayment] Error type: AuthFailureError");
                                errorMsg = "Authentication failed. Please login again.";
                            } else if (error instanceof com.android.volley.ServerError) {
                                Log.e(TAG, "[ManualPayment] Error type: ServerError");
                                // Check if this is a server-side PHP error (500 error)
                                if (error.networkResponse != null && error.networkResponse.statusCode == 500
                                        && (errorMsg.contains("Undefined variable") ||
                                        errorMsg.contains("500") ||
                                        errorMsg.equals("Network error occurred"))) {
                                    // Only a 500 status whose text still looks generic or
                                    // server-related is rewritten; a readable server message on a
                                    // 500, such as "Amount too low", is kept.
                                    Log.e(TAG, "[ManualPayment] ⚠️ Server 500 error - likely server-side configuration issue");
                                    Log.e(TAG, "[ManualPayment] Server PHP code is not properly extracting 'user' parameter from request");
                                    errorMsg = "Server error occurred. Please try again later or contact support.";
                                }
                            } else if (error instanceof com.android.volley.NetworkError) {
                                Log.e(TAG, "[ManualPayment] Error type: NetworkError");
                                errorMsg = "Network error. Please check your connection.";
                            } else if (error instanceof com.android.volley.ParseError) {
                                // JsonObjectRequest reports a reply that is not valid JSON as a
                                // ParseError, so the user gets a fixed parsing message rather than
                                // Volley's text.
                                Log.e(TAG, "[ManualPayment] Error type: ParseError");
                                errorMsg = "Error parsing server response.";
                            }
                            
                            Log.e(TAG, "[ManualPayment] Final error message: " + errorMsg);
                            Log.e(TAG, "[ManualPayment] ========== GET MANUAL PAYMENT DETAILS ERROR ==========");
                            callback.onError(errorMsg);
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Create payment request
     * POST create-payment-request
     * Body: {
     *   "session": "...",
     *   "user": "...",
     *   "amount": ...,
     *   "deposit_mode": "...",
     *   "transaction_id": "...",  // Optional
     *   "image": "data:image/png;base64,...",  // Optional
     *   "note": "..."  // Optional
     * }
     */
    public void createPaymentRequest(
            String session,
            double amount,
            String depositMode,
            String transactionId,
            String image,
            String note,
            ApiCallback callback) {
        
        // Inputs are logged before the connectivity check, so they appear even when the call is
        // then blocked.
        Log.d(TAG, "[ManualPayment] ========== CREATE PAYMENT REQUEST START ==========");
        Log.d(TAG, "[ManualPayment] createPaymentRequest called");
        Log.d(TAG, "[ManualPayment] Amount: " + amount);
        Log.d(TAG, "[ManualPayment] Deposit Mode: " + depositMode);
        // At most the first ten characters of the transaction ID are logged, followed by "...":
        // "ABC" logs as "ABC...".
        Log.d(TAG, "[ManualPayment] Transaction ID: " + (transactionId != null && !transactionId.isEmpty() ? transactionId.substring(0, Math.min(10, transactionId.length())) + "..." : "null"));
        Log.d(TAG, "[ManualPayment] Has Image: " + (image != null && !image.isEmpty()));
        if (image != null && !image.isEmpty()) {
            Log.d(TAG, "[ManualPayment] Image Data URL length: " + image.length() + " chars");
            // The preview is capped at 50 characters so a large data URL does not flood the log.
            Log.d(TAG, "[ManualPayment] Image Data URL preview: " + image.substring(0, Math.min(50, image.length())) + "...");
        }
        // The note is logged in full when present.
        Log.d(TAG, "[ManualPayment] Note: " + (note != null && !note.isEmpty() ? note : "null"));
        Log.d(TAG, "[ManualPayment] Session token length: " + (session != null ? session.length() : 0));
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            Log.e(TAG, "[ManualPayment] Network check failed, cannot proceed");
            return;
        }
        
        String url = BASE_URL + "create-payment-request";
        Log.d(TAG, "[ManualPayment] Create Payment Request URL: " + url);
        Log.d(TAG, "[ManualPayment] BASE_URL: " + BASE_URL);
        
        JSONObject jsonBody = new JSONObject();
        try {
            // 1. Include session in request body
            jsonBody.put("session", session);
            
            // 2. Get user ID from AuthManager and include in request body
            AuthManager authManager = AuthManager.getInstance(context);
            // The user comes from AuthManager rather than a parameter; when no user ID is stored,
            // the session string itself is sent as "user".
            String userId = authManager.getUserId();
            if (userId != null && !userId.isEmpty()) {
                jsonBody.put("user", userId);
            } else {
                // If user ID is not available, use session as fallback
                jsonBody.put("user", session);
            }
            Log.d(TAG, "[ManualPayment] Session and user added to request body");
            
            // 3. Add amount
            jsonBody.put("amount", amount);
            
            // 4. Add deposit_mode
            jsonBody.put("deposit_mode", depositMode);
            
            // 5. Include transaction ID exactly as entered (only if provided)
            if (transactionId != null && !transactionId.isEmpty()) {
                jsonBody.put("transaction_id", transactionId);
                Log.d(TAG, "[ManualPayment] Transaction ID added to request body");
            }
            
            // 6. Include image exactly as data URL if provided
            if (image != null && !image.isEmpty()) {
                // The image is sent exactly as passed; this method adds no data-URL prefix, unlike
                // verifyDirectUpi.
                jsonBody.put("image", image);
                Log.d(TAG, "[ManualPayment] Image data added to request body");
            }
            
            // 7. Add note if provided
            if (note != null && !note.isEmpty()) {
                jsonBody.put("note", note);
                Log.d(TAG, "[ManualPayment] Note added to request body");
            }
            
            // maskSecrets hides the session but not user, amount, transaction_id, note or the
            // image, so this line can be long when an image is attached.
            Log.d(TAG, "[ManualPayment] Create Payment Request Body: " + maskSecrets(jsonBody));
            Log.d(TAG, "[ManualPayment] Request method: POST");
        } catch (JSONException e) {
            Log.e(TAG, "[ManualPayment] Error creating payment request JSON body", e);
            callback.onError("Error creating payment request body");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "[ManualPayment] Create Payment Request Response: " + response.toString());
                            // Log response structure for debugging
                            try {
                                // Check for authentication error first
                                if (response.has("auth") && !response.optBoolean("auth", true)) {
                                    // Unlike wrapWithSessionCheck, this path only reports the
                                    // expired session through onError and does not run
                                    // SessionExpirationHandler; the return keeps onSuccess from
                                    // firing as well.
                                    String authError = response.optString("error", "Session expired. Please login again.");
                                    Log.e(TAG, "[ManualPayment] ❌ AUTH FAILED: " + authError);
                                    Log.e(TAG, "[ManualPayment] Session expired - calling onError callback");
                                    callback.onError(authError);
                                    return;
                                }
                                
                                // success defaults to false when absent but is only logged;
                                // onSuccess below fires whatever its value, so the caller decides
                                // how to treat "success": false.
                                boolean success = response.optBoolean("success", false);
                                String msg = response.optString("msg", "");
                                Log.d(TAG, "[ManualPayment] Response success: " + success);
                                Log.d(TAG, "[ManualPayment] Response message: " + msg);
                                
                                // Check for data in response
                                if (response.has("data")) {
                                    // optJSONObject returns null when "data" is an array, in which
                                    // case nothing about the created request is logged.
                                    JSONObject data = response.optJSONObject("data");
                                    if (data != null) {
                                        String requestId = data.optString("id", "N/A");
                                        String requestStatus = data.optString("status", "N/A");
                                        Log.d(TAG, "[ManualPayment] Payment request ID: " + requestId);
                                        Log.d(TAG, "[ManualPayment] Payment request status: " + requestStatus);
                                    }
                                }
                                
                                // Check for any validation errors in response
                                if (response.has("errors")) {
                                    // optJSONObject returns null when "errors" is an array, so
                                    // such a list is only flagged by the warning and not itemised.
                                    JSONObject errors = response.optJSONObject("errors");
                                    Log.w(TAG, "[ManualPayment] Validation errors found in response");
                                    if (errors != null) {
                                        java.util.Iterator<String> keys = errors.keys();
                                        while (keys.hasNext()) {
                                            String key = keys.next();
                                            org.json.JSONArray errorArray = errors.optJSONArray(key);
                                            if (errorArray != null) {
                                                for (int i = 0; i < errorArray.length(); i++) {
                                                    // optString with an empty fallback means a
                                                    // non-string entry is logged as its text form and a
                                                    // missing index as "".
                                                    String errorMsg = errorArray.optString(i, "");
                                                    Log.w(TAG, "[ManualPayment] Validation error for field '" + key + "': " + errorMsg);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "[ManualPayment] Error parsing create payment request response", e);
                            }
                            Log.d(TAG, "[ManualPayment] ========== CREATE PAYMENT REQUEST SUCCESS ==========");
                            // Reached after every logging outcome except the auth failure,
                            // including when the logging block threw.
                            callback.onSuccess(response);
                        },
                        error -> {
                            // Message selection matches getManualPaymentDetails without the
                            // server-text rewriting: message, then msg, then error, then a joined
                            // validation list, and finally the Volley type overrides.
                            Log.e(TAG, "[ManualPayment] Create Payment Request Volley Error: " + (error.getMessage() != null ? error.getMessage() : "Unknown error"));
                            
                            // Handle network errors and JSON parsing errors gracefully
                            String errorMsg = "Network error occurred";
                            
                            // First, try to extract error message from network response
                            if (error.networkResponse != null) {
                                Log.e(TAG, "[ManualPayment] Network Response Code: " + error.networkResponse.statusCode);
                                try {
                                    String errorData = new String(error.networkResponse.data, "UTF-8");
                                    Log.e(TAG, "[ManualPayment] Network Response Data: " + errorData);
                                    
                                    // Try to parse error message from response
                                    if (errorData.trim().startsWith("{")) {
                                        try {
                                            JSONObject errorJson = new JSONObject(errorData);
                                            
                                            // Check for various error message fields
                                            if (errorJson.has("message")) {
                                                errorMsg = errorJson.getString("message");
                                                Log.e(TAG, "[ManualPayment] Extracted error message: " + errorMsg);
                                            } else if (errorJson.has("msg")) {
                                                errorMsg = errorJson.getString("msg");
                                                Log.e(TAG, "[ManualPayment] Extracted error msg: " + errorMsg);
                                            } else if (errorJson.has("error")) {
                                                errorMsg = errorJson.getString("error");
                                                Log.e(TAG, "[ManualPayment] Extracted error: " + errorMsg);
                                            }
                                            
                                            // Check for validation errors array
                                            if (errorJson.has("errors")) {
                                                // As in getManualPaymentDetails, a joined validation
                                                // list replaces the single message, and an "errors"
                                                // value of the wrong shape throws into the catch,
                                                // keeping the earlier pick.
                                                JSONObject errors = errorJson.getJSONObject("errors");
                                                StringBuilder allErrors = new StringBuilder();
                                                java.util.Iterator<String> keys = errors.keys();
                                                while (keys.hasNext()) {
                                                    String key = keys.next();
                                                    org.json.JSONArray errorArray = errors.getJSONArray(key);
                                                    for (int i = 0; i < errorArray.length(); i++) {
                                                        if (allErrors.length() > 0) {
                                                            allErrors.append("\n");
                                                        }
                                                        String validationError = errorArray.getString(i);
                                                        allErrors.append(validationError);
                                                        Log.w(TAG, "[ManualPayment] Validation error for field '" + key + "': " + validationError);
                                                    }
                                                }
                                                if (allErrors.length() > 0) {
                                                    errorMsg = allErrors.toString();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            Log.e(TAG, "[ManualPayment] Error parsing error response JSON", e);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "[ManualPayment] Error reading network response data", e);
                                }
                            } else {
                                Log.e(TAG, "[ManualPayment] No network response (likely timeout or connection error)");
                            }
                            
                            // Override with specific error types
                            if (error instanceof com.android.volley.TimeoutError) {
                                Log.e(TAG, "[ManualPayment] Error type: TimeoutError");
                                errorMsg = "Request timeout. Please try again.";
                            } else if (error instanceof com.android.volley.NoConnectionError) {
                                Log.e(TAG, "[ManualPayment] Error type: NoConnectionError");
                                errorMsg = "No internet connection. Please check your network.";
                            } else if (error instanceof com.android.volley.AuthFailureError) {
                                Log.e(TAG, "[ManualPayment] Error type: AuthFailureError");
                                errorMsg = "Authentication failed. Please login again.";
                            } else if (error instanceof com.android.volley.ServerError) {
                                // A ServerError keeps the message parsed from the body, unlike the
                                // other types, which replace it with fixed text.
                                Log.e(TAG, "[ManualPayment] Error type: ServerError");
                            } else if (error instanceof com.android.volley.NetworkError) {
                                Log.e(TAG, "[ManualPayment] Error type: NetworkError");
                                errorMsg = "Network error. Please check your connection.";
                            } else if (error instanceof com.android.volley.ParseError) {
                                Log.e(TAG, "[ManualPayment] Error type: ParseError");
                                errorMsg = "Error parsing server response.";
                            }
                            
                            Log.e(TAG, "[ManualPayment] Final error message: " + errorMsg);
                            Log.e(TAG, "[ManualPayment] ========== CREATE PAYMENT REQUEST ERROR ==========");
                            callback.onError(errorMsg);
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG, "[ManualPayment] Request headers set");
                return headers;
            }
        };

        requestQueue.add(request);
        Log.d(TAG, "[ManualPayment] Create Payment Request added to queue");
    }

    public void getDepositHistory(String session, int user, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // user is an int here, so it is sent as a JSON number (5), whereas
        // getPaymentRequestsForUser sends it as a string ("5").
        String url = BASE_URL + "deposit-history";
        Log.d(TAG, "Deposit History API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            Log.d(TAG, "Deposit History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating deposit history JSON body", e);
            callback.onError("Error creating deposit history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Deposit History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Deposit History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Deposit History Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Deposit History Network Response Data: " + new String(error.networkResponse.data));
                            }
                            // The prefix is fixed; the rest is the VolleyError's own message,
                            // while the raw body only goes to the log.
                            callback.onError("Deposit history failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getDepositHistory2(String session, int user, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Differs from getDepositHistory only in the endpoint name and in its log and error
        // labels.
        String url = BASE_URL + "deposit-history2";
        Log.d(TAG, "Deposit History2 API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            Log.d(TAG, "Deposit History2 Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating deposit history2 JSON body", e);
            callback.onError("Error creating deposit history2 request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Deposit History2 Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Deposit History2 Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Deposit History2 Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Deposit History2 Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Deposit history2 failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getDepositHistory3(String session, int user, String type, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "deposit-history3";
        Log.d(TAG, "Deposit History3 API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            // type is optional; a null or empty value leaves the key out of the body.
            if (type != null && !type.isEmpty()) {
                jsonBody.put("type", type);
            }
            Log.d(TAG, "Deposit History3 Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating deposit history3 JSON body", e);
            callback.onError("Error creating deposit history3 request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Deposit History3 Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Deposit History3 Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Deposit History3 Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Deposit History3 Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Deposit history3 failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getPassbook(String session, int user, int currentPage, String type, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Paged request: current_page is sent as given with no per_page, and type only when
        // non-empty.
        String url = BASE_URL + "passbook";
        Log.d(TAG, "Passbook API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            jsonBody.put("current_page", currentPage);
            if (type != null && !type.isEmpty()) {
                jsonBody.put("type", type);
            }
            Log.d(TAG, "Passbook Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating passbook JSON body", e);
            callback.onError("Error creating passbook request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Passbook Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Passbook Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Passbook Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Passbook Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Passbook data failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getPassbook2(String session, int user, int currentPage, int perPage, String type, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Adds per_page to the passbook paging; both numbers are sent without range checks, so 0
        // or negative values reach the server as they are.
        String url = BASE_URL + "passbook2";
        Log.d(TAG, "Passbook2 API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            jsonBody.put("current_page", currentPage);
            jsonBody.put("per_page", perPage);
            if (type != null && !type.isEmpty()) {
                jsonBody.put("type", type);
            }
            Log.d(TAG, "Passbook2 Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating passbook2 JSON body", e);
            callback.onError("Error creating passbook2 request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Passbook2 Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Passbook2 Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Passbook2 Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Passbook2 Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Passbook2 data failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getBetHistory(
            String session, int user, int currentPage, int perPage, String type, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Posts paging and an optional type to "bet-history"; the filtering itself happens on the
        // server.
        String url = BASE_URL + "bet-history";
        Log.d(TAG, "Bet History API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            jsonBody.put("current_page", currentPage);
            jsonBody.put("per_page", perPage);
            if (type != null && !type.isEmpty()) {
                jsonBody.put("type", type);
            }
            Log.d(TAG, "Bet History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating bet-history JSON body", e);
            callback.onError("Error creating bet-history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Bet History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Bet History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Bet History Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Bet History Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Bet History data failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getWinBetHistory(
            String session, int user, int currentPage, int perPage, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Same paging as getBetHistory with no type filter, against "win-bet-history".
        String url = BASE_URL + "win-bet-history";
        Log.d(TAG, "Win Bet History API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            jsonBody.put("current_page", currentPage);
            jsonBody.put("per_page", perPage);
            Log.d(TAG, "Win Bet History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating win-bet-history JSON body", e);
            callback.onError("Error creating win-bet-history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Win Bet History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Win Bet History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Win Bet History Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Win Bet History Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Win Bet History data failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get jackpot bet history
     * URL: /jackpot-bet-history
     * Body: session, user, current_page, per_page, type (optional)
     */
    public void getJackpotBetHistory(
            String session, int user, int currentPage, int perPage, String type, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Shares "jackpot-bet-history" with getJackpotBidHistory, which fixes per_page at 20 and
        // adds filter flags instead of taking a type.
        String url = BASE_URL + "jackpot-bet-history";
        Log.d(TAG, "Jackpot Bet History API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            jsonBody.put("current_page", currentPage);
            jsonBody.put("per_page", perPage);
            if (type != null && !type.isEmpty()) {
                jsonBody.put("type", type);
            }
            Log.d(TAG, "Jackpot Bet History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating jackpot-bet-history JSON body", e);
            callback.onError("Error creating jackpot-bet-history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Jackpot Bet History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Jackpot Bet History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Jackpot Bet History Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Jackpot Bet History Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Jackpot Bet History data failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get jackpot win bet history
     * URL: /jackpot-win-bet-history
     * Body: session, user, current_page, per_page
     */
    public void getJackpotWinBetHistory(
            String session, int user, int currentPage, int perPage, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Jackpot counterpart of getWinBetHistory: paging only, no type.
        String url = BASE_URL + "jackpot-win-bet-history";
        Log.d(TAG, "Jackpot Win Bet History API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            jsonBody.put("current_page", currentPage);
            jsonBody.put("per_page", perPage);
            Log.d(TAG, "Jackpot Win Bet History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating jackpot-win-bet-history JSON body", e);
            callback.onError("Error creating jackpot-win-bet-history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Jackpot Win Bet History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Jackpot Win Bet History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Jackpot Win Bet History Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Jackpot Win Bet History Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Jackpot Win Bet History data failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getRate(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Posts only the session to "rate"; the reply goes to onSuccess without the auth check
        // used for home and Starline.
        String url = BASE_URL + "rate";
        Log.d(TAG, "Rate API URL: " + url);
        Log.d(TAG, "Session Token: " + (session != null ? session.substring(0, Math.min(10, session.length())) + "..." : "null"));

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            Log.d(TAG, "Rate Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Rate Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Rate Volley Error: " + error.getMessage());
                            Log.e(TAG, "Rate Error Details: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Rate Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Rate Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Rate data failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                Log.d(TAG, "Rate Headers: " + headers.keySet());
                return headers;
            }
        };

        Log.d(TAG, "Adding Rate request to queue");
        requestQueue.add(request);
    }

    public void getStarline(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Sends the session in the body only, and its success path goes through
        // wrapWithSessionCheck, so an "auth": false reply triggers the expiration handler.
        String url = BASE_URL + "starline";
        Log.d(TAG_STARLINE, "API URL: " + url);
        Log.d(TAG_STARLINE, "Method: POST");
        Log.d(TAG_STARLINE, "Session Token: " + (session != null ? session.substring(0, Math.min(10, session.length())) + "..." : "null"));

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            Log.d(TAG_STARLINE, "Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG_STARLINE, "Error creating request body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        wrapWithSessionCheck(callback),
                        error -> {
                            Log.e(TAG_STARLINE, "Volley Error: " + error.getMessage());
                            Log.e(TAG_STARLINE, "Error Details: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG_STARLINE, "Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG_STARLINE, "Network Response Data: " + new String(error.networkResponse.data));
                            }
                            // Prefer the raw server response over the Volley message
                            String errMsg = error.getMessage();
                            // Example: a failed reply with body "Server busy" reaches onError as
                            // exactly that text; only when no network response exists is Volley's
                            // message, or "Network error", used.
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                errMsg = new String(error.networkResponse.data);
                            }
                            callback.onError(errMsg != null ? errMsg : "Network error");
                        }) {
            // Only Content-Type and Accept; the session is sent in the body
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG_STARLINE, "Headers: " + headers.toString());
                return headers;
            }
        };

        Log.d(TAG_STARLINE, "Adding request to queue");
        requestQueue.add(request);
    }

    /**
     * Get jackpot market data
     * URL: /jackpot
     * Method: POST
     * Body: { "session": "..." }
     * Headers: Content-Type: application/json, Accept: application/json
     */
    public void getJackpot(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Use /jackpot endpoint
        String url = BASE_URL + "jackpot";
        // Same structure as getStarline, but the success listener hands the reply straight to
        // onSuccess without the session check.
        Log.d(TAG_JACKPOT, "API URL: " + url);
        Log.d(TAG_JACKPOT, "Method: POST");
        Log.d(TAG_JACKPOT, "Session Token: " + (session != null ? session.substring(0, Math.min(10, session.length())) + "..." : "null"));

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            Log.d(TAG_JACKPOT, "Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG_JACKPOT, "Error creating request body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG_JACKPOT, "Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG_JACKPOT, "Volley Error: " + error.getMessage());
                            Log.e(TAG_JACKPOT, "Error Details: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG_JACKPOT, "Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG_JACKPOT, "Network Response Data: " + new String(error.networkResponse.data));
                            }
                            // Prefer the raw server response over the Volley message
                            String errMsg = error.getMessage();
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                // An empty error body yields an empty string, which is passed on
                                // as is rather than replaced by "Network error".
                                errMsg = new String(error.networkResponse.data);
                            }
                            callback.onError(errMsg != null ? errMsg : "Network error");
                        }) {
            // Only Content-Type and Accept; the session is sent in the body
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG_JACKPOT, "Headers: " + headers.toString());
                return headers;
            }
        };

        Log.d(TAG_JACKPOT, "Adding request to queue");
        requestQueue.add(request);
    }

    public void getResultHistory(String session, String date, String type, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // date and type are always put, but a null value drops its key, since put removes the
        // mapping for null.
        String url = BASE_URL + "result-history";
        Log.d(TAG, "Result History API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("date", date);
            jsonBody.put("type", type);
            Log.d(TAG, "Result History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating result-history JSON body", e);
            callback.onError("Error creating result-history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Result History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Result History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Result History Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Result History Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Result History failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getWithdrawInfo(String session, int user, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Session goes in body and header, user as a JSON number.
        String url = BASE_URL + "withdraw-info";
        Log.d(TAG, "Withdraw Info API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            Log.d(TAG, "Withdraw Info Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating withdraw info JSON body", e);
            callback.onError("Error creating withdraw info request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Withdraw Info Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Withdraw Info Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Withdraw Info Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Withdraw Info Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Withdraw info failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getWithdrawDetails(String session, int user, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Reads the saved payout details from "withdraw-details-get"; updateWithdrawDetails writes
        // them.
        String url = BASE_URL + "withdraw-details-get";
        Log.d(TAG, "Withdraw Details API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            Log.d(TAG, "Withdraw Details Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating withdraw details JSON body", e);
            callback.onError("Error creating withdraw details request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Withdraw Details Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Withdraw Details Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Withdraw Details Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Withdraw Details Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Withdraw details failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void createWithdrawRequest(String session, int user, double amount, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "withdraw";
        Log.d(TAG, "Create Withdraw Request API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            // A NaN or infinite amount makes put throw, ending the call in onError; the server's
            // verdict on the withdrawal itself arrives inside the success body.
            jsonBody.put("amount", amount);
            Log.d(TAG, "Create Withdraw Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating withdraw request JSON body", e);
            callback.onError("Error creating withdraw request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Create Withdraw Request Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Create Withdraw Request Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Create Withdraw Request Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Create Withdraw Request Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Create withdraw request failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    public void getWithdrawHistory(String session, int user, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // History is read from the "withdraw-requests" endpoint.
        String url = BASE_URL + "withdraw-requests";
        Log.d(TAG, "Withdraw History API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            Log.d(TAG, "Withdraw History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating withdraw history JSON body", e);
            callback.onError("Error creating withdraw history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Withdraw History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Withdraw History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Withdraw History Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Withdraw History Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Withdraw history failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get jackpot bid history
     * API: jackpot-bet-history
     * Method: POST
     * Body: session, user, current_page, per_page and optional filters
     * Headers: X-Session-Token, Content-Type: application/json
     */
    public void getJackpotBidHistory(
            String session,
            int user,
            int currentPage,
            String selectedGames,
            boolean win,
            boolean loss,
            boolean pending,
            boolean open,
            boolean close,
            boolean freshData,
            ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "jackpot-bet-history";
        Log.d(TAG, "Jackpot Bid History API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            jsonBody.put("current_page", currentPage);
            // per_page is always 20 here, whatever page the caller asks for.
            jsonBody.put("per_page", 20);

            // selectedGames is trimmed first, so a value of only spaces counts as empty and is not
            // sent.
            if (selectedGames != null && !selectedGames.trim().isEmpty()) {
                jsonBody.put("selected_games", selectedGames.trim());
            }

            // Each filter is sent as the string "1" only when true; a false flag is omitted rather
            // than sent as "0". With only win and pending set, the body gains "win":"1" and
            // "pending":"1".
            if (win) {
                jsonBody.put("win", "1");
            }
            if (loss) {
                jsonBody.put("loss", "1");
            }
            if (pending) {
                jsonBody.put("pending", "1");
            }
            if (open) {
                jsonBody.put("open", "1");
            }
            if (close) {
                jsonBody.put("close", "1");
            }
            if (freshData) {
                // FRESH_DATA is sent as the number 1, not the string "1" used for the filter
                // flags.
                jsonBody.put("FRESH_DATA", 1);
            }

            Log.d(TAG, "Jackpot Bid History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating Jackpot bid history JSON body", e);
            callback.onError("Error creating jackpot bid history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Jackpot Bid History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Jackpot Bid History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Jackpot Bid History Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Jackpot Bid History Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Jackpot bid history failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get Starline bid history
     * URL: games
     * Method: POST
     * body: { "session": "...", "user": ..., "type": "starline", "page": ... }
     */
    public void getStarlineBidHistory(
            String session,
            int user,
            int currentPage,
            String selectedGames,
            boolean win,
            boolean loss,
            boolean pending,
            boolean freshData,
            ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Uses the generic "games" endpoint with type fixed to "starline" and paging under "page"
        // rather than "current_page"; no open or close filters exist here.
        String url = BASE_URL + "games";
        Log.d(TAG, "Starline Bid History API URL: " + url);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            jsonBody.put("type", "starline");
            jsonBody.put("page", currentPage);

            if (selectedGames != null && !selectedGames.trim().isEmpty()) {
                jsonBody.put("selected_games", selectedGames.trim());
            }

            if (win) {
                jsonBody.put("win", "1");
            }
            if (loss) {
                jsonBody.put("loss", "1");
            }
            if (pending) {
                jsonBody.put("pending", "1");
            }
            if (freshData) {
                jsonBody.put("FRESH_DATA", 1);
            }

            Log.d(TAG, "Starline Bid History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating Starline bid history JSON body", e);
            callback.onError("Error creating starline bid history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Starline Bid History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Starline Bid History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Starline Bid History Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Starline Bid History Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Starline bid history failed: " + error.getMessage());
                        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get Starline win history
     * URL: games
     * Method: POST
     * body: { "session": "...", "user": ..., "type": "starline", "win": "1", "page": ... }
     */
    public void getStarlineWinHistory(
            String session,
            int user,
            int currentPage,
            String selectedGames,
            ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Same request as getStarlineBidHistory with win always "1" and no other filters.
        String url = BASE_URL + "games";
        Log.d(TAG, "Starline Win History API URL: " + url);

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            jsonBody.put("type", "starline");
            jsonBody.put("win", "1");
            jsonBody.put("page", currentPage);

            if (selectedGames != null && !selectedGames.trim().isEmpty()) {
                jsonBody.put("selected_games", selectedGames.trim());
            }

            Log.d(TAG, "Starline Win History Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating Starline win history JSON body", e);
            callback.onError("Error creating starline win history request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Starline Win History Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Starline Win History Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Starline Win History Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Starline Win History Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Starline win history failed: " + error.getMessage());
                        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get deposit info
     * URL: deposit-info
     * Method: POST
     * Body: session, user
     */
    public void getDepositInfo(String session, int user, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // No custom headers: the session travels only in the body, and failures are worded by
        // handleApiError with a deposit-info fallback.
        String url = BASE_URL + "deposit-info";
        Log.d(TAG, "Deposit Info API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            Log.d(TAG, "Deposit Info Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating deposit info JSON body", e);
            callback.onError("Error creating deposit info request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Deposit Info Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            String errorMsg = handleApiError(error, "Error loading deposit info");
                            Log.e(TAG, "Deposit Info API Error: " + errorMsg);
                            callback.onError(errorMsg);
                        });

        requestQueue.add(request);
    }

    /**
     * Get gateway limit (min/max amounts for payment gateways)
     * URL: gateway-limit
     * Method: POST
     * Headers: X-Session-Token, Content-Type: application/json
     * Body: session
     */
    public void getGatewayLimit(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Minimal variant: nothing is logged, a body-building failure is ignored so the request
        // still goes out, and errors pass Volley's message or "Network error".
        String url = BASE_URL + "gateway-limit";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
        } catch (JSONException e) {
            // ignore, empty body is acceptable
        }

        // callback::onSuccess hands the reply over untouched.
        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        callback::onSuccess,
                        error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get gateway limits (min/max amounts for payment gateways)
     * URL: gateway-limit
     * Method: POST
     * Headers: X-Session-Token, Content-Type: application/json, Accept: application/json
     * Body: session
     */
    public void getGatewayLimits(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Same "gateway-limit" endpoint as getGatewayLimit, but a body-building failure aborts
        // with onError, the exchange is logged, and Accept is sent.
        String url = BASE_URL + "gateway-limit";
        Log.d(TAG, "Get Gateway Limits URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            Log.d(TAG, "Gateway Limits Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating gateway limits JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Gateway Limits Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Gateway Limits Error: " + error.toString());
                            String errorMsg = error.getMessage() != null ? error.getMessage() : "Network error";
                            callback.onError(errorMsg);
                        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get market list
     * URL: market-list
     * Method: POST
     * Headers: X-Session-Token, Content-Type: application/json
     * Body: session
     */
    public void getMarketList(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Session in body and header; reply and error are passed on unchanged, with "Network
        // error" when Volley gives no message.
        String url = BASE_URL + "market-list";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
        } catch (JSONException e) {
            // ignore, empty body is acceptable
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        callback::onSuccess,
                        error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get referral code
     * POST getReferral
     * Requires: X-Session-Token header and session in body
     */
    public void getReferral(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Session travels in body and header; errors carry a "Referral code failed: " prefix
        // before Volley's message.
        String url = BASE_URL + "getReferral";
        Log.d(TAG, "Referral API URL: " + url);
        Log.d(TAG, "Session Token: " + (session != null ? session.substring(0, Math.min(10, session.length())) + "..." : "null"));

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            Log.d(TAG, "Referral Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Referral Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Referral Volley Error: " + error.getMessage());
                            Log.e(TAG, "Referral Error Details: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Referral Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Referral Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Referral code failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                Log.d(TAG, "Referral Headers: " + headers.keySet());
                return headers;
            }
        };

        Log.d(TAG, "Adding Referral request to queue");
        requestQueue.add(request);
    }

    /**
     * Get referral statistics
     * POST getReferralStats
     * Body: session
     */
    public void getReferralStats(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Tolerates a null callback at every step and sets no custom headers, so the session
        // reaches the server only in the body.
        String url = BASE_URL + "getReferralStats";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
        } catch (JSONException e) {
            Log.e(TAG, "Error creating referral stats request", e);
            if (callback != null) {
                callback.onError("Error creating request");
            }
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "Referral stats response: " + response.toString());
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                },
                error -> {
                    String errorMsg = handleApiError(error, "Failed to load referral statistics");
                    Log.e(TAG, "Referral stats error: " + errorMsg);
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                });

        requestQueue.add(request);
    }

    /**
     * Get game rules
     * API: game-rules
     * Method: POST
     * Body: session
     */
    public void getGameRules(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // No custom headers; error text comes from handleApiError with a game-rules fallback.
        String url = BASE_URL + "game-rules";
        Log.d(TAG, "Game Rules API URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            Log.d(TAG, "Game Rules Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating game rules JSON body", e);
            callback.onError("Error creating game rules request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "Game Rules Response: " + response.toString());
                    callback.onSuccess(response);
                },
                error -> {
                    String errorMsg = handleApiError(error, "Error loading game rules");
                    Log.e(TAG, "Game Rules API Error: " + errorMsg);
                    callback.onError(errorMsg);
                });

        requestQueue.add(request);
    }

    public void checkReferralStatus(ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "checkReferralStatus";
        Log.d(TAG, "Check Referral Status URL: " + url);
        
        // The body stays empty, so the request posts "{}" with no session in body or headers.
        JSONObject jsonBody = new JSONObject();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "Check Referral Status response: " + response.toString());
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                },
                error -> {
                    Log.e(TAG, "Check Referral Status error: " + error.toString());
                    if (callback != null) {
                        // Every failure produces this one fixed text; Volley's details only reach
                        // the log.
                        callback.onError("Failed to check referral status");
                    }
                });
        requestQueue.add(request);
    }

    /**
     * Send idea/feedback
     * URL: submit-idea
     * Method: POST
     * Body: { "idea": "..." }
     * Headers: X-Session-Token, Content-Type
     */
    public void submitIdea(String session, String idea, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "submit-idea";
        JSONObject jsonBody = new JSONObject();
        try {
            // A null idea leaves the body as {}, because put drops null values.
            jsonBody.put("idea", idea);
            // session is already in header
        } catch (JSONException e) {
            // ignore
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        callback::onSuccess,
                        error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }


    /**
     * Get manual payment information (account details)
     * URL: manual-payment-details
     * Method: POST
     * Headers: X-Session-Token, Content-Type: application/json
     * Body: session
     */
    public void getManualPaymentInfo(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Same "manual-payment-details" endpoint as getManualPaymentDetails, but without "user" in
        // the body and with Volley's raw message on error instead of the mapped texts.
        String url = BASE_URL + "manual-payment-details";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
        } catch (JSONException e) {
            // ignore
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        callback::onSuccess,
                        error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get payment requests
     * URL: payment-requests
     * Method: POST
     * Headers: X-Session-Token, Content-Type: application/json
     * Body: session
     */
    public void getPaymentRequests(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Session-only form of getPaymentRequestsForUser, with no logging and no error mapping.
        String url = BASE_URL + "payment-requests";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
        } catch (JSONException e) {
            // ignore
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        callback::onSuccess,
                        error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Cancel pending payment request
     * URL: update-payment/cancel
     * Method: POST
     * Headers: X-Session-Token, Content-Type: application/json
     * Body: payment_id
     */
    public void cancelPayment(String session, String paymentId, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // The path has two segments, "update-payment/cancel"; the body holds only payment_id, so
        // the session reaches the server solely through X-Session-Token.
        String url = BASE_URL + "update-payment/cancel";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("payment_id", paymentId);
        } catch (JSONException e) {
            // ignore
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        callback::onSuccess,
                        error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Get bell notifications
     * URL: bell-notifications
     * Method: POST
     * Headers: X-Session-Token, Content-Type: application/json
     * Body: session
     */
    public void getBellNotifications(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Session in body and header; the reply is handed on as is.
        String url = BASE_URL + "bell-notifications";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
        } catch (JSONException e) {
            // ignore
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        callback::onSuccess,
                        error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Verify MPIN
     * POST verify_mpin
     * @param session Session token
     * @param mpin MPIN to verify
     * @param callback Callback for success/error
     */
    public void verifyMpin(String session, String mpin, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Session and mpin are both masked in the logged body; the sent body keeps them.
        String url = BASE_URL + "verify_mpin";
        Log.d(TAG, "Verify M-PIN API URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("mpin", mpin);
            Log.d(TAG, "Verify M-PIN Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating verify M-PIN JSON body", e);
            callback.onError("Error creating verify M-PIN request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Verify M-PIN Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Verify M-PIN Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Verify M-PIN Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Verify M-PIN Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Verify M-PIN failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Start direct UPI payment with hash key
     * POST start_direct_upi
     * @param session Session key
     * @param hashKey Hash key from deposit info
     * @param amount Payment amount
     * @param type Payment type
     * @param callback Callback for success/error
     */
    public void startDirectUpiRequest(String session, String hashKey, double amount, String type, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Compared with startDirectUpi, this version runs the connectivity check first, sends no
        // user, and reports Volley's message rather than the server's "message" field on failure.
        String url = BASE_URL + "start_direct_upi";
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("hash_key", hashKey);
            jsonBody.put("session", session);
            jsonBody.put("amount", amount);
            jsonBody.put("type", type);
        } catch (JSONException e) {
            callback.onError("Error creating start_direct_upi request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                callback::onSuccess,
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Set M-PIN
     * POST set_mpin
     * @param session Session key
     * @param mpin M-PIN to set
     * @param callback Callback for success/error
     */
    public void setMpin(String session, String mpin, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Sends session and the new mpin together; errors carry a "Set M-PIN failed: " prefix.
        String url = BASE_URL + "set_mpin";
        Log.d(TAG, "Set M-PIN API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("mpin", mpin);
            Log.d(TAG, "Set M-PIN Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating set M-PIN JSON body", e);
            callback.onError("Error creating set M-PIN request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Set M-PIN Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Set M-PIN Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Set M-PIN Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "Set M-PIN Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("Set M-PIN failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Update/Forgot M-PIN
     * POST home
     * @param session Session key
     * @param mpin M-PIN to update
     * @param newNotification Notification flag ("0" or "1")
     * @param callback Callback for success/error
     */
    public void updateMpinViaHome(String session, String mpin, String newNotification, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Reuses the "home" endpoint to submit an MPIN. new_notification is a string here and
        // defaults to "0" for null or empty input, whereas getHome sends it as an int.
        String url = BASE_URL + "home";
        Log.d(TAG, "Update MPIN API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("mpin", mpin);
            jsonBody.put("new_notification", newNotification != null && !newNotification.isEmpty() ? newNotification : "0");
        } catch (JSONException e) {
            Log.e(TAG, "Error creating updateMPIN JSON body", e);
            callback.onError("Error creating MPIN update request");
            return;
        }

        // Debugging: print body without exposing mpin in logs
        try {
            // The copy is made through toString, so blanking mpin cannot touch jsonBody;
            // maskSecrets then hides the session as well.
            JSONObject dbg = new JSONObject(jsonBody.toString());
            if (dbg.has("mpin")) dbg.put("mpin", "****");
            Log.d(TAG, "Update MPIN Request Body: " + maskSecrets(dbg));
        } catch (Exception ignored) {}

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "Update MPIN Response: " + response.toString());
                            // Update wallet if present in response
                            try {
                                if (response.has("wallet")) {
                                    // getDouble also accepts a numeric string such as "125.5";
                                    // anything else throws, the wallet update is skipped silently,
                                    // and onSuccess still runs.
                                    double wallet = response.getDouble("wallet");
                                    AppConfig cfg = AppConfig.getInstance(context);
                                    cfg.setWallet(wallet);
                                }
                            } catch (Exception ignore) {
                            }
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "Update MPIN Volley Error: " + error);
                            // Prioritize showing explicit server message
                            String errorMsg = error.getMessage();
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                // Any response body, even an empty one, replaces Volley's message;
                                // only without a network response does that message or "Network
                                // error" apply.
                                errorMsg = new String(error.networkResponse.data);
                            }
                            callback.onError(errorMsg == null ? "Network error" : errorMsg);
                        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Call a payment gateway endpoint with the amount only
     * @param session Session key
     * @param gateway Gateway type
     * @param amount Payment amount
     * @param callback Callback for success/error
     */
    public void callGateway(String session, String gateway, double amount, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Gateway endpoints live at the host root, not under /api2/
        String url = BASE_URL.replace("/api2/", "/") + "gateway/" + gateway;
        Log.d(TAG, "Gateway API URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            // Only the amount is posted; the session reaches the server solely through the header.
            jsonBody.put("amount", amount);
        } catch (JSONException e) {
            callback.onError("Error creating gateway request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> callback.onSuccess(response),
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Start gateway payment
     * @param session Session key
     * @param userId User ID
     * @param amount Payment amount
     * @param gateway Gateway type
     * @param callback Callback for success/error
     */
    public void startGatewayPayment(String session, String userId, double amount, String gateway, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Gateway endpoints live at the host root, not under /api2/
        String url = BASE_URL.replace("/api2/", "/") + "gateway/" + gateway;
        // Same URL rule as callGateway; here the body also repeats session, user and the gateway
        // name as type.
        Log.d(TAG, "Start Gateway Payment URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("user", userId);
            jsonBody.put("amount", amount);
            jsonBody.put("type", gateway);
            Log.d(TAG, "Gateway Payment Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating gateway payment JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "Gateway Payment Response: " + response.toString());
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "Gateway Payment Error: " + error.toString());
                    String errorMessage = "Network error";
                    // Error text: a JSON body gives its "message", or Volley's message if that
                    // field is absent; an unparsable body gives Volley's message; no body gives
                    // "Network error". A reply {"message":"Min 100"} yields "Min 100".
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            String errorResponse = new String(error.networkResponse.data);
                            JSONObject errorJson = new JSONObject(errorResponse);
                            errorMessage = errorJson.optString("message", error.getMessage());
                        } catch (Exception e) {
                            errorMessage = error.getMessage();
                        }
                    }
                    callback.onError(errorMessage);
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Verify direct UPI payment with hash
     * POST verify_direct_upi
     * @param session Session key
     * @param hash Hash key from start_direct_upi response
     * @param refNo Reference number (optional)
     * @param refId Reference ID (optional)
     * @param image Base64 image data (optional)
     * @param callback Callback for success/error
     */
    public void verifyDirectUpiHash(String session, String hash, String refNo, String refId, String image, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Sends hash plus optional reference fields and image. Unlike verifyDirectUpi, no session
        // goes in the body and the image gets no data-URL prefix.
        String url = BASE_URL + "verify_direct_upi";
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("hash", hash);
            if (refNo != null && !refNo.isEmpty()) {
                jsonBody.put("ref_no", refNo);
            }
            if (refId != null && !refId.isEmpty()) {
                jsonBody.put("ref_id", refId);
            }
            if (image != null && !image.isEmpty()) {
                jsonBody.put("image", image);
            }
        } catch (JSONException e) {
            callback.onError("Error creating verify_direct_upi request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                callback::onSuccess,
                error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Apply referral code
     * POST applyReferralCode
     * @param session Session key
     * @param referralCode Referral code to apply
     * @param callback Callback for success/error
     */
    public void applyReferralCode(String session, String referralCode, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "applyReferralCode";
        Log.d(TAG, "Apply Referral Code URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            // The code is upper-cased before sending, so "ab12" goes out as "AB12". No
            // X-Session-Token is set below; the session travels only in the body.
            jsonBody.put("referral_code", referralCode.toUpperCase());
            Log.d(TAG, "Apply Referral Code Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating apply referral code request", e);
            if (callback != null) {
                callback.onError("Failed to create request");
            }
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "Apply Referral Code response: " + response.toString());
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                },
                error -> {
                    String errorMsg = handleApiError(error, "Failed to apply referral code");
                    Log.e(TAG, "Apply Referral Code error: " + errorMsg);
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Verify IMB payment
     * POST payment/callback/imb?order_id=ORDER_ID
     * @param orderId Order ID
     * @param callback Callback for success/error
     */
    public void verifyImbPayment(String session, String orderId, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Uri.encode percent-escapes the order ID for the query string, so "A B&1" becomes
        // "A%20B%261"; the unencoded ID is also sent in the body.
        String url = BASE_URL + "payment/callback/imb?order_id=" + Uri.encode(orderId);
        Log.d(TAG, "Verify IMB Payment URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("order_id", orderId);
            Log.d(TAG, "IMB Payment Verification Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating IMB verification JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "IMB Payment Verification Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "IMB Payment Verification Error: " + error.toString());
                            // With no Volley message the fixed "Verification failed" text is used;
                            // the server body is not consulted.
                            String errorMsg = error.getMessage() != null ? error.getMessage() : "Verification failed";
                            callback.onError(errorMsg);
                        }) {
            // Override getHeaders to include session in headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Validate referral code
     * POST validateReferralCode
     * @param referralCode Referral code to validate
     * @param callback Callback for success/error
     */
    public void validateReferralCode(String referralCode, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Needs no session; as in applyReferralCode the code is upper-cased before sending.
        String url = BASE_URL + "validateReferralCode";
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("referral_code", referralCode.toUpperCase());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating referral validation request", e);
            if (callback != null) {
                callback.onError("Error creating request");
            }
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "Referral validation response: " + response.toString());
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                },
                error -> {
                    String errorMsg = handleApiError(error, "Failed to validate referral code");
                    Log.e(TAG, "Referral validation error: " + errorMsg);
                    if (callback != null) {
                        callback.onError(errorMsg);
                    }
                }
        );

        requestQueue.add(request);
    }

    /**
     * Get config
     * POST get_config
     * Body JSON: { "app_version": ..., "hash": "base64 string" }
     * @param app_version Current app version code
     * @param hash Base64 hash string
     * @param callback Callback for success/error
     */
    public void getConfig(int app_version, String hash, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Sent without any session, in body or headers: only app_version and hash are posted.
        String url = BASE_URL + "get_config";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("app_version", app_version);
            jsonBody.put("hash", hash);

            // Detailed logs for server-side debugging
            Log.d(TAG, "getConfig() - START");
            Log.d(TAG, "Method: POST");
            Log.d(TAG, "URL: " + url);
            Log.d(TAG, "VersionCode (param): " + app_version);
            try {
                Log.d(TAG, "BuildConfig.VERSION_NAME: 1.0");
            } catch (Throwable t) {
            }
            try {
                Log.d(TAG, "BuildConfig.VERSION_CODE: 1");
            } catch (Throwable t) {
            }
            // Log hash in masked form (values may be long)
            String maskedHash = hash == null ? "null" : (hash.length() <= 4 ? "****" : "****" + hash.substring(hash.length() - 4));
            // The masked form keeps the last four characters: "abcdefgh" logs as "****efgh", while
            // a hash of four or fewer characters logs as "****".
            Log.d(TAG, "Hash (masked): " + maskedHash);
            // maskSecrets also hides "hash" in this copy of the body, so the line above is the
            // only place any part of it appears.
            Log.d(TAG, "Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating JSON body", e);
            callback.onError("Error creating request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "getConfig() - RESPONSE OK");
                    Log.d(TAG, "Response: " + response.toString());
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "getConfig() - ERROR: " + error);
                    // Log network response body if available
                    if (error.networkResponse != null) {
                        Log.e(TAG, "HTTP Code: " + error.networkResponse.statusCode);
                        try {
                            String errBody = new String(error.networkResponse.data);
                            Log.e(TAG, "Error Body: " + errBody);
                        } catch (Throwable ignore) {}
                    }
                    // Volley's message comes first; the raw body is used only when that message is
                    // null, and the final text always carries the "Network error: " prefix, ending
                    // in "unknown" if both are missing.
                    String errMsg = error.getMessage();
                    // If message is null, try to include network response text
                    if (errMsg == null && error.networkResponse != null && error.networkResponse.data != null) {
                        errMsg = new String(error.networkResponse.data);
                    }
                    callback.onError("Network error: " + (errMsg == null ? "unknown" : errMsg));
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                Log.d(TAG, "Headers: " + headers.toString());
                return headers;
            }
        };

        requestQueue.add(request);
    }
    
    /**
     * Update withdraw details
     * POST withdraw-details-update
     * Body: { "session": "...", "user": ..., "otp": "...", "upi": "", "acno": "", "name": "", "branch": "", "ifsc": "", "bank": "", "phonepe": "", "paytm": "", "gpay": "" }
     */
    public void updateWithdrawDetails(
            String session,
            int user,
            String otp,
            String upi,
            String acno,
            String name,
            String branch,
            String ifsc,
            String bank,
            String phonepe,
            String paytm,
            String gpay,
            ApiCallback callback) {
        // Delegates with no QR image and removeQr false, so the body carries neither qr_code nor
        // remove_qr.
        updateWithdrawDetails(session, user, otp, upi, acno, name, branch, ifsc, bank, phonepe, paytm, gpay, null, false, callback);
    }

    /**
     * Update withdraw details with optional QR code
     * POST withdraw-details-update
     * Body: session, user, otp, upi, acno, name, branch, ifsc, bank, phonepe, paytm, gpay, qr_code (optional)
     *       Or: session, user, otp, remove_qr=1 to delete QR from profile
     */
    public void updateWithdrawDetails(
            String session,
            int user,
            String otp,
            String upi,
            String acno,
            String name,
            String branch,
            String ifsc,
            String bank,
            String phonepe,
            String paytm,
            String gpay,
            String qrCodeBase64,
            boolean removeQr,
            ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "withdraw-details-update";
        Log.d(TAG, "Update Withdraw Details API URL: " + url);
        
        // Debug: Log all input parameters
        Log.d(TAG, "=== updateWithdrawDetails Input Parameters ===");
        Log.d(TAG, "userId: " + user);
        // The OTP is logged only as its length, while the payout fields below are logged in full.
        Log.d(TAG, "otp: " + (otp != null && !otp.isEmpty() ? otp.length() + " chars" : "null/empty"));
        Log.d(TAG, "upi: " + (upi != null && !upi.isEmpty() ? upi : "null/empty"));
        Log.d(TAG, "acno: " + (acno != null && !acno.isEmpty() ? acno : "null/empty"));
        Log.d(TAG, "name: " + (name != null && !name.isEmpty() ? name : "null/empty"));
        Log.d(TAG, "branch: " + (branch != null && !branch.isEmpty() ? branch : "null/empty"));
        Log.d(TAG, "ifsc: " + (ifsc != null && !ifsc.isEmpty() ? ifsc : "null/empty"));
        Log.d(TAG, "bank: " + (bank != null && !bank.isEmpty() ? bank : "null/empty"));
        Log.d(TAG, "phonepe: " + (phonepe != null && !phonepe.isEmpty() ? phonepe : "null/empty"));
        Log.d(TAG, "paytm: " + (paytm != null && !paytm.isEmpty() ? paytm : "null/empty"));
        Log.d(TAG, "gpay: " + (gpay != null && !gpay.isEmpty() ? gpay : "null/empty"));
        Log.d(TAG, "qr_code: " + (qrCodeBase64 != null && !qrCodeBase64.isEmpty() ? "base64 present" : "null/empty"));
        Log.d(TAG, "remove_qr: " + removeQr);
        
        JSONObject jsonBody = new JSONObject();
        try {
            // Always include session and user
            jsonBody.put("session", session);
            jsonBody.put("user", user);
            
            // Include OTP if provided
            if (otp != null && !otp.isEmpty()) {
                // otp is left out when null or empty; session and user are always present.
                jsonBody.put("otp", otp);
            }
            
            // All nine payout fields are always in the body; null and empty both become "", so a
            // null ifsc is sent as "ifsc": "".
            jsonBody.put("upi", upi != null && !upi.isEmpty() ? upi : "");
            jsonBody.put("acno", acno != null && !acno.isEmpty() ? acno : "");
            jsonBody.put("name", name != null && !name.isEmpty() ? name : "");
            jsonBody.put("branch", branch != null && !branch.isEmpty() ? branch : "");
            jsonBody.put("ifsc", ifsc != null && !ifsc.isEmpty() ? ifsc : "");
            jsonBody.put("bank", bank != null && !bank.isEmpty() ? bank : "");
            jsonBody.put("phonepe", phonepe != null && !phonepe.isEmpty() ? phonepe : "");
            jsonBody.put("paytm", paytm != null && !paytm.isEmpty() ? paytm : "");
            jsonBody.put("gpay", gpay != null && !gpay.isEmpty() ? gpay : "");
            
            // removeQr takes precedence: when true, remove_qr is 1 and any qrCodeBase64 passed in
            // is not sent.
            if (removeQr) {
                jsonBody.put("remove_qr", 1);
            } else if (qrCodeBase64 != null && !qrCodeBase64.isEmpty()) {
                jsonBody.put("qr_code", qrCodeBase64);
            }
            
            Log.d(TAG, "=== Final Request Body ===");
            Log.d(TAG, "Update Withdraw Details Request Body keys prepared (qr may be large)");
            // Log all keys in the request body
            java.util.Iterator<String> keys = jsonBody.keys();
            // Only key names are collected for the log, so a large base64 QR image never reaches
            // it.
            java.util.List<String> keyList = new java.util.ArrayList<>();
            while (keys.hasNext()) {
                keyList.add(keys.next());
            }
            Log.d(TAG, "Fields in request body: " + keyList.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Error creating withdraw details update body", e);
            callback.onError("Error creating withdraw details update body");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "=== Update Withdraw Details Success ===");
                            Log.d(TAG, "Update Withdraw Details Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "=== Update Withdraw Details Error ===");
                            Log.e(TAG, "Volley Error Message: " + error.toString());
                            
                            // Log detailed error information
                            if (error.networkResponse != null) {
                                Log.e(TAG, "Network Response Code: " + error.networkResponse.statusCode);
                                String errorResponse = new String(error.networkResponse.data);
                                Log.e(TAG, "Network Response Data (Full): " + errorResponse);
                                
                                // Check for database errors
                                if (errorResponse.contains("Field") && errorResponse.contains("doesn't have a default value")) {
                                    // The two case-sensitive substring checks above decide whether
                                    // to try extracting a field name; the result feeds the log
                                    // only and does not change the message given to the caller.
                                    String missingField = extractMissingFieldName(errorResponse);
                                    if (missingField != null) {
                                        Log.e(TAG, "❌ SERVER ERROR: Field '" + missingField + "' doesn't have a default value");
                                        Log.e(TAG, "⚠️ This is a SERVER-SIDE database schema issue");
                                        Log.e(TAG, "⚠️ The field '" + missingField + "' is required by database but not sent in request");
                                        Log.e(TAG, "⚠️ Check server database schema - field should have default value or be nullable");
                                    }
                                }
                                
                                // Try to parse as JSON
                                try {
                                    // Parsing here only pretty-logs a JSON body; anything else is
                                    // noted as a non-JSON reply.
                                    if (errorResponse.trim().startsWith("{")) {
                                        JSONObject errorJson = new JSONObject(errorResponse);
                                        Log.e(TAG, "Server Error JSON: " + errorJson.toString());
                                    }
                                } catch (Exception e) {
                                    Log.d(TAG, "Response is not JSON, likely HTML error page");
                                }
                            } else {
                                Log.e(TAG, "No network response - possible connection issue");
                            }
                            
                            // Message order: Volley's message, else text such as "Server error
                            // (Code: 500)" with the real status, else "Network error".
                            String errorMsg = error.getMessage() != null ? error.getMessage() : 
                                             (error.networkResponse != null ? 
                                              "Server error (Code: " + error.networkResponse.statusCode + ")" : 
                                              "Network error");
                            callback.onError(errorMsg);
                        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }
    
    /**
     * Extract missing field name from database error message
     * Example: "Field 'starline_play' doesn't have a default value" -> "starline_play"
     */
    private String extractMissingFieldName(String errorResponse) {
        // Returns null for null or empty input and whenever the pattern finds no match.
        if (errorResponse == null || errorResponse.isEmpty()) {
            return null;
        }
        
        try {
            // Pattern: Field 'field_name' doesn't have a default value
            // or: Field `field_name` doesn't have a default value
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(
                "Field\\s+['`](\\w+)['`]\\s+doesn't\\s+have\\s+a\\s+default\\s+value",
                java.util.regex.Pattern.CASE_INSENSITIVE
            );
            // The pattern ignores case and accepts single quotes or backticks, so "field `bank`
            // doesn't have a default value" yields "bank"; a name containing characters other than
            // letters, digits or underscore does not match.
            java.util.regex.Matcher matcher = pattern.matcher(errorResponse);
            // find stops at the first occurrence, so only the first named field is returned.
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
            Log.w(TAG, "Error extracting field name from error message", e);
        }
        return null;
    }

    /**
     * Get MPIN status (check if MPIN is set)
     * POST mpin_status
     * @param session Session token
     * @param callback Callback for success/error
     */
    public void getMpinStatus(String session, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Session in body and header; errors carry an "M-PIN status failed: " prefix.
        String url = BASE_URL + "mpin_status";
        Log.d(TAG, "M-PIN Status API URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            Log.d(TAG, "M-PIN Status Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating M-PIN status JSON body", e);
            callback.onError("Error creating M-PIN status request");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "M-PIN Status Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "M-PIN Status Volley Error: " + error.toString());
                            if (error.networkResponse != null) {
                                Log.e(TAG, "M-PIN Status Network Response Code: " + error.networkResponse.statusCode);
                                Log.e(TAG, "M-PIN Status Network Response Data: " + new String(error.networkResponse.data));
                            }
                            callback.onError("M-PIN status failed: " + error.getMessage());
                        }) {
            // Override getHeaders to include X-Session-Token header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Register FCM Token API
     * API: register-fcm-token
     * Method: POST
     * Sends both the X-Session-Token header and session in the JSON body
     * Body JSON: {
     *   "session": "...",
     *   "fcm_token": "...",
     *   "device_type": "android"
     * }
     */
    public void registerFCMToken(String session, String fcmToken, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "register-fcm-token";
        Log.d(TAG, "Register FCM Token URL: " + url);
        JSONObject jsonBody = new JSONObject();
        
        try {
            // device_type is always "android"; fcm_token is sent as given.
            jsonBody.put("session", session);
            jsonBody.put("fcm_token", fcmToken);
            jsonBody.put("device_type", "android");
            Log.d(TAG, "Register FCM Token Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating FCM token registration JSON body", e);
            callback.onError("Error creating request");
            return;
        }
        
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "Register FCM Token Response: " + response.toString());
                    callback.onSuccess(response);
                },
                error -> {
                    // Check if it's a 404 - endpoint not found (optional feature)
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        // For a 404 neither onSuccess nor onError is called, so a caller waiting
                        // on the callback gets no signal in that case.
                        Log.d(TAG, "FCM token registration endpoint not found (404) - this is optional, continuing silently");
                        // Don't call onError for 404 - treat as non-critical
                        return;
                    }
                    
                    Log.w(TAG, "Register FCM Token Error: " + error.getMessage());
                    String errorMessage = "Failed to register FCM token";
                    
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            String errorResponse = new String(error.networkResponse.data);
                            // An empty body keeps "Failed to register FCM token"; a JSON body
                            // without "message" yields Volley's message; a non-JSON body also
                            // falls back to Volley's message.
                            if (!errorResponse.isEmpty()) {
                                JSONObject errorJson = new JSONObject(errorResponse);
                                errorMessage = errorJson.optString("message", error.getMessage());
                            }
                        } catch (Exception e) {
                            errorMessage = error.getMessage();
                        }
                    }
                    
                    // For 404, don't treat as error - just log
                    if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                        Log.d(TAG, "FCM token endpoint not available - notifications will work via topics");
                        return; // Don't call onError for 404
                    }
                    
                    callback.onError(errorMessage);
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        
        requestQueue.add(request);
    }

    /**
     * Send Withdraw Details OTP
     * POST sendOTP
     * JSON: { "mobile": "...", "type": "update_bank" }
     */
    public void sendWithdrawDetailsOtp(String mobile, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        // Needs only the mobile number, with no session or header token; errors carry a "Send OTP
        // failed: " prefix.
        String url = BASE_URL + "sendOTP";
        Log.d(TAG, "sendWithdrawDetailsOTP URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("mobile", mobile);
            jsonBody.put("type", "update_bank");
        } catch (JSONException e) {
            Log.e(TAG, "Error creating sendWithdrawDetailsOTP JSON body", e);
            callback.onError("Error creating sendOTP request");
            return;
        }
        
        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        response -> {
                            Log.d(TAG, "sendWithdrawDetailsOTP Response: " + response.toString());
                            callback.onSuccess(response);
                        },
                        error -> {
                            Log.e(TAG, "sendWithdrawDetailsOTP Error: " + error.toString());
                            callback.onError("Send OTP failed: " + error.getMessage());
                        });
        
        requestQueue.add(request);
    }

    /**
     * Update user profile
     * URL: update-profile
     * Method: POST
     * Headers: X-Session-Token, Content-Type: application/json
     * Body: { "name": "...", "email": "..." }
     */
    public void updateProfile(
            String session,
            String name,
            String email,
            ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "update-profile";
        JSONObject jsonBody = new JSONObject();
        try {
            // The body holds only name and email; the session goes solely in X-Session-Token, and
            // a null name or email is dropped from the body by put.
            jsonBody.put("name", name);
            jsonBody.put("email", email);
        } catch (JSONException e) {
            callback.onError("Error creating update profile body");
            return;
        }

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonBody,
                        callback::onSuccess,
                        error -> callback.onError(error.getMessage() != null ? error.getMessage() : "Network error")) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Update MPIN
     * URL: update_mpin
     * Method: POST
     * Headers: X-Session-Token, Content-Type: application/json
     * Body: { "session": "...", "current_mpin": "...", "new_mpin": "..." }
     */
    public void updateMpin(String session, String currentMpin, String newMpin, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "update_mpin";
        Log.d(TAG, "Update M-PIN API URL: " + url);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", session);
            jsonBody.put("current_mpin", currentMpin);
            jsonBody.put("new_mpin", newMpin);
            // Current MPIN, new MPIN and session are all masked in this log line.
            Log.d(TAG, "Update M-PIN Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating update M-PIN JSON body", e);
            callback.onError("Error creating update M-PIN request");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "Update M-PIN Response: " + response.toString());
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "Update M-PIN Volley Error: " + error.toString());
                    if (error.networkResponse != null) {
                        Log.e(TAG, "Update M-PIN Network Response Code: " + error.networkResponse.statusCode);
                        Log.e(TAG, "Update M-PIN Network Response Data: " + new String(error.networkResponse.data));
                    }
                    callback.onError("Update M-PIN failed: " + error.getMessage());
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * amount is taken and sent as a String, so "100" goes out as the JSON string "100" rather than
     * a number.
     */
    public void placeBet(String number, String amount, String market, String session,
                         String types, String timing, ApiCallback callback) {
        
        // Check network before making API call
        if (!checkNetworkAndShowDialog(callback)) {
            return;
        }
        
        String url = BASE_URL + "place-bet";
        Log.d(TAG, "========================================");
        Log.d(TAG, "PLACE BET API CALL");
        Log.d(TAG, "URL: " + url);
        Log.d(TAG, "Session Token: " + (session != null ? session.substring(0, Math.min(10, session.length())) + "..." : "null"));
        Log.d(TAG, "Number: " + number);
        Log.d(TAG, "Amount: " + amount);
        Log.d(TAG, "Market: " + market);
        Log.d(TAG, "Types: " + (types != null ? types : "null"));
        Log.d(TAG, "Timing: " + (timing != null ? timing : "null"));
        Log.d(TAG, "========================================");
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("number", number);
            jsonBody.put("amount", amount);
            jsonBody.put("market", market);
            jsonBody.put("session", session);
            // types and timing are always present: JSONObject.NULL sends an explicit JSON null,
            // whereas a plain Java null would remove the key. A Starline bet thus posts "types":
            // null with a timing, and a main or jackpot bet posts a types value with "timing":
            // null.
            if (types != null && !types.isEmpty()) {
                jsonBody.put("types", types);
                Log.d(TAG, "Added types parameter: " + types);
            } else {
                jsonBody.put("types", JSONObject.NULL);
                Log.d(TAG, "Types set to null (Starline bet)");
            }
            if (timing != null && !timing.isEmpty()) {
                jsonBody.put("timing", timing);
                Log.d(TAG, "Added timing parameter: " + timing);
            } else {
                jsonBody.put("timing", JSONObject.NULL);
                Log.d(TAG, "Timing set to null (Main/Jackpot bet)");
            }
            Log.d(TAG, "Final Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating place bet JSON body", e);
            e.printStackTrace();
            callback.onError("Error creating place bet request: " + e.getMessage());
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    Log.d(TAG, "========================================");
                    Log.d(TAG, "PLACE BET API RESPONSE");
                    Log.d(TAG, "Response: " + response.toString());
                    // These checks only log; onSuccess receives the body whether it carries
                    // "error" or "success": false, so the caller must decide the outcome.
                    if (response.has("error")) {
                        Log.e(TAG, "API Error Message: " + response.optString("error", "Unknown error"));
                    } else if (response.has("success")) {
                        boolean success = response.optBoolean("success", false);
                        String message = response.optString("message", "");
                        // optDouble defaults to 0.0 when wallet is absent; the value is used for
                        // logging only.
                        double wallet = response.optDouble("wallet", 0.0);
                        Log.d(TAG, "Success: " + success);
                        Log.d(TAG, "Message: " + message);
                        Log.d(TAG, "Wallet: " + wallet);
                    }
                    Log.d(TAG, "========================================");
                    callback.onSuccess(response);
                },
                error -> {
                    Log.e(TAG, "========================================");
                    Log.e(TAG, "PLACE BET API NETWORK ERROR");
                    Log.e(TAG, "Error Message: " + error.getMessage());
                    Log.e(TAG, "Error Details: " + error.toString());
                    if (error.networkResponse != null) {
                        Log.e(TAG, "Response Code: " + error.networkResponse.statusCode);
                        String errorData = new String(error.networkResponse.data);
                        Log.e(TAG, "Response Data: " + errorData);
                        try {
                            // Parsing here only re-logs the body as JSON; a non-JSON body logs a
                            // notice instead.
                            Log.e(TAG, "Error JSON: " + new JSONObject(errorData).toString());
                        } catch (JSONException e) {
                            Log.e(TAG, "Could not parse error response as JSON");
                        }
                    } else {
                        Log.e(TAG, "No network response (network error or timeout)");
                    }
                    Log.e(TAG, "========================================");
                    // Example outcomes: Volley message "timeout" gives "Place bet failed:
                    // timeout"; no message with a 400 reply gives "Place bet failed (HTTP 400)";
                    // neither gives "Place bet failed".
                    String errorMsg = error.getMessage() != null ? "Place bet failed: " + error.getMessage()
                            : (error.networkResponse != null
                                    ? "Place bet failed (HTTP " + error.networkResponse.statusCode + ")"
                                    : "Place bet failed");
                    callback.onError(errorMsg);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", session);
                headers.put("Content-Type", "application/json");
                Log.d(TAG, "Place Bet Headers: " + headers.keySet());
                return headers;
            }
        };

        Log.d(TAG, "Adding Place Bet request to queue");
        requestQueue.add(request);
    }

    /**
     * Start direct UPI payment
     */
    public void startDirectUpi(String sessionToken, String user, double amount, 
                               String type, String hashKey, ApiCallback callback) {
        // Skips checkNetworkAndShowDialog, so with no connection the failure arrives later through
        // the Volley error listener instead of an immediate onError and dialog.
        String url = BASE_URL + "start_direct_upi";
        Log.d(TAG, "Start Direct UPI URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", sessionToken);
            jsonBody.put("user", user);
            jsonBody.put("amount", amount);
            jsonBody.put("type", type);
            // session and hash_key are masked in the log line below; user, amount and type are
            // not.
            jsonBody.put("hash_key", hashKey);
            
            Log.d(TAG, "Start Direct UPI Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating start direct UPI JSON body", e);
            callback.onError("Error creating request");
            return;
        }
        
        JsonObjectRequest request = new JsonObjectRequest(
            Request.Method.POST,
            url,
            jsonBody,
            response -> {
                Log.d(TAG, "Start Direct UPI Response: " + response.toString());
                callback.onSuccess(response);
            },
            error -> {
                Log.e(TAG, "Start Direct UPI Error: " + error.toString());
                String errorMessage = "Network error";
                // The server's "message" is used when the error body is JSON; a JSON body without
                // it, or a non-JSON body, falls back to Volley's message; no body gives "Network
                // error".
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String errorData = new String(error.networkResponse.data);
                        JSONObject errorJson = new JSONObject(errorData);
                        errorMessage = errorJson.optString("message", error.getMessage());
                    } catch (Exception e) {
                        errorMessage = error.getMessage();
                    }
                }
                callback.onError(errorMessage);
            }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", sessionToken);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        
        requestQueue.add(request);
    }
    
    /**
     * Handle API error with SSL error detection and user-friendly messages
     */
    private String handleApiError(VolleyError error, String defaultMessage) {
        // A null error returns defaultMessage, or "Network error occurred" when that is null too.
        if (error == null) {
            return defaultMessage != null ? defaultMessage : "Network error occurred";
        }
        
        // Check for SSL errors first
        if (SSLErrorHandler.isSSLError(error)) {
            // SSL detection runs first, so its fixed security message takes precedence over any
            // text that could be extracted from the response.
            Log.e(TAG, "SSL/TLS error detected: " + error.toString());
            // Return a user-friendly SSL error message
            return "Connection security error. Please check your internet connection and try again.";
        }
        
        // Extract error message from response
        String errorMsg = SSLErrorHandler.extractErrorMessage(error);
        // A null from extractErrorMessage falls back to defaultMessage, which stays null if a
        // caller passed null.
        if (errorMsg != null) {
            return errorMsg;
        }
        
        return defaultMessage;
    }

    /**
     * Copy of a request body for logging, with credential fields replaced by "****"
     */
    private static String maskSecrets(JSONObject body) {
        // Works on a reparsed copy, so the caller's body, which is still sent, keeps its real
        // values. Example: {"session":"abc","user":5,"otp":"1234"} logs as
        // {"session":"****","user":5,"otp":"****"}; keys missing from the body are not added.
        try {
            JSONObject copy = new JSONObject(body.toString());
            for (String key : new String[] {"session", "password", "mpin", "current_mpin", "new_mpin", "otp", "hash", "hash_key"}) {
                if (copy.has(key)) {
                    copy.put(key, "****");
                }
            }
            return copy.toString();
        } catch (JSONException e) {
            // Returns "{}" if the copy cannot be parsed, so the log shows an empty object rather
            // than the unmasked body.
            return "{}";
        }
    }

    /**
     * Verify direct UPI payment
     */
    public void verifyDirectUpi(String sessionToken, String hash, String refNo, 
                                String refId, String image, ApiCallback callback) {
        // Like startDirectUpi, this skips the connectivity check and sends the session in both
        // body and header.
        String url = BASE_URL + "verify_direct_upi";
        Log.d(TAG, "Verify Direct UPI URL: " + url);
        
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("session", sessionToken);
            jsonBody.put("hash", hash);
            if (refNo != null && !refNo.isEmpty()) {
                jsonBody.put("ref_no", refNo);
            }
            if (refId != null && !refId.isEmpty()) {
                jsonBody.put("ref_id", refId);
            }
            // Raw base64 gets the PNG data-URL prefix, so "abc" becomes
            // "data:image/png;base64,abc", while a value already starting with "data:image/" is
            // sent unchanged.
            if (image != null && !image.isEmpty()) {
                // Send the image as a data URL
                jsonBody.put("image", !image.startsWith("data:image/") ? "data:image/png;base64," + image : image);
            }
            
            Log.d(TAG, "Verify Direct UPI Request Body: " + maskSecrets(jsonBody));
        } catch (JSONException e) {
            Log.e(TAG, "Error creating verify direct UPI JSON body", e);
            callback.onError("Error creating request");
            return;
        }
        
        JsonObjectRequest request = new JsonObjectRequest(
            Request.Method.POST,
            url,
            jsonBody,
            response -> {
                Log.d(TAG, "Verify Direct UPI Response: " + response.toString());
                callback.onSuccess(response);
            },
            error -> {
                Log.e(TAG, "Verify Direct UPI Error: " + error.toString());
                String errorMessage = "Payment verification failed";
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String errorData = new String(error.networkResponse.data);
                        JSONObject errorJson = new JSONObject(errorData);
                        // The server's "message" is used only when present; otherwise, and for
                        // unparsable or missing bodies, the text stays "Payment verification
                        // failed" and Volley's message is never shown.
                        errorMessage = errorJson.optString("message", "Payment verification failed");
                    } catch (Exception e) {
                        // Use default error message
                    }
                }
                callback.onError(errorMessage);
            }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Session-Token", sessionToken);
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        
        requestQueue.add(request);
    }

}
