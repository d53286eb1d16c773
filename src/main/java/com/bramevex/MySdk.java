/*
 * Connects a Unity game to the platform payment SDK through one shared instance that is created on
 * first use. InitSDK stores the context, starts the platform and, once that succeeds, caches the
 * product list that My_Pay searches by product id. Each purchase gets a random UUID serial and is
 * written to the local order table before the platform pay call. Any failure code deletes that
 * row, while a success sends the product id to Unity. FillOrders re-checks every row still in the
 * table, so InitSDK must have set m_context first. The static methods forward to the shared
 * instance.
 */
package com.bramevex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.database.OrderTableAdapter;
import com.sdk.commplatform.CallbackListener;
import com.sdk.commplatform.Commplatform;
import com.sdk.commplatform.CommplatformInterface;
import com.sdk.commplatform.ErrorCode;
import com.sdk.commplatform.MiscCallbackListener;
import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.BuyInfo;
import com.sdk.commplatform.entry.SkuDetail;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MySdk {
	/**
	 * Read only inside the Init success callback, so RunningMode must run before that callback
	 * fires to change the debug mode sent to the platform.
	 */
	public boolean m_bIsDebug = false;				//区分是测试还是发布版本BOOL
	public Context m_context = null;				//显示用
	public List<SkuDetail> m_skuDetails = null;		//商品表

	
	/**
	 * Set only by a successful UniPay result and cleared by DeletSuccessInfo; a newer success
	 * overwrites it.
	 */
	public String m_orderId = null;					//上次支付成功的订单ID
	private static MySdk _instance = null;
	/**
	 * OnBackKeyDown casts this to UnityPlayerActivity, so the object given to SetObject must be
	 * that activity or the cast throws.
	 */
	public Object m_unityObject = null;
	/**
	 * The pay callback reads this field when the result arrives, so it delivers whichever product
	 * id My_Pay stored most recently.
	 */
	public String m_AndroidSKU;

	/**
	 * 获取实例
	 *
	 */
	public static MySdk Getinstance() {
		if (_instance == null) {
			_instance = new MySdk();
		}
		return _instance;
	}

	/**
	 * 检测订单是否支付成功
	 *
	 * @param buyInfo
	 *            订单信息
	 */
	private void checkPay(final BuyInfo buyInfo) {
		// Only a success result delivers the product. Unknown-order, pay-failure and server-error
		// results just drop the row. A submitted-but-pending result or any other code leaves the
		// row in place, so the next FillOrders checks it again.
		Commplatform.getInstance().checkPaySuccess(buyInfo.getSerial(), m_context,
				new CallbackListener<Boolean>() {
					@Override
					public void callback(int flag, Boolean info) {
					if (flag == ErrorCode.COM_PLATFORM_SUCCESS) {
						PutProps(buyInfo.getProductId());
						OrderTableAdapter.deleteByOrderId(m_context, buyInfo.getSerial());
					} else if (flag == ErrorCode.COM_PLATFORM_ERROR_UNEXIST_ORDER) {
						OrderTableAdapter.deleteByOrderId(m_context, buyInfo.getSerial());
					} else if (flag == ErrorCode.COM_PLATFORM_ERROR_PAY_FAILURE) {
						OrderTableAdapter.deleteByOrderId(m_context, buyInfo.getSerial());
					} else if (flag == ErrorCode.COM_PLATFORM_ERROR_SERVER_RETURN_ERROR) {
						OrderTableAdapter.deleteByOrderId(m_context, buyInfo.getSerial());
					} else if (flag == ErrorCode.COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED) {
						Toast.makeText(m_context, "COM_PLATFORM_ERROR_PAY_REQUEST_SUBMITTED", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(m_context, "unknown", Toast.LENGTH_SHORT).show();
					}
					}
				});
	}

	/**
	 * 初始化SDK(全局只能初始化一次)
	 *
	 * @param appid
	 *            平台分配的游戏id
	 * @param appkey
	 *            平台分配的游戏key
	 *
	 */
	public void InitSDK(int appid, String appkey, Context _context) {
		//输出当前代理配置
		ProxySelector defaultProxySelector = ProxySelector.getDefault();
		// Logs the first proxy the default selector returns for a fixed http address; a
		// URISyntaxException leaves the list null and skips the log.
		List<Proxy> list = null;
		try {
			list = defaultProxySelector.select(new URI("http://www.google.it"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			Proxy proxy = list.get(0);
			Log.e("SDK_ERROR", "Current Proxy Configuration: " + proxy.toString());
		}

		// Stored before Init because the init callbacks and every later SDK and order-table call
		// use this context.
		m_context = _context;
		//属性定义
		AppInfo appInfo = new AppInfo();
		//载入ID
		appInfo.setAppId(appid);
		//载入KEY
		appInfo.setAppKey(appkey);
		//载入平台信息
		appInfo.setCtx(_context);
		//非APK获取更新
		appInfo.setVersionCheckStatus(CommplatformInterface.SCREEN_ORIENTATION_PORTRAIT);
		///初始化
		Commplatform.getInstance().Init(CommplatformInterface.SCREEN_ORIENTATION_PORTRAIT, appInfo, new CallbackListener<Integer>() {
			@Override
			public void callback(int code, Integer result) {
				// On success the debug flag is applied and the product list is fetched.
				// m_skuDetails stays null until that second callback succeeds, and My_Pay returns
				// early until then.
				if (code == ErrorCode.COM_PLATFORM_SUCCESS) {
					//判读是否为测试模式
					Commplatform.getInstance().SetDebugMode(m_context, m_bIsDebug,
							CommplatformInterface.SCREEN_ORIENTATION_PORTRAIT, CommplatformInterface.SCREEN_ORIENTATION_PORTRAIT);
					//获取商品列表
					Commplatform.getInstance().getSkuDetails(m_context, new CallbackListener<List<SkuDetail>>() {
						@Override
						public void callback(int code, List<SkuDetail> result) {
							if (code == ErrorCode.COM_PLATFORM_SUCCESS && null != result) {
								m_skuDetails = result;
							} else {
								
								Toast.makeText(m_context, "Sdk initialization failed", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else if (code == ErrorCode.COM_PLATFORM_ERROR_FORCE_CLOSE) {
					
					Toast.makeText(m_context, "COM_PLATFORM_ERROR_FORCE_CLOSE", Toast.LENGTH_SHORT).show();
				} else if (code == ErrorCode.COM_PLATFORM_ERROR_ONLINE_CHECK_FAILURE) {
					
					Toast.makeText(m_context, "COM_PLATFORM_ERROR_ONLINE_CHECK_FAILURE", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 处理补单(进游戏主页面的时候需要调用)
	 */

	public static void FillOrders() {
		// Each check runs asynchronously, so rows are deleted later in the checkPay callbacks, not
		// within this loop.
		ArrayList<BuyInfo> paymentList = OrderTableAdapter.query(Getinstance().m_context);
        if (paymentList != null && paymentList.size() > 0) {
            for (BuyInfo buyinfo : paymentList) {
            	Getinstance().checkPay(buyinfo);
            }
        }
	}

	/**
	 * 安卓返回按键（退出接口）
	 *
	 */
	public static void OnBackKeyDown() {
		DropOut((UnityPlayerActivity)Getinstance().m_unityObject);
	}
	
	/**
	 * 设置启动时的状态（会影响支付结果内容）
	 * @param _bIsDebug
	 *            true 测试内容，false 发布时运行状态
	 */
	public void RunningMode(boolean _bIsDebug) {
		m_bIsDebug = _bIsDebug;
	}

/**
	 * 释放SDK（在unity退出时调用）
	 *
	 */
	public static void FreedSDK() {
		Commplatform.getInstance().destroy();	
	}

	/**
	 * 启动支付模块
	 *
	 * @param strSKU
	 *            商品id
	 *     		_objObject 获取unity中的对象
	 */
	public static void StartPaying(String strSKU, Object _objObject) {
		Getinstance().My_Pay(strSKU, _objObject);
	}

		/**
	 * 将unity中的对象保存（用于平台的回调接口向unity发送消息时调用）
	 *
	 */
	public static void SetObject(Object _object) {
		// A null argument keeps the previously stored object.
		if (_object != null) {
			Getinstance().m_unityObject = _object;
		}
	}
	
	/**
	 * 购买商品(非静态方法)
	 *
	 * @param _productId
	 *            商品id
	 *     		_objObject	调用的对象
	 */
	public void My_Pay(String _productId, Object _objObject) {
		// Stored before the lookup, so even an unknown id replaces the value a pending pay
		// callback will read.
		m_AndroidSKU = _productId;
		boolean bIsSucc = false;
		BuyInfo buyInfo = new BuyInfo();

		try {
			// Purchases made before the product list arrives only log and return, with no order
			// row written.
			if (m_skuDetails == null) {
				Log.e("SDK_INIT", "GET_DATA_ERROR");
				return;
			}

			for (SkuDetail sd : m_skuDetails) {
				// The first product whose id matches wins. With no match, bIsSucc stays false and
				// nothing is stored or charged. A null _productId throws here, and the catch below
				// ends the lookup the same way.
				if (_productId.equals(sd.productId)) {

					// The random serial identifies the order both in the local table and in later
					// checkPaySuccess lookups.
					buyInfo.setSerial(UUID.randomUUID().toString());
					
					buyInfo.setProductId(sd.productId);
					// 名字
					buyInfo.setProductName(sd.title);
					// 单价
					buyInfo.setProductPrice(sd.price_amount);
					// 原价
					buyInfo.setProductOrginalPrice(sd.price_amount);
					// 数量
					buyInfo.setCount(1);
					// 描述
					buyInfo.setPayDescription(sd.description);
					bIsSucc = true;
					break;
				}
			}
		} catch (Exception e) {

		}

		if (bIsSucc) {
			///存储支付订单的ID
			final String orderId = buyInfo.getSerial();
			// The row is written before UniPay so that an order whose result never arrives stays
			// in the table for FillOrders to re-check.
			OrderTableAdapter.insert(m_context, buyInfo);
			
			//////支付回调////
			Commplatform.getInstance().UniPay(buyInfo, m_context,
					new MiscCallbackListener.OnPayProcessListener() {
						@Override
						public void finishPayProcess(final int code) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Success keeps the row and records its serial for
									// DeletSuccessInfo; every other code, including cancel,
									// deletes the row.
									if (code == ErrorCode.COM_PLATFORM_SUCCESS) {
										PutProps(m_AndroidSKU);
										m_orderId = orderId;
									} else if (code == ErrorCode.COM_PLATFORM_ERROR_PAY_FAILURE) {
										Toast.makeText(m_context, "COM_PLATFORM_ERROR_PAY_FAILURE", Toast.LENGTH_SHORT)
												.show();
										OrderTableAdapter.deleteByOrderId(m_context, orderId);
									} else if (code == ErrorCode.COM_PLATFORM_ERROR_PAY_CANCEL) {
										Toast.makeText(m_context, "COM_PLATFORM_ERROR_PAY_CANCEL", Toast.LENGTH_SHORT)
												.show();
										OrderTableAdapter.deleteByOrderId(m_context, orderId);
									} else {
										Toast.makeText(m_context, "Payment failed", Toast.LENGTH_SHORT).show();
										OrderTableAdapter.deleteByOrderId(m_context, orderId);
									}
								}
							});
						}

						// Runs the runnable immediately on whatever thread called
						// finishPayProcess.
						private void runOnUiThread(Runnable runnable) {
							runnable.run();
						}
					});

		}
	}

	/**
	 * 删除上次支付成功的ID（服务器找不到）
	 *
	 */
	public static void DeletSuccessInfo() {
		// Does nothing unless a purchase succeeded since the last call; clearing the field makes a
		// repeat call a no-op.
		if (Getinstance().m_orderId != null) {
			OrderTableAdapter.deleteByOrderId(Getinstance().m_context, Getinstance().m_orderId);
			Getinstance().m_orderId = null;
		}
	}

	//向unity发送消息
	public void PutProps(String strSKU) {
		// Targets the Unity GameObject named Platform and its OnPurchaseSuccess method, passing
		// the product id as the message.
		UnityPlayer.UnitySendMessage("Platform", "OnPurchaseSuccess", strSKU);
		Log.e("SDK_PAY", "PAY_SUCCESS");
	}


	//退出（静态）
	public static void DropOut(Activity _activity){
		Getinstance().SignOut(_activity);
	}	
	
	
	//退出（动态）
	public void SignOut(Activity _activity) {
		final Activity activity = _activity;
		// The first listener runs when the player cancels exit and only logs; the second finishes
		// the captured activity.
		Commplatform.getInstance().gameResumeOrExit(_activity,
				new CallbackListener<Integer>() {
					@Override
					public void callback(int code, Integer result) {
						Log.e("退出", "用户取消退出");
					}
				}, new CallbackListener<Integer>() {
					@Override
					public void callback(int code, Integer result) {
						activity.finish();
					}
				});
	}
}
