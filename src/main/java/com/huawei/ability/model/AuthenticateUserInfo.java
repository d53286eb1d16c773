/*
 * Authentication outcome: a status code and text, plus user and app details that are null until
 * set.
 */
package com.huawei.ability.model;

public class AuthenticateUserInfo {
    public String operResultCode = "";
    public String operDesc = "";

    public UserInfo userInfo = null;
    public AppInfo appInfo = null;

}
