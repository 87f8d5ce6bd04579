/*
 * Sends one URL-encoded form post over HttpURLConnection and returns the reply body as text,
 * turning every failure into a null result.
 */
package com.testin.agent.upload;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class HttpUtil {

    /**
     * Posts body as the form field named field. Returns the reply's text, or null when the post
     * fails.
     */
    static String post(String url, String body, String field, int timeoutMs) {
        // Declared outside the try so that finally can disconnect even when a later step throws.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // For example, field "data" with body {"a":1} is sent as data=%7B%22a%22%3A1%7D.
            out.write((field + "=" + URLEncoder.encode(body, "UTF-8")).getBytes("UTF-8"));
            out.close();
            // getInputStream throws for 4xx and 5xx statuses, so error replies also return null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
