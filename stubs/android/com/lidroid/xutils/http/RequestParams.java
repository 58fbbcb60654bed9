// Replacement of xUtils' RequestParams, written from the app's calls: query-string parameters (sent on GET and POST),
// form body parameters (POST, UTF-8) and headers; null values are sent empty, null headers are skipped.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> query = new ArrayList<String[]>();
    private final List<String[]> body = new ArrayList<String[]>();
    private final List<String[]> headers = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[] {name, value});
    }

    public void addBodyParameter(String name, String value) {
        body.add(new String[] {name, value});
    }

    public void addHeader(String name, String value) {
        if (value != null) headers.add(new String[] {name, value});
    }

    /** For HttpUtils: the url with the query-string parameters appended. */
    public String appendQuery(String url) {
        String q = encode(query);
        return q.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + q;
    }

    /** For HttpUtils: the form body. */
    public String formBody() {
        return encode(body);
    }

    /** For HttpUtils: sets the headers on the connection. */
    public void applyHeaders(URLConnection c) {
        for (String[] h : headers) c.setRequestProperty(h[0], h[1]);
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : pairs) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
