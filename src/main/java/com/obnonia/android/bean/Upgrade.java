/*
 * Response model for an upgrade check: URL, file size, content text, version, and the internal
 * flag described beside it.
 */
package com.obnonia.android.bean;

import java.io.Serializable;

public class Upgrade implements Serializable {
	private static final long serialVersionUID = 1L;
	public int retcode;

    public Data data;

    public class Data {
        public String url;

        public String filesize;
        public String content;
        // 1 必须升级 0 手动升级
        public int internal;
        public String version;

    }
}
