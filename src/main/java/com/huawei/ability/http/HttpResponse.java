package com.huawei.ability.http;

import java.util.HashMap;

public class HttpResponse {
	// HTTP_EXCEPTION means an exception occurred while sending the request
	interface ErrorCode {
		/**
		 * These values lie outside the three-digit HTTP status range, so they cannot be mistaken
		 * for a server status. httpCode stays 0 until something is written.
		 */
		public final static long INVALID_REQUEST = 1001;
		public final static long HTTP_EXCEPTION = 1002;
	}

	// http status code, or an ErrorCode value on failure
	public long httpCode;

	public HashMap<String, String> httpHead;
	public byte[] httpBody;

	@Override
	public String toString() {
		return "HttpResponse [httpCode=" + httpCode + ", httpBody="
				+ httpBody + "]";
	}
}
