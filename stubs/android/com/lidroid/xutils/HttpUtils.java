// Replacement of xUtils' HttpUtils, written from the app's calls: real HTTP through HttpURLConnection on a shared
// background executor; onStart, then exactly one of onSuccess (status < 300; the UTF-8 body, or the downloaded File)
// or onFailure (HttpException with the status, or the I/O error), all on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        request(method, url, params, null, callBack);
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        request(HttpRequest.HttpMethod.GET, url, null, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void request(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
            RequestCallBack<T> callBack) {
        if (url == null) throw new IllegalArgumentException("url may not be null");
        Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) callBack.onStart();
        else main.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            try {
                T result = (T) fetch(method, url, params, target);
                main.post(() -> callBack.onSuccess(new ResponseInfo<T>(result)));
            } catch (HttpException e) {
                main.post(() -> callBack.onFailure(e, e.getMessage()));
            }
        });
    }

    /** Percent-encodes the UTF-8 bytes of non-ASCII characters and spaces, which a request line can't hold. */
    private static String ascii(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            sb.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return sb.toString();
    }

    private static Object fetch(HttpRequest.HttpMethod method, String url, RequestParams params, File target)
            throws HttpException {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(ascii(params == null ? url : params.appendQuery(url))).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestMethod(method.name());
            if (params != null) params.applyHeaders(c);
            if (method == HttpRequest.HttpMethod.POST) {
                byte[] body = (params == null ? "" : params.formBody()).getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            if (code >= 300) throw new HttpException(code, c.getResponseMessage());
            try (InputStream in = c.getInputStream()) {
                if (target == null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                File dir = target.getAbsoluteFile().getParentFile();
                if (dir != null) dir.mkdirs();
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return target;
            }
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(e);
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
