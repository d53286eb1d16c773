package com.huawei.ability.http;

import java.util.HashMap;

/**
 * The caller fills this holder. HttpSender rejects a null httpUrl, turns a null httpMethod into
 * POST and sends JSON Content-Type when httpHead is null.
 */
public class HttpRequest {
	public Object invoker;

	// http request url
	public String httpUrl;
	
	// http proxy address
	public String proxyAddr;

	// http request head
	public HashMap<String, String> httpHead;

	// http request method: POST or GET
	public String httpMethod;

	// http request body
	public String httpBody;

	@Override
	public String toString() {
		return "HttpRequest [httpUrl=" + httpUrl + ", httpHead="
				+ httpHead + ", httpMethod=" + httpMethod + ", httpBody="
				+ httpBody + "]";
	}
}
