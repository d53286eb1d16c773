/*
 * A one-method callback that takes a context, a caught exception and a fatal flag. Implementations
 * are supplied from outside this code.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;

/**
 * 插件传入的GA上报接口
 */
public interface GAUtilsInterface {

    void SubmitCaughtException(Context context, Exception e, boolean isFatal);

}
