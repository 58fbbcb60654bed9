// Replacement of xUtils' ResponseInfo, written from the app's calls: the result of a successful request
// (the body as text for send, the written File for download).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
