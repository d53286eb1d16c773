/*
 * Reduces an XML server reply to a status code and a message. parseXML walks a pull parser: text
 * inside an info element means success, and otherwise the errcode and errdesc texts make a
 * failure. getOperatorResult feeds it UTF-8 bytes, getFailedResult wraps the message in a Vector,
 * and getErrorDesc swaps codes starting with 1 or 2 for Locale's failed text.
 */
package com.huawei.ability.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ErrorCodeTool {
	
	private ErrorCodeTool() {
	}
	
	/**
	 * @param xml KXmlParser
	 * @return Vector
	 */
	public static Vector getFailedResult(KXmlParser xml) {

		Vector messages = new Vector();
		messages.addElement(ConstValue.OPERATOR_FAILED);
		try {
			String[] result = parseXML(xml);
			// If parsing throws, the Vector holds only the failed code, so callers must check its
			// size before reading element 1.
			messages.addElement(result[1]);
		} catch (Exception e) {
		}
		return messages;
	}

	/**
	 * for recommendSrv, operatorSrv, login CallBack
	 * 
	 * @param data byte[]
	 * @return String[]{success or failed, message}
	 */
	public static String[] getOperatorResult(byte[] data) {

		KXmlParser xml = new KXmlParser();
		String[] result = null;

		try {
			InputStream is = new ByteArrayInputStream(data);
			Reader r = new InputStreamReader(is, "UTF-8");
			xml.setInput(r);
			result = parseXML(xml);

		} catch (Exception e) {
		}
		// Null when the bytes cannot be decoded or parsed.
		return result;
	}

	private static String[] parseXML(KXmlParser xml)
		throws IOException, XmlPullParserException {

		int event = xml.getEventType();
		String curTag = "";
		String text = "";
		String errCode = "";
		String errDesc = "";
		boolean success = false; // success or failed
		// Stops at the first text inside info, and that trimmed text becomes the success message.
		while (event != XmlPullParser.END_DOCUMENT && (!success)) {
			switch (event) {
			case XmlPullParser.START_TAG:
				curTag = xml.getName();
				break;
			case XmlPullParser.TEXT:
				text = xml.getText().trim();
				if ("info".equals(curTag)) {
					success = true;
				} else if ("errcode".equals(curTag)) {
					errCode = text;
					success = false;
				} else if ("errdesc".equals(curTag)) {
					errDesc = text;
				}

				break;
			case XmlPullParser.END_TAG:
				curTag = "";
				break;
			}
			event = xml.next();
		}

		String[] result = new String[2];
		if (success) {
			result[0] = ConstValue.OPERATOR_SUCCESS;
			result[1] = text;
		} else {
			result[0] = ConstValue.OPERATOR_FAILED;
			result[1] = getErrorDesc(errCode, errDesc);
		}
		return result;
	}
	
	public static String getErrorDesc(String errorCode,String errorDesc)
	{
		// For example errcode 2001 yields Locale.getResource("failed"), which is empty until
		// Locale.init has loaded strings; an empty errcode returns errorDesc.
		if (errorCode.startsWith("1") || errorCode.startsWith("2")) {
            return Locale.getResource("failed");
		} else {
			return errorDesc;
		}
	}

}
