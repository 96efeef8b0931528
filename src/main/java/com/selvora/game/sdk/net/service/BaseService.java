/*
 * Shared HTTP layer for the service classes. request() gathers key-value pairs into a sorted
 * TreeMap, drops null values, adds the stored device_id, appends an MD5 sign over the sorted pairs
 * plus a key, posts them as a form with HttpURLConnection and returns the body text; post() hands
 * that text to one shared Gson. key() chooses the signing key, and domain and payDomain prefix
 * paths with hosts read from YJState at call time.
 */
package com.selvora.game.sdk.net.service;

import com.google.gson.Gson;
import com.selvora.game.sdk.YJState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 服务请求的公共部分：表单 POST，参数按名排序后加 key 做 MD5 签名，应答为 JSON
 */
abstract class BaseService {

    /**
     * One Gson shared by every service; Gson instances can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * Per-instance overrides that stay null until initPrivateKey runs, so a fresh service signs
     * with key() fallbacks and adds no device_id of its own.
     */
    private String appKey;
    private String deviceId;

    /**
     * 本实例后续请求用 appKey 签名，并带上设备id
     */
    public void initPrivateKey(int gameId, String appKey, String deviceId) {
        this.appKey = appKey;
        this.deviceId = deviceId;
    }

    // 签名 key：先用 initPrivateKey 的，再用调用方给的，都没有时用 SDK key
    protected String key(String appKey) {
        // Example: after initPrivateKey(g, A, d), key(B) returns A; before it, key(B) returns B
        // and key(null) returns YJState's sdkKey.
        if (this.appKey != null) {
            return this.appKey;
        }
        return appKey != null ? appKey : YJState.get().sdkKey;
    }

    protected String domain(String path) {
        return YJState.get().domain + path;
    }

    protected String payDomain(String path) {
        return YJState.get().payDomain + path;
    }

    /**
     * 把 map 的内容接在键值对后面
     */
    protected static Object[] with(Map<String, String> map, Object... kv) {
        // Example: 4 kv items and a map of 2 entries give an 8-slot array, the kv items first,
        // then key and value for each entry.
        Object[] all = new Object[kv.length + map.size() * 2];
        System.arraycopy(kv, 0, all, 0, kv.length);
        int i = kv.length;
        for (Map.Entry<String, String> e : map.entrySet()) {
            all[i++] = e.getKey();
            all[i++] = e.getValue();
        }
        return all;
    }

    protected <T> T post(Type type, String url, String key, Object... kv) throws IOException {
        return GSON.fromJson(request(url, key, kv), type);
    }

    /**
     * 发送请求，返回应答原文。kv 为键值对，值为 null 的不发送
     */
    protected String request(String url, String key, Object... kv) throws IOException {
        TreeMap<String, String> params = new TreeMap<>();
        // The i + 1 < kv.length test stops at the last full pair, so an odd trailing key is
        // ignored; keys are cast to String, so a non-String key throws ClassCastException.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // Null values are skipped, so optional fields can be passed as null and appear in
            // neither the body nor the signature; other values go through String.valueOf, so ints
            // become decimal text.
            if (kv[i + 1] != null) {
                // TreeMap.put overwrites, so with a repeated key the later pair wins; with()
                // places map entries after fixed pairs, so a map entry replaces a fixed field of
                // the same name.
                params.put((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        // An explicit device_id argument takes precedence; if that argument is null it was skipped
        // above, and the stored id is used instead.
        if (deviceId != null && !params.containsKey("device_id")) {
            params.put("device_id", deviceId);
        }
        // The sign is computed before it is inserted, so it never covers itself, and TreeMap order
        // gives signature and body the same sorted key order.
        params.put("sign", sign(params, key));
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // The body is URL-encoded, while the signature was taken over the raw, unencoded
            // values.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        com.selvora.common.Log.d("request: " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 5 seconds to connect and 10 seconds per read; when either expires, a
            // SocketTimeoutException, which is an IOException, reaches the caller.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, becomes an IOException and the
            // body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop; the whole body is buffered
            // before it is decoded as UTF-8.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Runs on success and on every exception path, releasing the connection either way.
            conn.disconnect();
        }
    }

    /**
     * MD5(k1=v1&k2=v2...key)，参数按名排序，不含 sign
     */
    static String sign(Map<String, String> sorted, String key) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        // A null key appends nothing to the signed text.
        sb.append(key == null ? "" : key);
        try {
            // Example: params a=1 and b=2 with key K hash the text a=1&b=2K; each digest byte
            // becomes two lowercase hex digits, 32 characters in all.
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this mainly converts the checked
            // exception to the method's IOException.
            throw new IOException(e);
        }
    }
}
