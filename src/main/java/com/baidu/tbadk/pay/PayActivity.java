/*
 * Runs one prop purchase on a transparent screen. On creation it reads the request parameters,
 * registers the buyprops and getpayinfo HTTP tasks with their listeners, and posts a buyprops
 * request if is_pay is set. BuypropsListener turns the reply into a PaymentInfo and calls
 * startPay, which hands it to the DQCashier SDK with PayCallback. A successful payment stores the
 * order id in payId and requests getpayinfo, and PayinfoListener then decides when to finish. The
 * listeners and callback share payView, payInfo, payId, hasWaitedOnce and mHandler with this
 * activity, and every end path calls finish().
 */
package com.baidu.tbadk.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpMessage;
import com.baidu.dq.DQCashier;
import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.PaymentInfo;
import com.baidu.dq.result.PaymentResult;
import com.baidu.dq.util.enumeration.EncodingType;
import com.baidu.dq.util.enumeration.SignType;
import com.baidu.tbadk.BaseActivity;
import com.baidu.tbadk.TbConfig;
import com.baidu.tbadk.TbadkApplication;
import com.baidu.tbadk.core.util.TiebaStatic;
import com.baidu.tbadk.task.TbHttpMessageTask;

public class PayActivity extends BaseActivity<PayActivity> {
	// 延时查询支付结果的消息类型
	private final int initialStep = 1;

	// 支付超时时间:5分钟
	private final int payTimeoutMillis = 5 * 60 * 1000;

	// 支付失败的显示文字
	private final String payFailedText = "支付失败";

	/**
	 * The same callback is passed to both pay and payAfterRecharge, so either route reports to
	 * PayCallback.
	 */
	DQCallback<PaymentResult> paymentCallback;

	private HttpMessageListener buypropsListener;
	private HttpMessageListener payinfoListener;

	/**
	 * Built in the constructor. PayinfoListener posts a delayed message 1 here, and onDestroy
	 * removes it through initialStep, which is also 1.
	 */
	Handler mHandler;

	/**
	 * Created in initUI during onCreate; the listeners, the callback and onChangeSkinType all
	 * assume it exists.
	 */
	PayView payView;

	// 是否已经等待过一次服务器的支付结果
	boolean hasWaitedOnce = false;

	/**
	 * Request parameters are copied as-is into the buyprops request and kept across recreation
	 * through onSaveInstanceState.
	 */
	private String pay_type;
	private String props_id;
	private String quan_num;
	private String is_left;
	private String props_mon;
	/**
	 * Gates sending buyprops in onCreate; sendBuyProps clears it, so a recreated activity restored
	 * from saved state does not send the request again.
	 */
	private boolean is_pay;

	/**
	 * Set by BuypropsListener, and null when the reply had no pay_info; startPay and
	 * payAfterRecharge read it.
	 */
	PaymentInfo payInfo;

	/**
	 * Set by PayCallback on success and sent as pay_id in requestPayInfo.
	 */
	String payId;

	public PayActivity() {
		// The listeners are created here, so they already exist when onCreate registers them and
		// onDestroy unregisters them.
		mHandler = new AutoProgressDialog(this);

		// buyprops
		buypropsListener = new BuypropsListener(this, 1001504);

		// payinfo
		payinfoListener = new PayinfoListener(this, 1001505);

		paymentCallback = new PayCallback(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page is not swipe-dismissable, so leaving goes through the back key, which cancels
		// the flow.
		setSwipeBackEnabled(false);
		setActivityBgTransparent();

		// 初始化界面；
		initUI();

		// 恢复页面数据，req 参数等
		initData(savedInstanceState);

		// 注册 http buyprops 任务
		registerBuypropsTask();
		// 注册 http getpayinfo 任务
		registerPayinfoTask();

		// 判断是否发起送买道具的请求
		if (is_pay) {
			// Needs initUI to have run, because sendBuyProps shows payView's progress.
			sendBuyProps();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		payView = new PayView(this);
	}

	/**
	 * 从启动的 intent 或保存的状态中获取 req 参数等。
	 */
	private void initData(Bundle savedInstanceState) {
		// On first launch the values come from the intent; a missing extra leaves a string null
		// and is_pay false, so no request is sent.
		if (null == savedInstanceState) { // 第一次创建
			final Intent intent = getPageContext().getPageActivity().getIntent();
			if (null != intent) {
				pay_type = intent.getStringExtra("pay_type");
				props_id = intent.getStringExtra("props_id");
				quan_num = intent.getStringExtra("quan_num");
				is_left = intent.getStringExtra("is_left");
				props_mon = intent.getStringExtra("props_mon");
				is_pay = intent.getBooleanExtra("is_pay", false);
			}
		} else { // 应用被系统销毁的时候
			pay_type = savedInstanceState.getString("pay_type");
			props_id = savedInstanceState.getString("props_id");
			quan_num = savedInstanceState.getString("quan_num");
			is_left = savedInstanceState.getString("is_left");
			props_mon = savedInstanceState.getString("props_mon");
			is_pay = savedInstanceState.getBoolean("is_pay");
		}
	}

	/**
	 * 应用被系统销毁的时候保存req 参数等
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pay_type", pay_type);
		outState.putString("props_id", props_id);
		outState.putString("quan_num", quan_num);
		outState.putString("is_left", is_left);
		outState.putString("props_mon", props_mon);
		outState.putBoolean("is_pay", is_pay);
	}

	/**
	 * 发起送买道具的请求
	 */
	private void sendBuyProps() {
		payView.showProgress();

		HttpMessage httpMessage = new HttpMessage(1001504);
		// Each request gets a fresh unique tag.
		httpMessage.setTag(BdUniqueId.gen());

		httpMessage.addParam("pay_type", pay_type);
		httpMessage.addParam("props_id", props_id);
		httpMessage.addParam("quan_num", quan_num);
		httpMessage.addParam("is_left", is_left);
		httpMessage.addParam("props_mon", props_mon);

		TiebaStatic.payLog("", 0, "buyprops", "pay_type: " + pay_type + "props_id: " + props_id + "quan_num: " + quan_num + "is_left: " + is_left + "props_mon: " + props_mon);

		sendMessage(httpMessage);

		// Cleared after sending so the saved state does not trigger a second buyprops.
		is_pay = false;
	}

	/**
	 * buyprops的http任务
	 */
	private void registerBuypropsTask() {
		MessageManager messageManager = MessageManager.getInstance();
		String serverAdress = TbConfig.SERVER_ADDRESS + "c/e/mema/buyprops";
		TbHttpMessageTask httpMessageTask = new TbHttpMessageTask(1001504, serverAdress);
		// Replies are parsed as ResponseBuypropsMessage, which BuypropsListener casts to.
		httpMessageTask.setResponsedClass(ResponseBuypropsMessage.class);
		messageManager.registerTask(httpMessageTask);
		// Registered on every onCreate and removed in onDestroy.
		messageManager.registerListener(buypropsListener);
	}

	/**
	 * getpayinfo的http任务
	 */
	private void registerPayinfoTask() {
		MessageManager messageManager = MessageManager.getInstance();
		String serverAdress = TbConfig.SERVER_ADDRESS + "c/e/mema/getpayinfo";
		TbHttpMessageTask httpMessageTask = new TbHttpMessageTask(1001505, serverAdress);
		httpMessageTask.setResponsedClass(ResponseGetPayinfoMessage.class);
		messageManager.registerTask(httpMessageTask);
		messageManager.registerListener(payinfoListener);
	}

	/**
	 * 发起查询支付信息的请求
	 */
	final void requestPayInfo() {
		HttpMessage httpMessage = new HttpMessage(1001505);
		httpMessage.setTag(BdUniqueId.gen());

		// payId must already be set by PayCallback.handlePaymentSuccess before this runs.
		httpMessage.addParam("pay_id", payId);

		TiebaStatic.payLog("", 0, "getpayinfo", "pay_id: " + payId);

		sendMessage(httpMessage);
	}

	/**
	 * 调起支付sdk开始支付
	 */
	final void startPay() {
		// Cancels the flow when buyprops returned no pay_info, and does nothing when the cashier
		// is not in its normal state.
		if (null != payInfo) {
			if (DQCashier.getInstance().isNormal()) {
				DQCashier.getInstance().pay(
						getPageContext().getPageActivity(),
						payInfo,
						paymentCallback);
			}
		} else {
			cancelPay();
		}
	}

	/**
	 * Called when the SDK page returns RESULT_OK for request 1001, and pays again with the same
	 * payInfo. Unlike startPay, a null payInfo does nothing here, and the activity stays open.
	 */
	private void payAfterRecharge() {
		if (null != payInfo) {
			if (DQCashier.getInstance().isNormal()) {
				DQCashier.getInstance().payAfterRecharge(
						getPageContext().getPageActivity(),
						payInfo,
						paymentCallback);
			}
		}
	}

	/**
	 * 转换成 PaymentInfo
	 */
	final PaymentInfo buildPaymentInfo(BuypropsData.PayInfo payInfoData) {
		// A null input returns null, which startPay treats as a cancel.
		PaymentInfo paymentInfo = null;
		if (null == payInfoData) {
			return paymentInfo;
		}

		// 1 - MD5; 2 - RSA
		SignType signType = SignType.MD5;
		// MD5 is the default, so any code other than 1 or 2 signs with MD5; e.g. 3 gives MD5.
		if (payInfoData.getSignMethod() == 1) {
			signType = SignType.MD5;
		} else if (payInfoData.getSignMethod() == 2) {
			signType = SignType.RSA;
		}

		// charset：1 - utf-8; 2 - gbk
		EncodingType encodingType = EncodingType.UTF8;
		// A null or unknown charset stays UTF8; e.g. "3" gives UTF8.
		if (payInfoData.getCharset() != null) {
			if (payInfoData.getCharset().equals("1")) {
				encodingType = EncodingType.UTF8;
			} else if (payInfoData.getCharset().equals("2")) {
				encodingType = EncodingType.GBK;
			}
		}

		// PaymentInfo.currency is a String, so the value is converted with String.valueOf.
		String currency = String.valueOf(payInfoData.getCurrency());

		paymentInfo = createPaymentInfo(
				payInfoData.getBduss(),
				payInfoData.getClientIp(),
				currency,
				payInfoData.getDevice(),
				payInfoData.getGoodsName(),
				payInfoData.getOrderId(),
				payInfoData.getAmount(),
				payInfoData.getProductAmount(),
				payInfoData.getReturnUrl(),
				payInfoData.getSign(),
				signType,
				payInfoData.getSecurityTimeStamp(),
				encodingType,
				payInfoData.getVersion());

		return paymentInfo;
	}

	/**
	 * 创建 PaymentInfo
	 */
	private PaymentInfo createPaymentInfo(String bduss, String clientIp, String currency, String deviceId,
										  String goodsName, String orderId, int amount, int productAmount,
										  String returnUrl, String sign, SignType signType, String securityTimeStamp,
										  EncodingType encodingType, String version) {
		PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.bduss = bduss;
		paymentInfo.charset = encodingType;
		paymentInfo.clientIp = clientIp;
		paymentInfo.currency = currency;
		paymentInfo.deviceId = deviceId;
		paymentInfo.goodsName = goodsName;
		paymentInfo.orderId = orderId;
		paymentInfo.payAmount = amount;
		paymentInfo.productAmount = productAmount;
		// This request code is the one onActivityResult matches, so the SDK's result page returns
		// into that branch.
		paymentInfo.requestCode = 1001;
		paymentInfo.returnUrl = returnUrl;
		paymentInfo.securityTimeStamp = securityTimeStamp;
		paymentInfo.sign = sign;
		paymentInfo.signType = signType;
		// The uid comes from the locally logged-in account, not from the server reply.
		paymentInfo.uid = TbadkApplication.getCurrentAccount();
		paymentInfo.version = version;
		return paymentInfo;
	}

	/**
	 * sdk交易页面返回的时候回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			// Only OK and CANCELED act; any other result code leaves the activity as it is.
			switch (resultCode) {
			case RESULT_OK:// 从充值中心返回
				payAfterRecharge();
				break;
			case RESULT_CANCELED:// 点击取消返回
				cancelPay();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onChangeSkinType(int skinType) {
		super.onChangeSkinType(skinType);
		payView.onChangeSkinType(skinType);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once unregistered, late HTTP replies no longer reach listeners that touch this activity.
		MessageManager.getInstance().unRegisterListener(buypropsListener);
		MessageManager.getInstance().unRegisterListener(payinfoListener);

		// 取消延时查询
		mHandler.removeMessages(initialStep);
	}

	/**
	 * 结束支付流程
	 */
	final void finishPayFlow() {
		// Same effect as cancelPay; callers pick this one for completed or undecided payments and
		// cancelPay for errors and the back key.
		finish();
	}

	/**
	 * 取消支付
	 */
	final void cancelPay() {
		finish();
	}

	/**
	 * 按下返回键的时候，结束充值流程
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back cancels the flow, and the event is still passed to super.
			cancelPay();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
