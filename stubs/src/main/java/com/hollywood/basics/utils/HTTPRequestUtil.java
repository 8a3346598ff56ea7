/*
 * Replacement for com.hollywood.basics.utils.HTTPRequestUtil, the maker's own library (not
 * served), written for this project with only the member the app calls:
 *   sendJsonRequest(String json, String url) - a real HTTP POST of the JSON, returning the body.
 * Failures (bad URL, no connection, timeout, HTTP status 400 or above) are thrown as IOException,
 * which GenericAsyncTask.doInBackground catches and turns into its ErrorMessageException reply.
 */
package com.hollywood.basics.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class HTTPRequestUtil {

    private static final int CONNECT_TIMEOUT_MILLIS = 15_000;
    private static final int READ_TIMEOUT_MILLIS = 30_000;

    private HTTPRequestUtil() {
    }

    /**
     * POSTs {@code json} (UTF-8, Content-Type application/json) to {@code url} and returns the
     * response body, decoded with the charset the response names (UTF-8 when it names none).
     *
     * @throws IOException when the URL is not http(s), the connection or transfer fails or times
     *                     out, or the server answers with a status of 400 or above (the message
     *                     holds the status and the start of the error body)
     */
    public static String sendJsonRequest(String json, String url) throws IOException {
        if (json == null) {
            throw new IOException("no JSON to send");
        }
        if (url == null) {
            throw new IOException("no URL to send to");
        }
        URLConnection opened = new URL(url).openConnection();
        if (!(opened instanceof HttpURLConnection)) {
            throw new IOException("not an HTTP URL: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) opened;
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }

            int status = connection.getResponseCode();
            Charset charset = charsetOf(connection.getContentType());
            if (status >= 400) {
                String errorBody = "";
                InputStream error = connection.getErrorStream();
                if (error != null) {
                    try (InputStream in = error) {
                        errorBody = new String(readAll(in), charset);
                    } catch (IOException ignored) {
                        // the status alone is reported
                    }
                }
                if (errorBody.length() > 500) {
                    errorBody = errorBody.substring(0, 500) + "...";
                }
                throw new IOException("HTTP " + status + " from " + url
                        + (errorBody.isEmpty() ? "" : ": " + errorBody));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), charset);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    String name = p.substring("charset=".length()).trim().replace("\"", "");
                    try {
                        return Charset.forName(name);
                    } catch (RuntimeException ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
