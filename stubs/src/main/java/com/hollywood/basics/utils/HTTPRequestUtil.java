/*
 * Replacement for com.hollywood.basics.utils.HTTPRequestUtil, the maker's own library (not
 * served), written for this project with only the member the app calls: sendJsonRequest posts
 * the JSON and returns the response body. A failure is thrown, and GenericAsyncTask turns it
 * into its ErrorMessageException reply.
 */
package com.hollywood.basics.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HTTPRequestUtil {

    /** POSTs json (UTF-8, application/json) to url and returns the response body. */
    public static String sendJsonRequest(String json, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
