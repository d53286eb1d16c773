/*
 * Copies bytes between arrays by passing straight through to System.arraycopy, so its bounds
 * checks and overlap handling apply.
 */
package com.huawei.ability.utils;

public final class Arrays {

    private Arrays() {
    }

    public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}
