/*
 * Builds a Context whose resources, assets and class loader come from the arguments, while every
 * other call goes to the base context.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 插件的Context：资源与类加载器取插件自己的
 */
public final class PluginContextWrapper {

    public static Context constructContextWrapper(Context base, final Resources resources,
            final ClassLoader classLoader, String name) {
        // An anonymous subclass, so each call returns a new wrapper object. The name argument is
        // not used.
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public AssetManager getAssets() {
                // Assets are taken from the given resources, so resource and asset lookups agree
                // with each other.
                return resources.getAssets();
            }

            @Override
            public ClassLoader getClassLoader() {
                return classLoader;
            }
        };
    }

}
