/*
 * Plain data holder for one promotion; all three fields start null.
 */
package com.huawei.ability.model;

public class PromoInfo {
    /**
     * 促销活动ID
     */
    public String id;
    /**
     * 促销活动名称
     */
    public String name;
    /**
     * 促销活动描述信息
     */
    public String desc;
}
