/*
 * Handles only DELETE requests that carry a body: it opens the connection itself, copies the
 * headers, writes the body, and wraps the status, headers and content in Volley's HttpResponse.
 */
package com.DalroVo.YoYo.Classes;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stack of every queue that sends DELETE: Volley's own HurlStack sends no body with DELETE,
 * and the server reads the ids from it. Other methods go through HurlStack unchanged.
 */
public class CustomHurlStack extends HurlStack {

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        // A DELETE without a body also falls through to HurlStack.
        if (request.getMethod() != Request.Method.DELETE || body == null) {
            return super.executeRequest(request, additionalHeaders);
        }
        HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setRequestMethod("DELETE");
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Request headers are set after the additional ones, so a request header with the same
        // name wins.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setRequestProperty("Content-Type", request.getBodyContentType());
        // This is required before getOutputStream, which refuses to open otherwise.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int code = connection.getResponseCode();
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, so that entry is skipped.
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    headers.add(new Header(header.getKey(), value));
                }
            }
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // For status 400 and up, getInputStream throws, so the body comes from the error stream,
        // which can be null when there is no body.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    content.write(buffer, 0, n);
                }
            }
        }
        // The whole body is buffered in memory before Volley sees it.
        return new HttpResponse(code, headers, content.toByteArray());
    }
}
