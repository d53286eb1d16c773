package com.sdk.commplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.BundleInfo;
import com.sdk.commplatform.entry.BundleList;
import com.sdk.commplatform.entry.BuyInfo;
import com.sdk.commplatform.entry.GiftList;
import com.sdk.commplatform.entry.LoginInfo;
import com.sdk.commplatform.entry.LoginStatus;
import com.sdk.commplatform.entry.MyBundleInfo;
import com.sdk.commplatform.entry.MyBundleList;
import com.sdk.commplatform.entry.MyGiftInfo;
import com.sdk.commplatform.entry.MyGiftList;
import com.sdk.commplatform.entry.OrderInfo;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.PayResultInfo;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.entry.SetEnum;
import com.sdk.commplatform.entry.SkuDetail;
import com.sdk.commplatform.entry.UserProfile;
import com.sdk.commplatform.framework.util.SdkResources;

import java.util.List;

/**
 * 联运平台接口类
 * 
 */
public interface CommplatformInterface {

	/**
	 * Values for nOrientation and screenOrientation. Fields in an interface are implicitly public
	 * static final, so these and the logout values below are constants even without the modifiers.
	 */
	static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	static final int SCREEN_ORIENTATION_AUTO = 2;

	/**
	 * 不重置自动登录时使用的Session
	 */
	public static int LOGOUT_TO_NON_RESET_AUTO_LOGIN_CONFIG = 0;

	/**
	 * 重置自动登录时使用的Session
	 */
	public static int LOGOUT_TO_RESET_AUTO_LOGIN_CONFIG = 1;

	/**
	 * Commplatform初始化，初始化成功之后才可调用后续的framework提供的功能
	 * 
	 * @param nOrientation 竖屏或者横屏
	 * @param info 游戏信息
	 * @param listener 回调函数
	 */
	public void Init(int nOrientation, AppInfo info, CallbackListener<Integer> listener);

	/**
	 * HiGame 客户端侧初始化
	 * 
	 * @param nOrientation
	 *            屏幕方向
	 * @param info
	 *            开发者信息
	 * @param key
	 *            签名后的sid
	 * @param listener
	 *            回调函数
	 */
	public void ClientInit(int nOrientation, AppInfo info, String key, CallbackListener<Integer> listener);

	/**
	 * 登陆接口(SDK 独立调用)
	 * 
	 * @param listener
	 *            回调函数
	 */
	public void Login(Context ctx, MiscCallbackListener.OnLoginProcessListener listener);

	public void ClientLogin(Context ctx, MiscCallbackListener.OnLoginProcessListener listener);

	/**
	 * The result arrives with a Bundle of returned parameters, rather than as a bare code as with
	 * Login.
	 */
	public void ClientLogin4HiGame(Context ctx, Bundle paraIn,
			MiscCallbackListener.OnClientLoginProcessListener listener);

	/**
	 * Returns an int immediately and also reports the outcome through the listener.
	 */
	public int GuestRegist(Context ctx, String guestId, MiscCallbackListener.OnLoginProcessListener listener);

	/**
	 * 游戏混入方式购买接口
	 * 
	 * @param vaPayment
	 * @param ctx
	 * @param listener
	 * @return
	 */
	public int UniPayExt(Payment vaPayment, Context ctx, CallbackListener<PayResult> listener);

	/**
	 * 游戏混入方式购买接口，游戏根据生成的订单自行调起支付
	 * 
	 * @param vaPayment
	 *            购买的商品选择
	 * @param ctx
	 *            Context
	 * @param bill
	 *            生成的订单信息
	 * @param payLis
	 *            支付回调接口
	 * @return
	 */
	public int uniPayExt2(Payment vaPayment, Context ctx, CallbackListener<OrderInfo> bill,
								 CallbackListener<PayResult> payLis);

	/**
	 * 购买接口(SDK 独立调用)
	 * 
	 * @param info
	 *            购买的商品信息
	 * @param ctx
	 *            Context
	 */
	public int UniPay(BuyInfo info, Context ctx, MiscCallbackListener.OnPayProcessListener listener);

	/**
	 * 购买接口异步返回
	 * 
	 * @param info
	 *            购买的商品信息
	 * @param ctx
	 *            Context
	 * @param listener
	 *            支付接口返回
	 */
	public int UniPayAsyn(BuyInfo info, Context ctx, MiscCallbackListener.OnPayProcessListener listener);

	/**
	 * 查询支付结果接口
	 * 
	 * @param serial
	 *            订单号
	 * @param listener
	 *            支付接口返回
	 * @return void
	 */
	public void SearchPayResultInfo(String serial, Context ctx, CallbackListener<PayResultInfo> listener);

	/**
	 * 设置游戏的运行状态（会影响到支付结果回调+、上报、checkUpdate地址）调试模式和运营模式
	 * 
	 * @param ctx
	 *            Context
	 * @param mode
	 *            TRUE 调试模式，False 运营模式
	 * @param screenOrientation 竖屏Portrait横屏Landscape,通过ActivityInfo产生
	 * @param uiFlags View.SYSTEM_UI_FLAG_LAYOUT_STABLE隐藏导航
	 */
	public void SetDebugMode(Context ctx, boolean mode, int screenOrientation, int uiFlags);

	/**
	 * Separate from SetDebugMode above, since Java names are case-sensitive. This one takes an int
	 * mode and no Context.
	 */
	public void setDebugMode(int mode);

	public boolean isLogined();

	public void LoginService(Context ctx, CallbackListener<LoginInfo> cb);

	/**
	 * 退出登陆
	 * @param nLogoutToResetAutoLoginConfig 1=重置自动登录时使用的Session,0=不重置自动登录时使用的Session
	 * @param ctx Context
	 */
	public void Logout(int nLogoutToResetAutoLoginConfig, Context ctx);
	
	
	/**
	 * 退出，暂停，返回响应
	 */
	public void gameResumeOrExit(Context activity, CallbackListener<Integer> cancelCb,CallbackListener<Integer> softpayCb);
	
	
	/**
	 * 设置SDK 语言资源，在init之前调用
	 * 
	 * @param res
	 */
	public void setResource(SdkResources res);

	/**
	 * The listener is built with a Context. The pause is reported through its onComplete.
	 */
	public void pause(PageCallbackListener.OnPauseCompleteListener listener);

	/**
	 * 释放内存
	 */
	public void destroy();

	/**
	 * 获取虚拟货币个数
	 * 
	 * @param ctx
	 *            Context
	 * @param listener
	 *            查询结果的回调接口
	 */
	public void getVirtualBalance(Context ctx, CallbackListener<Double> listener);

	/**
	 * 游戏用虚拟币支付
	 * 
	 * @param pakage
	 *            充值包名
	 * @param amount
	 *            数量
	 * @param extend
	 *            游戏透传字段
	 * @param ctx
	 *            Context
	 */
	public int uniPayForCoin(String pakage, int amount, String extend, Context ctx);

	/**
	 * Returns an int at once. The PaymentState arrives later through the listener.
	 */
	public int queryPayment(QueryPayment options, Context ctx, CallbackListener<PaymentState> listener);

	public int queryBills(Context ctx);

	/**
	 * 游戏提供画面信息和用户输入文本到公司服务器 画面中显示的联系方式，需要调用此接口让玩家填写
	 * 
	 * @param ctx
	 *            Context
	 */
	public int userFeedback(Context ctx);

	/**
	 * 游戏获取当前登录用户的UID
	 * 
	 * @return 当前登录用户的UID，如果未登录则返回为空字符串
	 */
	public String getLoginUin();

	/**
	 * 游戏获取当前登录用户的SessionID
	 * 
	 * @return 当前登录用户的SessionID，如果未登录则返回为空字符串
	 */
	public String getSessionId();

	/**
	 * 获取当前SDK版本号
	 * 
	 * @return String SDK版本号
	 */
	public String getSDKVersion();

	/**
	 * 获取当前游戏的 AppId
	 * 
	 * @return
	 */
	public int getAppId();

	/**
	 * 获取当前游戏的 AppName
	 * 
	 * @return
	 */
	public String getAppName();

	/**
	 * 进入设置界面
	 * 
	 * @param ctx
	 *            应用的上下文
	 * @param enumValue
	 *            设置中所有可以进入子设置界面的枚举
	 * @return 返回此次进入设置的唯一标识, 用于设置界面关闭后的区分, 通知回调都带有此标识
	 */
	public int enterSetting(SetEnum enumValue, Context ctx);

	/**
	 * 自动更新
	 */
	public void checkVersion(String oldVersion, String newVersion, Activity ctx);

	/**
	 * 延迟进入个人中心
	 * 
	 * @param time
	 *            延时多少毫秒执行进入个人中心
	 * @param ctx
	 *            Context
	 */
	public int enterUserSetting(int time, Context ctx);

	/**
	 * Overload of enterUserSetting without the millisecond delay.
	 */
	public int enterUserSetting(Context ctx);

	/******** GameBox独有的方法 ********/
	/**
	 * 游戏调用获取游戏InitGameSdk需要的参数信息，从该信息中获取必要的参数值，将对应的参数值打印到屏幕上截屏上传游戏SDK客服。
	 * 
	 * @param ctx
	 *            Context value
	 * @param callback
	 *            回调的结果
	 */
	public void getChannelInfo(Context ctx, Bundle callback);

	/**
	 * 盒子初始化方法，包含检测更新功能，必须在程序启动时调用
	 * 
	 * @param screenOrientation
	 *            Portrait(竖屏) Landscape(横屏) Auto(根据游戏进入时的方向锁定)
	 * @param gameInfo
	 *            游戏信息
	 * @param listener
	 *            检查更新回调方法
	 */
	public void InitGameShell(int screenOrientation, AppInfo gameInfo, CallbackListener<Integer> listener);

	/**
	 * Listed inside the GameBox-only section.
	 */
	public void setDexPath(String dexPath);

	/******** End GameBox独有的方法 ********/
	// 游戏里介绍订阅
	public void querySubscription(Context ctx, Bundle mapParas, CallbackListener<Bundle> listener);

	/**
	 * Takes the same Bundle-in, Bundle-callback form as querySubscription.
	 */
	public int subscribePkg(Context ctx, Bundle mapParas, CallbackListener<Bundle> listener);

	/**
	 * 校验APP是否有效
	 * 
	 * @param productId:
	 *            包ID
	 * @param transactionId:
	 *            订单号
	 * @param signType:
	 *            签名类型
	 * @param listener:
	 *            回调接口
	 * @return int
	 */
	public int validApp(Context ctx, String productId, String transactionId, String signType, CallbackListener<Integer> listener);

	/**
	 * 购买
	 * 
	 * @param
	 * @return int
	 */
	public int buyApp(Context ctx, CallbackListener<Integer> listener);

	/**
	 * 检查订阅
	 * 
	 * @param
	 * @return int
	 */
	public int checkAppSubscription(Context ctx, CallbackListener<Integer> listener);

	/**
	 * 设置登陆切换回调
	 * 
	 * @param listener
	 * @return void
	 */
	public void setOnSwitchAccountListener(MiscCallbackListener.OnSwitchAccountListener listener);

	/**
	 * 平台初始化接口
	 * 
	 * @param pActivity
	 * @param pAppInfo
	 *            应用信息
	 * @param pOnInitCompleteListener
	 * @return 返回成功或者网络没接好
	 */
	public int init(Activity pActivity, AppInfo pAppInfo, OnInitCompleteListener pOnInitCompleteListener);

	/**
	 * 获取用户基本信息
	 * 
	 * @param ctx
	 * @param listener
	 * @return int
	 */
	public int getProfile(Context ctx, CallbackListener<Bundle> listener);

	public void setOnSessionInvalidListener(MiscCallbackListener.OnSessionInvalidListener listener);

	/**
	 * Read side of setRestartWhenSwitchAccount below.
	 */
	public boolean isRestartWhenSwitchAccount();

	public void setRestartWhenSwitchAccount(boolean restartWhenSwitchAccount);

	/**
	 * 当用户信息变化（比如更换头像，更换昵称等）时，会回调public void onUserProfileUpdate(UserProfile
	 * updatedProfile)方法，处理用户资料
	 * 
	 * @param listener
	 */
	public void setProfileUpdateListener(CallbackListener<UserProfile> listener);

	public LoginStatus getLoginStatus();

	public int getGift(Context ctx, String giftId, String extra, CallbackListener<String> listener);

	public int getBundleInfo(Context ctx, CallbackListener<BundleList<BundleInfo>> listener);

	public int subscribeBundle(Context ctx, String bundleId, String extra, CallbackListener<Integer> listener);

	public void loginEx(Context ctx, MiscCallbackListener.OnLoginProcessListener listener);

	/**
	 * Paged query; the result list comes through the listener.
	 */
	public int getMyGift(Context ctx, int page, CallbackListener<MyGiftList<MyGiftInfo>> listener);

	public int getMyBundle(Context ctx, int page, CallbackListener<MyBundleList<MyBundleInfo>> listener);

	public void setScreenOrientation(int screenOrientation);

	public int getGiftList(Context ctx, int type, String content, int page, int pageSize, CallbackListener<GiftList<Bundle>> listener);

	public int unSubVIP(Context ctx, CallbackListener<Integer> listener);

	/**
	 * 获取服务器SKU列表（异步）
	 */
	public int getSkuDetails(Context ctx, CallbackListener<List<SkuDetail>> listener);

	/**
	 * Counterpart of unSubVIP above. Both report an Integer through the listener.
	 */
	public int subVIP(Context ctx, CallbackListener<Integer> listener);
	public int getMyGifts(Context ctx, int type, int page,
								 CallbackListener<GiftList<Bundle>> listener);

	/**
	 * Separate from UniPayAsyn, since the names differ only in case. The parameter types are the
	 * same.
	 */
	public int uniPayAsyn(BuyInfo buyInfo, Context ctx, MiscCallbackListener.OnPayProcessListener listener);
	/**
	 * MySdk passes the order serial here and branches on the ErrorCode value delivered as the
	 * callback flag.
	 */
	public void checkPaySuccess(String orderId, Context ctx, CallbackListener<Boolean> listener);
}
