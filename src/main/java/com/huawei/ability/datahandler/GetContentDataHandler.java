/*
 * Builds the getcontentinfo.do request URL and turns the UTF-8 XML reply into a Vector holding the
 * success code and then one Content. parseData decodes the bytes and hands the pull parser to
 * parseXML, which walks the events. Attributes of contentinfo, buytype and attach tags go through
 * doAllSetValue, and text content goes to setValue under the name of the enclosing start tag. An
 * error tag stops the walk and replaces the result with ErrorCodeTool.getFailedResult, and any
 * exception makes parseData return null.
 */
package com.huawei.ability.datahandler;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.AttachInfo;
import com.huawei.ability.model.BuyTypeInfo;
import com.huawei.ability.model.Content;
import com.huawei.ability.urlencoder.URLEncoder;
import com.huawei.ability.utils.ConstValue;
import com.huawei.ability.utils.ErrorCodeTool;
import com.huawei.ability.utils.StringProcess;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * parse getcontentinfo.do GetContentDataHandler data parser
 */
public final class GetContentDataHandler extends DataHandler {
    /**
     * Private constructor blocks instantiation; every member here is static.
     */
    private GetContentDataHandler() {
    }

    /**
     * get url
     * 
     * @param contentID
     * @param contentType
     * @param sender
     * @return String
     */
    public static String getUrl(String contentID, String contentType,
            String sender) {
        StringBuffer sb = new StringBuffer(serverAddress);
        // The query lists contentid, contenttype and sender in that order, each value passed
        // through URLEncoder.encode, followed by whatever addLang(1) and addSid(1) return.
        sb.append("/esg/getcontentinfo.do?").append("contentid=").append(
                URLEncoder.encode(contentID)).append("&contenttype=").append(
                URLEncoder.encode(contentType)).append("&sender=").append(
                URLEncoder.encode(sender)).append(addLang(1)).append(addSid(1));

        return sb.toString();
    }

    /**
     * Parses the UTF-8 xml response; returns null if parsing fails.
     */
    public static Vector parseData(byte[] xmlData) {
        KXmlParser parser = new KXmlParser();
        Vector res = null;

        try {
            // Because a Reader is given, the text is decoded as UTF-8 whatever encoding the XML
            // prolog names.
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(
                    xmlData), "UTF-8"));
            res = parseXML(parser);

        } catch (Exception ex) {
        }

        // Stays null when anything throws, including malformed XML or a null xmlData, so callers
        // must check for null before reading index 0.
        return res;
    }

    private static Vector parseXML(KXmlParser parser) throws IOException,
            XmlPullParserException {
        Vector contentInfo = new Vector();
        // Index 0 is the result code; the Content is appended at index 1 only if no error tag was
        // seen.
        contentInfo.addElement(ConstValue.OPERATOR_SUCCESS);
        Content content = new Content();
        // Created up front so each buytype tag can be appended without a null check.
        content.buyTypeInfoList = new Vector();
        int eventType = parser.getEventType();
        BuyTypeInfo buyTypeInfo = null;
        // Holds the latest start tag's name until its end tag resets it to "", so text after a
        // closing tag maps to key "" and sets nothing.
        String tagName = "";
        String value = "";
        boolean succ = true;

        // After an error tag sets succ to false, next() still runs once, so getFailedResult
        // receives the parser one event past the error start tag.
        while (eventType != XmlPullParser.END_DOCUMENT && succ) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                tagName = parser.getName();
                if ("error".equals(tagName)) {
                    succ = false;
                }
                if ("contentinfo".equals(tagName)
                        && parser.getAttributeCount() >= 1) {
                    // buyTypeInfo is null here, so a title attribute lands in content.title.
                    doAllSetValue(parser, content, null);
                } else if ("buytype".equals(tagName)
                        && parser.getAttributeCount() >= 1) {
                    // Each buytype gets its own BuyTypeInfo, which receives title and the
                    // buytype-only keys, while keys like contentid still update the shared
                    // Content.
                    buyTypeInfo = new BuyTypeInfo();
                    doAllSetValue(parser, content, buyTypeInfo);
                    content.buyTypeInfoList.addElement(buyTypeInfo);
                } else if ("attach".equals(tagName)
                        && parser.getAttributeCount() >= 1) {
                    // Must exist before pictype, picurl or lyricurl are set; a second attach tag
                    // replaces the first.
                    content.attachInfo = new AttachInfo();
                    doAllSetValue(parser, content, null);
                }

                break;
            case XmlPullParser.TEXT:
                // Text gets the same trim and special-character translation as attribute values,
                // and is always applied with no BuyTypeInfo, so text titles go to content.title.
                value = StringProcess
                        .translateSpecialChar(parser.getText().trim());
                setValue(tagName, value, content, null);
                break;
            case XmlPullParser.END_TAG:
                tagName = "";
                break;
            default:
            }

            eventType = parser.next();
        }

        if (succ) {
            contentInfo.addElement(content);
        } else {
            contentInfo = ErrorCodeTool.getFailedResult(parser);
        }

        return contentInfo;
    }

    /**
     * Applies attributes in document order, so a repeated key keeps the last value.
     */
    private static void doAllSetValue(KXmlParser parser, Content content,
            BuyTypeInfo buyTypeInfo) {
        String key;
        String value;
        int n = parser.getAttributeCount();

        for (int i = 0; i < n; i++) {
            key = parser.getAttributeName(i);
            value = StringProcess.translateSpecialChar(parser
                    .getAttributeValue(i).trim());
            setValue(key, value, content, buyTypeInfo);
        }
    }

    /**
     * [Descrip] Sets the field matching the key. [Input] key,value,content,buyTypeInfo
     */
    private static void setValue(String key, String value, Content content,
            BuyTypeInfo buyTypeInfo) {
        // These four fields are checked on every call regardless of buyTypeInfo; a non-matching
        // key writes the old value back.
        content.contentID = "contentid".equals(key) ? value : content.contentID;
        content.contentType = "contenttype".equals(key) ? value
                : content.contentType;
        content.catalogID = "catalogid".equals(key) ? value : content.catalogID;
        content.info = "info".equals(key) ? value : content.info;
        if ("title".equals(key)) {
            if (buyTypeInfo == null) {
                content.title = value;
            } else {
                buyTypeInfo.title = value;
            }
        } else if ("singer".equals(key)) {
            content.singer = value;
        } else if ("pictype".equals(key)) {
            // The attach keys assume content.attachInfo was already created by an attach tag.
            content.attachInfo.picType = value;
        } else if ("picurl".equals(key)) {
            content.attachInfo.picUrl = value;
        } else if ("lyricurl".equals(key)) {
            content.attachInfo.lyricUrl = value;
            // lyricurl is stored twice, on the AttachInfo and directly on the Content.
            content.lyricUrl = value;
        }

        else if ("subcontentid".equals(key)) {
            // Keys from here down write to buyTypeInfo, so they are only valid when called for a
            // buytype tag, where it is non-null.
            buyTypeInfo.subcontentID = value;
        } else if ("srctype".equals(key)) {
            buyTypeInfo.srcType = value;
        } else if ("saletype".equals(key)) {
            buyTypeInfo.saleType = value;
        } else if ("productid".equals(key)) {
            buyTypeInfo.productID = value;
        } else if ("desc".equals(key)) {
            buyTypeInfo.description = value;
        } else if ("ptype".equals(key)) {
            buyTypeInfo.pType = value;
        } else if ("preview".equals(key)) {
            buyTypeInfo.preview = value;

        }
        else if ("promoid".equals(key)) {
            buyTypeInfo.promoid = value;
        } else if ("promo".equals(key)) {
            buyTypeInfo.promo = value;
        } else if ("promodesc".equals(key)) {
            buyTypeInfo.promodesc = value;
        } else if ("demo".equals(key)) {
            buyTypeInfo.demo = value;
        } else if ("drmdesc".equals(key)) {
            buyTypeInfo.drmdesc = value;
        }
    }

}
