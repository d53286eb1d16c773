/*
 * Value holder for one widget's placement: its id, order index, page and x/y position, with a
 * delimited text form and a field-by-field comparison.
 */
package com.huawei.ability.storage;

/**
 * Widget placement profile.
 *
 */
public class Profile {

    public int pageID = 0;// 页面编号

    public int i_x = 0;// 位置x

    public int i_y = 0;// 位置y

    public int index = 0;// 序号

    public String widgetID = "";

    public Profile(String widgetId, int aindex, int page, int x, int y) {

        widgetID = widgetId;
        index = aindex;
        pageID = page;
        i_x = x;
        i_y = y;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The format is index::widgetID::pageID::x::y::;; so index 0 of widget w on page 1 at
        // (5,7) gives 0::w::1::5::7::;;
        sb.append(index)//
                .append("::").append(widgetID)//
                .append("::").append(pageID)//
                .append("::").append(i_x)//
                .append("::").append(i_y).append("::").append(";;");
        return sb.toString();

    }

    public boolean equals(Profile other) {
        // A null argument gives false; otherwise all five fields must match.
        return (other == null) ? false : other.widgetID.equals(widgetID)
                && (index == other.index && pageID == other.pageID
                        && i_x == other.i_x && i_y == other.i_y);
    }

}
