// Stand-in for the platform SDK's Commplatform (billing and sign-in run by a server that is not to be had).
// It keeps its orders in memory and answers unpaid: only markPaid, which a test calls itself, makes an order paid.
// Its product list is skus.txt beside this file. startCotext installs the plug-in package (raw resource gamesdk);
// the stand-in's plug-in classes live in the app, so the proxies get the app's own class loader and resources.
package com.sdk.commplatform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.BuyInfo;
import com.sdk.commplatform.entry.SkuDetail;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Commplatform {
	private static final String TAG = "Commplatform";
	private static final String SDK_VERSION = "3.0.1";
	private static Commplatform instance = null;

	private AppInfo appInfo = null;
	private final Set<String> orders = new HashSet<String>(); // 发起过支付的订单
	private final Set<String> paidOrders = new HashSet<String>(); // 已支付的订单

	public static synchronized Commplatform getInstance() {
		if (instance == null) {
			instance = new Commplatform();
		}
		return instance;
	}

	public void startCotext(Context context) throws IOException {
		SdkUtils.init(context, "gamesdk", SDK_VERSION);
		ProxyCheckPayService.mClassLoader = ProxyServicePlusB.mClassLoader = ProxyServicePlusC.mClassLoader
				= ProxyUSSDService.mClassLoader = context.getClassLoader();
		ProxyCheckPayService.mResource = ProxyServicePlusB.mResource = ProxyServicePlusC.mResource
				= ProxyUSSDService.mResource = context.getResources();
	}

	public void Init(int nOrientation, AppInfo info, CallbackListener<Integer> listener) {
		try {
			startCotext(info.getCtx());
		} catch (IOException e) {
			Log.e(TAG, "plug-in install failed", e);
			listener.callback(ErrorCode.COM_PLATFORM_FAILED, ErrorCode.COM_PLATFORM_FAILED);
			return;
		}
		appInfo = info;
		Log.i(TAG, "Init appId=" + info.getAppId() + " appKey=" + info.getAppKey());
		listener.callback(ErrorCode.COM_PLATFORM_SUCCESS, ErrorCode.COM_PLATFORM_SUCCESS);
	}

	public void SetDebugMode(Context ctx, boolean mode, int screenOrientation, int uiFlags) {
		Log.i(TAG, "SetDebugMode " + mode);
	}

	public int getSkuDetails(Context ctx, CallbackListener<List<SkuDetail>> listener) {
		List<SkuDetail> list = new ArrayList<SkuDetail>();
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(Commplatform.class.getResourceAsStream("skus.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				SkuDetail sku = new SkuDetail();
				sku.productId = f[0];
				sku.title = f[1];
				sku.description = f[2];
				sku.price_amount = Double.parseDouble(f[3]);
				sku.price_currency_code = f[4];
				sku.price = f[3] + " " + f[4];
				list.add(sku);
			}
			reader.close();
		} catch (IOException e) {
			listener.callback(ErrorCode.COM_PLATFORM_ERROR_UNKNOWN, null);
			return ErrorCode.COM_PLATFORM_ERROR_UNKNOWN;
		}
		listener.callback(ErrorCode.COM_PLATFORM_SUCCESS, list);
		return ErrorCode.COM_PLATFORM_SUCCESS;
	}

	/** The pay page answers later, on the main thread, as the user leaves it. */
	public int UniPay(final BuyInfo info, Context ctx, final MiscCallbackListener.OnPayProcessListener listener) {
		final boolean initialised = appInfo != null;
		orders.add(info.getSerial());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!initialised) {
					listener.finishPayProcess(ErrorCode.COM_PLATFORM_FAILED);
				} else if (paidOrders.contains(info.getSerial())) {
					listener.finishPayProcess(ErrorCode.COM_PLATFORM_SUCCESS);
				} else {
					listener.finishPayProcess(ErrorCode.COM_PLATFORM_ERROR_PAY_FAILURE);
				}
			}
		});
		return ErrorCode.COM_PLATFORM_SUCCESS;
	}

	public void checkPaySuccess(String orderId, Context ctx, CallbackListener<Boolean> listener) {
		if (paidOrders.contains(orderId)) {
			listener.callback(ErrorCode.COM_PLATFORM_SUCCESS, true);
		} else if (orders.contains(orderId)) {
			listener.callback(ErrorCode.COM_PLATFORM_ERROR_PAY_FAILURE, false);
		} else {
			listener.callback(ErrorCode.COM_PLATFORM_ERROR_UNEXIST_ORDER, false);
		}
	}

	/** Only a test calls this: the user has paid the order with this serial. */
	public void markPaid(String serial) {
		orders.add(serial);
		paidOrders.add(serial);
	}

	public void gameResumeOrExit(Context activity, final CallbackListener<Integer> cancelCb,
			final CallbackListener<Integer> softpayCb) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						softpayCb.callback(ErrorCode.COM_PLATFORM_SUCCESS, which);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelCb.callback(ErrorCode.COM_PLATFORM_ERROR_CANCEL, which);
					}
				})
				.show();
	}

	public void destroy() {
		Log.i(TAG, "destroy");
		appInfo = null;
	}
}
