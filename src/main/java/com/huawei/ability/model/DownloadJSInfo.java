/*
 * Holds one downloadable service entry: identity, version, icon, provider, size, description,
 * download URL and store codes. isSuccess starts true and the strings start empty.
 */
package com.huawei.ability.model;

/** 
 * 认证返回允许下载JS信息
 * 
 */
public class DownloadJSInfo {

    public String serviceId = "";
    public String serviceName = "";
    public String version = "";
    public String iconurl = "";
    public String servicetype = "";
    public String spname = "";
    public String size = "";
    public String desc = "";
    public String downloadUrl = "";
    public boolean isSuccess = true;
    public String appkey = "";
    public String vcode = "";
    public String contentcode = "";
    public String productId = "";
}
