// Replacement of xUtils' DbException, written from the app's calls: a failure of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
