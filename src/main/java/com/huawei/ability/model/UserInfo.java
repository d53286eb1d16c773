/*
 * User profile fields together with an operation result code and description; every field is a
 * public String initialised empty.
 */
package com.huawei.ability.model;

public class UserInfo {
    public String operResultCode = "";
    public String operDesc = "";

    public String msisdn = "";
    public String msisdn_fr = "";
    public String nickName = "";
    public String email = "";
    public String portrait = "";
    public String gender = "";
    public String birthday = "";
    public String noTrespass = "";

}
