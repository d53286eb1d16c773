package com.huawei.edata.api.impl;

import com.huawei.edata.api.IStatLogic;

/**
 * StatLogic factory class.
 *
 */
public class StatSDK {

    /**
     * Create edata sdk instance
     *
     * @return edata sdk instance
     */
    public static IStatLogic create() {
        // Each call returns a new, uninitialised instance; init must run on it before the other
        // calls have any effect.
        return new StatLogic();
    }
}
