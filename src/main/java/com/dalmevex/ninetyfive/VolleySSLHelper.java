/*
 * Builds the HTTP stack that ApiService's queue runs on: a HurlStack whose HTTPS connections use
 * a TLS SSLContext. When the system property ninetyfive.host.root is set (for example
 * http://127.0.0.1:8095), every request URL that starts with ApiService.getHostRoot() is sent to
 * that root instead; the property is read on each request.
 */
package com.dalmevex.ninetyfive;

import com.android.volley.toolbox.HurlStack;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public final class VolleySSLHelper {
    public static final String HOST_ROOT_PROPERTY = "ninetyfive.host.root";

    private VolleySSLHelper() {
    }

    public static HurlStack createSSLHurlStack() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return new HurlStack(VolleySSLHelper::rewriteHostRoot, sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("TLS is not available", e);
        }
    }

    private static String rewriteHostRoot(String url) {
        String root = System.getProperty(HOST_ROOT_PROPERTY);
        String hostRoot = ApiService.getHostRoot();
        if (root == null || root.isEmpty() || !url.startsWith(hostRoot)) {
            return url;
        }
        return root + url.substring(hostRoot.length());
    }
}
