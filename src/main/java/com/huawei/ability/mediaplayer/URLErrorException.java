/*
 * Checked exception for malformed URLs; getMessage returns the stored text, or null when none was
 * given.
 */
package com.huawei.ability.mediaplayer;

public class URLErrorException extends Exception {
	private String message;

	public URLErrorException() {
		super();
	}

	public URLErrorException(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
