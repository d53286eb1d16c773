/*
 * Plain holder for one purchase option: its type, title, preview, promotion, DRM text and product
 * IDs. Fields without initialisers start null and the rest start empty.
 */
package com.huawei.ability.model;

public class BuyTypeInfo {
    public String pType = "";
    public String saleType;
    public String title;
    public String description;
    public String preview = "";
    public String demo = "";
    public String promoid = "";
    public String promo = "";
    public String promodesc = "";
    public String srcType;
    public String drmdesc = "";
    public String productID;
    public String subcontentID;

}
