// Replacement of xUtils' HttpException, written from the app's calls: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(int code, String msg) {
        super(msg == null ? "HTTP " + code : msg);
    }

    public HttpException(Throwable cause) {
        super(cause.toString(), cause);
    }
}
