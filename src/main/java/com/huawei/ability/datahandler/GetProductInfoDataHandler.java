/*
 * Builds getproductinfo.do request URLs and parses the UTF-8 XML reply into a Vector holding the
 * success code followed by one Product per product tag. parseData decodes the bytes and passes the
 * pull parser to parseXML, which looks only at start tags and fills each Product through setValue.
 * An error tag ends parsing and swaps the result for ErrorCodeTool.getFailedResult, and any
 * exception makes parseData return null.
 */
package com.huawei.ability.datahandler;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.Product;
import com.huawei.ability.urlencoder.URLEncoder;
import com.huawei.ability.utils.ConstValue;
import com.huawei.ability.utils.ErrorCodeTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * parse getproductinfo data
 */
public final class GetProductInfoDataHandler extends DataHandler {

    /**
     * Private constructor blocks instantiation; every member here is static.
     */
    private GetProductInfoDataHandler() {
    }

    /**
     * query product
     * 
     * @param productID
     * @param filter
     * @param subcontentId
     * @return url
     */
    public static String getUrl(String productID, String filter,
            String subcontentId) {
        StringBuffer sb = new StringBuffer(serverAddress);

        // Parameters appear as productid, filter, subcontentid, each encoded, then the addLang(1)
        // and addSid(1) suffixes.
        sb.append("/esg/getproductinfo.do?")
                .append("&productid=").append(URLEncoder.encode(productID))
                .append("&filter=").append(URLEncoder.encode(filter)).append(
                        "&subcontentid=").append(
                        URLEncoder.encode(subcontentId)).append(addLang(1))
                .append(addSid(1));

        return sb.toString();
    }

    /**
     * 
     * get ProductInfo URL convenient for create SDPC06
     * 
     * @param filter
     * @param subcontentId
     * @param type
     * @return String
     */
    public static String getSDPC06Url(String filter, String subcontentId,
            String type) {
        StringBuffer sb = new StringBuffer(serverAddress);

        // Unlike getUrl, this form sends no productid and adds a type parameter after
        // subcontentid.
        sb.append("/esg/getproductinfo.do?");
        sb.append("&filter=").append(URLEncoder.encode(filter));
        sb.append("&subcontentid=").append(URLEncoder.encode(subcontentId));
        sb.append("&type=").append(URLEncoder.encode(type));
        sb.append(addLang(1));
        sb.append(addSid(1));
        return sb.toString();
    }

    /**
     * Parses the UTF-8 xml response; returns null if parsing fails.
     */
    public static Vector parseData(byte[] xmlData) {
        KXmlParser parser = new KXmlParser();
        Vector res = null;

        try {
            // The Reader fixes the decoding to UTF-8 regardless of the XML prolog.
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(
                    xmlData), "UTF-8"));
            res = parseXML(parser);
        } catch (Exception ex) {

        }

        // Null whenever parsing throws, for example on malformed XML or null xmlData.
        return res;
    }

    /**
     * 
     * [Descrip] Builds the result Vector: the result code followed by the products.
     */
    private static Vector parseXML(KXmlParser parser)
            throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        Vector productList = new Vector();
        // Products follow the code at indexes 1 to n in document order; a reply with no product
        // tags yields only the code.
        productList.addElement(ConstValue.OPERATOR_SUCCESS);
        Product product = null;
        String tagName = "";
        String key = "";
        String value = "";
        boolean succ = true;

        // Only start tags are handled, so text content between tags is never read.
        while (eventType != XmlPullParser.END_DOCUMENT && succ) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                tagName = parser.getName();
                // The loop exits right after this event, so products collected earlier are
                // discarded.
                if ("error".equals(tagName)) {
                    succ = false;
                }

                // Product tags without attributes are skipped entirely.
                if ("product".equals(tagName) && parser.getAttributeCount() >= 1) {
                    product = new Product();

                    int n = parser.getAttributeCount();

                    for (int i = 0; i < n; i++) {
                        key = parser.getAttributeName(i);
                        // Values are trimmed but, unlike the content handler, not passed through
                        // translateSpecialChar.
                        value = parser.getAttributeValue(i).trim();
                        setValue(key, value, product);
                    }

                    // Added even if none of its attributes matched a known key, leaving those
                    // fields at their defaults.
                    productList.addElement(product);
                }

                break;
            default:
            }

            eventType = parser.next();
        }

        if (!succ) {
            // Replaces the whole list, dropping the success code and any products already parsed.
            productList = ErrorCodeTool.getFailedResult(parser);
        }

        return productList;
    }

    /**
     * 
     * [Descrip] Sets the field matching the key. [Input] key value product
     */
    private static void setValue(String key, String value, Product product) {
        // Unknown keys are ignored, and a repeated key keeps the last value since attributes are
        // applied in order.
        if ("productid".equals(key)) {
            product.productID = value;
        } else if ("productname".equals(key)) {
            product.productName = value;
        } else if ("productdesc".equals(key)) {
            product.productDesc = value;
        } else if ("status".equals(key)) {
            product.status = value;
        } else if ("ptype".equals(key)) {
            product.pType = value;
        }
    }

}
