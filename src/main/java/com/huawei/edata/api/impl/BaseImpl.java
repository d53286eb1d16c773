package com.huawei.edata.api.impl;

import android.content.Context;

/**
 * Base implement class for edata sdk.
 * 
 */
public class BaseImpl {

    /**
     * Reference for StatLogic
     */
    protected StatLogic mStatLogic;

    /**
     * Reference for context
     */
    protected Context mContext;

    /**
     * construct function
     */
    public BaseImpl(StatLogic statLogic, Context context) {
        // Both references are stored as given, null included. Subclasses reach shared SDK state
        // through mStatLogic.
        this.mStatLogic = statLogic;
        this.mContext = context;
    }
}
