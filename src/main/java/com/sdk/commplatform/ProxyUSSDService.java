/*
 * Runs as an ordinary Android Service that hosts a Service class loaded at runtime through the
 * static mClassLoader, and forwards each lifecycle callback to it by reflection. The first intent
 * that reaches onStartCommand, onBind or onRebind drives initService. initService builds a plugin
 * context, then launchTargetService loads the class named by EXTRA_CLASS, creates an instance and
 * injects this proxy and that context into it. Each Method found by reflection is cached by name
 * in mServiceLifecircleMethods, so later callbacks skip the lookup. The static class loader,
 * resources and error reporter are shared by every instance and are not assigned in this class.
 */
package com.sdk.commplatform;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.sdk.commplatform.framework.util.GAUtilsInterface;
import com.sdk.commplatform.framework.util.PluginContextWrapper;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Service的字节码不支持插件形式的调用
 * 
 * 纯代理类，不应该做任何的逻辑方面的处理
 * 
 * 将需要执行的方法转移到对应的插件Service里面
 */
public class ProxyUSSDService extends Service {

    private final static String TAG = "ProxyUSSDService";
    private String mClass;
    private String mDexPath;
    private Bundle mBundle;
    public static final String EXTRA_DEX_PATH = "extra.dex.path";
    /**
     * Intent extra holding the plugin class name; this is the only extra initService reads from
     * the intent.
     */
    public static final String EXTRA_CLASS = "extra.class";
    public static final String EXTRA_BUNDLE = "extra.bundle";
    public static final String FROM = "extra.from";
    public static final int FROM_EXTERNAL = 1;
    public static final int FROM_INTERNAL = 0;

    /**
     * Shared by all instances. While it is null, initService calls the platform's startCotext
     * before loading, and createContext passes it into the plugin context.
     */
    public static ClassLoader mClassLoader = null;
    public static Resources mResource = null;
    /**
     * Plugin object built by the no-argument constructor. The fallback reflective calls target it,
     * while cached methods target mRemoteService, which is the same object cast to Service.
     */
    private Object instance;
    /**
     * Stays null until loadClass succeeds; together with instance it decides whether initService
     * loads again.
     */
    private Class<?> localClass;

    /**
     * Optional error reporter; while it is null, submitCaughtException reports nothing.
     */
    public static GAUtilsInterface gaUtils = null;

    private Service mRemoteService;

    private Context dynamicContext;

    /**
     * Lifecycle Method objects keyed by callback name, e.g. "onBind"; putMethod keeps the first
     * non-null entry for each name.
     */
    private HashMap<String, Method> mServiceLifecircleMethods = new HashMap<String, Method>();

    /**
     * If loadClass succeeds but the constructor throws, localClass is set while instance stays
     * null, so initService tries again on the next intent; every exception is swallowed here.
     */
    private void getLocalClass(String className) {
        try {
            // 获取外部的普通的类的Class对象，并且创建它的对象
            localClass = mClassLoader.loadClass(className);
            Constructor<?> localConstructor = localClass.getConstructor();
            instance = localConstructor.newInstance();
            setRemoteService(instance);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载外部的service
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressWarnings("unchecked")
    protected void launchTargetService(String className) {

        Log.d(TAG, "launchTargetService");
        // 加载类
        try {
            getLocalClass(className);
            Log.d(TAG, "instance = " + instance);
            // 下面是反射实例原始类的方法
            try {
                Method setProxy = localClass.getDeclaredMethod("setService",
                        new Class[]{Service.class, String.class});
                setProxy.setAccessible(true);
                setProxy.invoke(instance, new Object[]{this, mDexPath});
            } catch (Exception e) {
                submitCaughtException(this.getApplicationContext(), e, true);
                e.printStackTrace();
            }
            // 在插件加载的Service里面设置Context
            try {
                Method setProxy = localClass.getDeclaredMethod(
                        "setDynamicContext", new Class[]{Context.class});
                setProxy.setAccessible(true);
                setProxy.invoke(instance, new Object[]{dynamicContext});
            } catch (Exception e) {
                submitCaughtException(this.getApplicationContext(), e, true);
                e.printStackTrace();
            }

            Method onStartCommand = null;
            try {
                onStartCommand = localClass.getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class);
                onStartCommand.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 存储该方法
            putMethod("onStartCommand", onStartCommand);

        } catch (Exception e) {
            submitCaughtException(this.getApplicationContext(), e, true);
            e.printStackTrace();
        }
    }

    /**
     * 远程Service,在外部的Service获取之后，对它进行赋值
     */
    protected void setRemoteService(Object service) {
        Log.d(TAG, "setRemoteService");
        try {
            mRemoteService = (Service) service;
        } catch (ClassCastException e) {
            submitCaughtException(this.getApplicationContext(), e, true);
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        int res = START_NOT_STICKY; // remote service不自动重启
        if (null != intent) {
            super.onStartCommand(intent, flags, startId);
            initService(intent);
        }

        Method onStartCommand = getMethod("onStartCommand");
        if(null != onStartCommand) {
            try {
                Log.d(TAG, "mRemoteService:"+mRemoteService);
                res = (int) onStartCommand.invoke(mRemoteService, intent, flags, startId);
            } catch (Exception e) {
                submitCaughtException(this.getApplicationContext(), e, true);
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Wraps the proxy in a context that resolves resources and classes through the static plugin
     * resources and class loader.
     */
    private Context createContext(Context service) {
        return PluginContextWrapper.constructContextWrapper(service, mResource, mClassLoader, "");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

        initService(intent);

        Method onRebind = getMethod("onRebind");
        if (null != onRebind) {
            try {
                onRebind.invoke(mRemoteService, intent);
            } catch (Exception e) {
                submitCaughtException(this.getApplicationContext(), e, true);
                e.printStackTrace();
            }
        } else {
            try {
                Method method = localClass.getDeclaredMethod("onRebind",
                        new Class[]{Intent.class});
                method.setAccessible(true);
                method.invoke(instance, new Object[]{intent});
                putMethod("onRebind", method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onUnbind(Intent intent) {
        boolean res = super.onUnbind(intent);
        Log.d(TAG, "onUnbind");
        Method onUnbind = getMethod("onUnbind");
        if (null != onUnbind) {
            try {
                res = (Boolean) onUnbind.invoke(mRemoteService, intent);
            } catch (Exception e) {
                submitCaughtException(this.getApplicationContext(), e, true);
                e.printStackTrace();
            }
        } else {
            try {
                Method method = localClass.getDeclaredMethod("onUnbind",
                        new Class[]{Intent.class});
                method.setAccessible(true);
                res = (Boolean) method.invoke(instance, new Object[]{intent});
                putMethod("onUnbind", method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        Method onDestroy = getMethod("onDestroy");
        if (null != onDestroy) {
            try {
                onDestroy.invoke(mRemoteService);
            } catch (Exception e) {
                submitCaughtException(this.getApplicationContext(), e, true);
                e.printStackTrace();
            }

        } else {
            try {
                Method method = localClass.getDeclaredMethod("onDestroy");
                method.setAccessible(true);
                method.invoke(instance);
                putMethod("onDestroy", method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        Method onCreate = getMethod("onCreate");
        if (null != onCreate) {
            try {
                onCreate.invoke(mRemoteService);
            } catch (Exception e) {
                submitCaughtException(this.getApplicationContext(), e, true);
                e.printStackTrace();
            }
        } else if (null != localClass) {
            try {
                Method method = localClass.getDeclaredMethod("onCreate");
                method.setAccessible(true);
                method.invoke(instance);
                putMethod("onCreate", method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the load sequence only while the plugin class or object is missing. For example, a
     * first onBind loads the plugin and a later onStartCommand goes straight to delegation.
     * dynamicContext is built before launchTargetService because that method injects it. If
     * EXTRA_CLASS is missing, nothing is loaded until an intent carries it.
     */
    private void initService(Intent intent) {
        if (null == localClass || null == instance) {
            mClass = intent.getStringExtra(EXTRA_CLASS);
            Log.d(TAG, "mClass=" + mClass + " mDexPath=" + mDexPath);
            // classLoader为空时重新初始化平台
            if (null == mClassLoader) {
                try {
                    Commplatform.getInstance().startCotext(
                            this.getApplicationContext());
                } catch (Exception e) {
                    submitCaughtException(this.getApplicationContext(), e,
                            true);
                    e.printStackTrace();
                }
            }

            mDexPath = SdkUtils.getSDKFilePath();
            dynamicContext = createContext(this);

            if (null != mClass) {
                launchTargetService(mClass);
                onCreate();
            }

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        initService(intent);
        IBinder iBinder = null;

        Method onBind = getMethod("onBind");
        if (null != onBind) {
            try {
                iBinder = (IBinder) onBind.invoke(mRemoteService, intent);
                Log.d(TAG, "onBind != null");
            } catch (Exception e) {
                submitCaughtException(this.getApplicationContext(), e, true);
                e.printStackTrace();
            }
        } else {
            try {
                Method method = localClass.getDeclaredMethod("onBind", new Class[]{Intent.class});
                method.setAccessible(true);
                Object res = method.invoke(instance, new Object[]{intent});
                if (null != res) {
                    iBinder = (IBinder) res;
                }
                putMethod("onBind", method);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return iBinder;
    }

    /**
     * Forwards to gaUtils when it is set; otherwise only the callers' own printStackTrace records
     * the failure.
     */
    private void submitCaughtException(Context context, Exception e,
                                       Boolean isFatal) {
        if (null != gaUtils) {
            gaUtils.SubmitCaughtException(context, e, true);
            e.printStackTrace();
        }
    }

    /**
     * Null methods are ignored, so a failed lookup is retried on the next callback; an existing
     * entry is never overwritten.
     */
    private void putMethod(String methodName, Method method) {
        if (null != mServiceLifecircleMethods && null != method && !mServiceLifecircleMethods.containsKey(methodName)) {
            mServiceLifecircleMethods.put(methodName, method);
        }
    }

    /**
     * Returns null for any name not yet cached, which sends callers to their reflective lookup
     * path.
     */
    private Method getMethod(String methodName) {
        Method method = null;
        if (null != mServiceLifecircleMethods && mServiceLifecircleMethods.containsKey(methodName)) {
            method = mServiceLifecircleMethods.get(methodName);
        }
        return method;
    }
}
