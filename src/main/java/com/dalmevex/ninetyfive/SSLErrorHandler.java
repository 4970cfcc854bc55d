/*
 * Reads a failed Volley request: whether it failed on TLS or a certificate, and the message the
 * backend put in its error body.
 */
package com.dalmevex.ninetyfive;

import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SSLErrorHandler {
    private SSLErrorHandler() {
    }

    /**
     * True when the error or any cause in its chain is an SSLException or a CertificateException.
     */
    public static boolean isSSLError(VolleyError error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof SSLException || t instanceof CertificateException) {
                return true;
            }
        }
        return false;
    }

    /**
     * The "message", "msg" or "error" of a JSON error body, in that order; else the error's own
     * message, which may be null.
     */
    public static String extractErrorMessage(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(
                        new String(error.networkResponse.data, StandardCharsets.UTF_8));
                for (String key : new String[] {"message", "msg", "error"}) {
                    if (body.has(key)) {
                        return body.getString(key);
                    }
                }
            } catch (JSONException e) {
                // Not a JSON body: fall back to the error's own message.
            }
        }
        return error.getMessage();
    }
}
