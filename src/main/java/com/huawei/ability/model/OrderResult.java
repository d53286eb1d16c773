package com.huawei.ability.model;

/** 
 * 订购返回信息
 * 
 */
public class OrderResult {

    /** 业务代码结果 */
    public String result;

    /** 业务代码的描述 */
    public String desc;

    /** 下载地址 */
    public String url;
}
