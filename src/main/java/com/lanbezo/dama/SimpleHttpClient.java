/*
 * Opens a URL and returns its response stream, which the caller must close.
 */
package com.lanbezo.dama;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SimpleHttpClient {

	/**
	 * 描述：GET请求，返回响应体
	 */
	public static InputStream getStream(String url) throws IOException {
		return new URL(url).openStream();
	}
}
