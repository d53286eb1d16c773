/*
 * Plain holder for an application's key, version and store details; every field is a public String
 * initialised to the empty string.
 */
package com.huawei.ability.model;

public class AppInfo {
    public String appkey = "";
    public String vCode = "";
    public String vName = "";
    public String mandatoryUpdate = "";

    public String contentCode = "";
    public String commentsCount = "";
    public String price = "";
    public String productID = "";
    public String developer = "";
    public String markCount = "";
    public String avgMark = "";
    public String categoryID = "";
}
