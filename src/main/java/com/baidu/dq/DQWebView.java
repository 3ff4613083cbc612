/*
 * Hosts a payment page in a WebView and bridges it to native code. Every load goes through
 * loadWithCookies, which syncs cookies and then shows a cached copy with the custom stylesheet if
 * one exists; otherwise it loads from the network. Scripts on the two trusted hosts call native
 * code by passing a command string to prompt(). onJsPrompt parses it into a Command and returns
 * the reply of the Interpreter registered under its action name. recharge and showPaymentResult
 * set the action field before loading the cashier page, and the page's domready command then fills
 * the page. A timeout task is posted on each page start and cancelled on finish, and it reports
 * slow loads through the event listener.
 */
package com.baidu.dq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage.QuotaUpdater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.dq.callback.DQCallback;
import com.baidu.dq.dto.RechargeInfo;
import com.baidu.dq.result.PaymentResult;
import com.baidu.dq.result.RechargeResult;
import com.baidu.dq.util.DQUtils;
import com.baidu.dq.util.L;
import com.baidu.dq.util.enumeration.ResourceType;
import com.baidu.dq.util.interpreter.AirplaneModeInterpreter;
import com.baidu.dq.util.interpreter.Command;
import com.baidu.dq.util.interpreter.HasPayRecordInterpreter;
import com.baidu.dq.util.interpreter.Interpreter;
import com.baidu.dq.util.interpreter.NetworkStatusInterpreter;
import com.baidu.dq.util.interpreter.PhoneNumberInterpreter;
import com.baidu.dq.util.interpreter.SendSmsInterpreter;
import com.baidu.dq.util.interpreter.SimReadyInterpreter;
import com.baidu.dq.util.interpreter.ToastInterpreter;
import com.baidu.dq.widget.DQLoadingDialog;
import com.baidu.dq.widget.ProgressLoadingDialog;
import com.baidu.passport.wvsupercache.WVSuperCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@linkplain android.webkit.WebView}针对支付流程做了定制，内含处理页面请求的逻辑，提供了开始建立连接、产生进度变化、加载完毕和加载超时的事件通知。
 * 内含与H5交互逻辑，H5通过prompt调用已注册的Interpreter。
 *
 */
public final class DQWebView extends WebView {

	/**
	 * 默认请求超时时长为100s
	 */
	public static final long DEFAULT_TIMEOUT_MILLIS = 100 * 1000;
	
	/**
	 * 请求数据的MimeType
	 */
	private static final String mimeType = "text/html";

	/**
	 * 请求数据的编码
	 */
	private static final String encoding = "UTF-8";

	/**
	 * 内置银行卡信息网站
	 */
	private static final String dbHost = "db.baidu.com";
	/**
	 * 支付页面域名
	 */
	private static final String payHost = "pay.baidu.com";
	
	/**
	 * 自定义css样式
	 */
	private static final String customCssLink = "<link rel=\"stylesheet\" type=\"text/css\" id=\"customerCss\" href=\"\" />";
	
	/**
	 * Custom skin URLs starting with this prefix are treated as bundled assets; applyCustomCss
	 * links only those and strips the placeholder for any other skin.
	 */
	private static final String assetPrefix="file:///android_asset";
	
	/**
	 * Static, so shared by every instance; the isnormal command sets it to "ready" and nothing in
	 * this class clears it.
	 */
	public static String isNormal=null;
	/**
	 * 允许调用Interpreter的网站
	 */
	static List<String> trustedHosts;

	static {
		// Only pages whose host exactly equals one of these get their prompt() text interpreted;
		// any other host, including a subdomain, gets an empty string back.
		trustedHosts = new ArrayList<String>();
		trustedHosts.add(dbHost);
		trustedHosts.add(payHost);
	}
	
	/**
	 * 无网络时显示的View
	 */
	View noNetworkView;

	/**
	 * 超时后显示的View
	 */
	View timeoutView;

	/**
	 * 进度条
	 */
	ProgressBar progressBar;
	
	/**
	 * 加载对话框
	 */
	DQLoadingDialog loadingDialog;
	
	/**
	 * 进度对话框
	 */
	ProgressLoadingDialog progressDialog;
	
	/**
	 * 关闭监听器
	 */
	OnCloseListener closeListener;

	/**
	 * 页面加载事件监听器
	 */
	WebViewEventListener eventListener;

	/**
	 * 允许HTML调用的方法集合
	 */
	Map<String, Interpreter> interpreters = new HashMap<String, Interpreter>();
	
	/**
	 * 请求超时时长
	 */
	long timeoutMillis;

	/**
	 * 超时处理Handler
	 */
	Handler timeoutHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			// Message what 1 comes from TimeoutTask and carries the timed-out URL in obj; the
			// listener call is posted to the view so it runs on the view's thread.
			switch (msg.what) {
			case 1:
				if (eventListener != null) {
					post(new Runnable() {
						@Override
						public void run() {
							eventListener.onTimeout((String) msg.obj);
						}
					});
				}
				break;
			}
		}
	};
	
	/**
	 * 超时任务
	 */
	TimeoutTask timeoutTask = new TimeoutTask();
	
	/**
	 * 当前需要执行的操作
	 */
	Action action;
	
	/**
	 * 支付流程的URL
	 */
	private PaymentFlow urlHelper;
	
	/**
	 * 充值数据
	 */
	private RechargeInfo rechargeInfo;
	
	/**
	 * 支付结果
	 */
	private PaymentResult paymentResult;
	
	/**
	 * 支付配置信息
	 */
	private DQConfiguration configuration;

	/**
	 * 基本构造方法
	 * 
	 * @param context Context
	 */
	@SuppressWarnings("deprecation")
	public DQWebView(Context context) {
		// All constructors end in init, so settings, clients and default interpreters are the same
		// whichever one is used.
		super(context);
		init();
	}

	/**
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	@SuppressWarnings("deprecation")
	public DQWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * @param context context
	 * @param attrs AttributeSet
	 * @param defStyle defStyle
	 */
	@SuppressWarnings("deprecation")
	public DQWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 设置无网络提示View
	 * 
	 * @param noNetworkView 无网络提示View
	 */
	public final void setNoNetworkView(View noNetworkView) {
		// Only the first view is kept, so it is never added twice; it starts hidden and the
		// default listener shows it in onNetworkUnavailable. A null argument throws here.
		if (this.noNetworkView == null) {
			this.noNetworkView = noNetworkView;
			this.noNetworkView.setVisibility(View.INVISIBLE);
			this.addView(this.noNetworkView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 设置访问超时提示View
	 * 
	 * @param timeoutView 访问超时提示View
	 */
	public final void setTimeoutView(View timeoutView) {
		// Same one-shot rule as the no-network view; the default listener's onTimeout makes it
		// visible.
		if (this.timeoutView == null) {
			this.timeoutView = timeoutView;
			this.timeoutView.setVisibility(View.INVISIBLE);
			this.addView(this.timeoutView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * 设置进度条
	 * 
	 * @param progressBar 进度条
	 */
	public void setProgressBar(ProgressBar progressBar) {
		// Set once; onScrollChanged casts its layout params to AbsoluteLayout params, so it must
		// carry that type once added.
		if (this.progressBar == null) {
			this.progressBar = progressBar;
			if (this.progressBar != null) {
				this.addView(progressBar);
			}
		}
	}
	
	/**
	 * 设置关闭监听器
	 * 
	 * @param listener OnCloseListener
	 */
	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	/**
	 * 初始化设置、客户端、监听器和Interpreter
	 */
	private void init() {
		// Falls back to 100,000 ms until setTimeoutMillis changes it; a new value takes effect at
		// the next onPageStarted.
		timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
		urlHelper = new PaymentFlow();
		configureSettings();
		this.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
				// On a load error the view steps back in history; with no history and a parent
				// attached, the close listener ends the flow instead.
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (view.canGoBack()) {
					view.goBack();
				} else {
					if (view.getParent() != null && closeListener != null) {
						closeListener.onClose();
					}
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// sms and tel links open the system messaging or dialer screen. NEW_TASK is set
				// because the context may not be an Activity, and launch failures are swallowed.
				// Returning true keeps WebView from loading these itself.
				if (url != null && url.startsWith("sms")) {
					try{
					Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(sendIntent);
					}catch (Throwable e) {
					}
				} else if (url != null && url.startsWith("tel")) {
					try{
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
					}catch (Throwable e) {
					}
					
				} else {
					// Routes through the overridden loadUrl instead of letting WebView navigate,
					// so in-page links also get cookie sync and the cache lookup.
					loadUrl(url);
				}
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				super.onPageStarted(view, url, favicon);
				// The task remembers the URL so onTimeout can report it; it fires after
				// timeoutMillis unless onPageFinished removes it first.
				timeoutTask.setUrl(url);
				timeoutHandler.postDelayed(timeoutTask, timeoutMillis);
			}
			@Override
			public void onPageFinished(final WebView view, final String url) {
				
				super.onPageFinished(view, url);
				// Cached pages are loaded with network loads blocked; lifting the block here lets
				// later requests from the page go out. Only applied above API level 7.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
					getSettings().setBlockNetworkLoads(false);
				}
				
				// Posted so the listener, dialog and result-parsing work run after this callback
				// returns.
				post(new Runnable() {
					@Override
					public void run() {
						if (eventListener != null) {
							eventListener.onPageFinished(view, url);
						}
						closeLoading();
						parseRechargeResult(url);
					}
				});
				
				// Cancels the pending timeout; if a page never finishes, TimeoutTask fires and
				// checks the progress itself.
				timeoutHandler.removeCallbacks(timeoutTask);
			}
			
			/*
			 * (non-Javadoc)
			 * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError)
			 */
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the request, so a page with a certificate problem never
				// loads.
				handler.cancel();
			}
		});
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Shows alert() text in a non-cancelable dialog; the page's script waits until the
				// ok button confirms the result.
				AlertDialog.Builder b = new AlertDialog.Builder(getContext())
						.setTitle("JavaScript Message")
						.setMessage(message)
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			};

			@Override
			public boolean onJsPrompt(final WebView view, String url,
					                  final String message, String defaultValue,final JsPromptResult result) {
				// Held in a one-element array so the posted Runnable can write the reply; an
				// untrusted or missing URL gets the empty string at once.
				final String[] results = {""};
				Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
				if (uri == null || !trustedHosts.contains(uri.getHost())) {
					result.confirm(results[0]);
					return true;
				}

				// prompt的message由interpreters进行解析
				post(new Runnable() {
					// Runs on the view's thread; the page's prompt stays pending until confirm is
					// called here, so every path must reach confirm. Unknown or empty actions
					// reply with an empty string, and interpreters that return null reply with
					// null.
					public void run() {
						// 从message找到对应的action并获取各个params
						Command command = Command.parse(message);
						if (command != null) {
							//测试代码
							System.out.println(command.getAction());
							command.setWebView(DQWebView.this);
							// Lookup is by exact, case-sensitive action name as registered; for
							// example, an action of loading opens or closes the loading dialog.
							if (!TextUtils.isEmpty(command.getAction()) && interpreters.get(command.getAction()) != null) {
								results[0] = interpreters.get(command.getAction()).interpret(command);
							}
						}
						result.confirm(results[0]);
					}

				});

				return true;
			};
			
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) { 
				//测试代码
				System.out.println(message + " -- From line "+ lineNumber + " of " + sourceID);
			   }

			/*
			 * (non-Javadoc)
			 * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The listener hears progress only once the view has a URL; the bar hides at 100
				// and reappears at the next lower value from a new page.
				if (eventListener != null && view.getUrl() != null) {
					eventListener.onProgressChanged(view, newProgress);
				}
				
				if (progressBar != null) {
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						if (progressBar.getVisibility() == View.GONE) {
							progressBar.setVisibility(View.VISIBLE);
						}
						progressBar.setProgress(newProgress);
					}
				}
				
				super.onProgressChanged(view, newProgress);
			}
			
			/*
			 * (non-Javadoc)
			 * @see android.webkit.WebChromeClient#onReachedMaxAppCacheSize(long, long, android.webkit.WebStorage.QuotaUpdater)
			 */
			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, QuotaUpdater quotaUpdater) {
				// Grants twice the space asked for; for example, a request needing 5 MB raises the
				// quota to 10 MB.
				quotaUpdater.updateQuota(spaceNeeded * 2); 
					
			}
		});
		// Installed by default so the timeout and no-network views appear; a later
		// setWebViewEventListener call replaces it entirely.
		setWebViewEventListener(new DefaultWebViewEventListener(this));
		registerDefaultInterpreters();
	}
	
	/**
	 * Must be called before any load: syncCookies reads clientId from this configuration and fills
	 * it in when empty, and initRechargePage reads productNo.
	 */
	public void setDQConfiguration(DQConfiguration configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * 注册默认的Interpreter，供H5调用
	 */
	private void registerDefaultInterpreters() {
		// Keys are the action names that pages send in prompt commands, so the page must use
		// exactly these spellings, e.g. semdSms and progressloading.
		interpreters.put("isnormal", new loadNormalInterpreter());
		interpreters.put("domready", new DomReadyInterpreter());
		interpreters.put("isNetwork", new NetworkStatusInterpreter());
		interpreters.put("airMode", new AirplaneModeInterpreter());
		interpreters.put("isPaySuccess", new HasPayRecordInterpreter());
		interpreters.put("semdSms",	new SendSmsInterpreter());
		interpreters.put("getPhoneNumber", new PhoneNumberInterpreter());
		interpreters.put("isSimReady", new SimReadyInterpreter());
		interpreters.put("alert", new ToastInterpreter());
		interpreters.put("loading", new LoadingInterpreter());
		interpreters.put("progressloading", new progressLoadingInterpreter());
		interpreters.put("close", new CloseWebViewInterpreter());
	}

	/**
	 * 在webview中注册一个interpreter，以供H5回调时使用
	 * 可用于在H5端获取一些特定的数据
	 * 
	 * @param name should not be null
	 * @param interpreter should not be null
	 */
	public void registerInterpreter(String name, Interpreter interpreter) {
		// The first registration wins. A name already present, including a default one, is left
		// unchanged, and empty names or null interpreters are ignored.
		if (!TextUtils.isEmpty(name) && !interpreters.containsKey(name) && interpreter !=null ) {
			interpreters.put(name, interpreter);
		}
	}
	
	/**
	 * 在支付宝控制页中，将页面内容通过prompt交给parseRechargeResult处理
	 */
	final void parseRechargeResult(final String url) {
		if (url != null) {
			// On the payment control page, the page body is sent back through prompt as a
			// parseRechargeResult command. No default interpreter has that name, so this only
			// takes effect after registerInterpreter adds one.
			if ((url.contains("http://db.baidu.com/alipay_control.xhtml")
					|| url.contains("http://pay.baidu.com/alipay_control.xhtml"))) {
				loadUrl("javascript:prompt(\"{'action':{'name':'parseRechargeResult', 'params':['" + "\" + document.body.innerHTML + \"" + "']}}\");");
			}
		}
	}
	
	/**
	 * 加载充值页面
	 * 
	 * @param rechargeInfo
	 * @param callback
	 */
	public void recharge(RechargeInfo rechargeInfo, DQCallback<RechargeResult> callback) {
		// Null arguments throw. Otherwise the checks run in order and stop at the first failure,
		// which calls onComplete and then onError with its code and loads nothing.
		RechargeResult result = new RechargeResult();
		if (rechargeInfo == null) {
			throw new IllegalArgumentException(
					"Recharge failure: RechargeInfo can't be null");
		}
		if (callback == null) {
			throw new IllegalArgumentException(
					"Recharge failure: DQCallback can't be null");
		}
		if (TextUtils.isEmpty(String.valueOf(rechargeInfo.balance))) {
			result.setResultCode(RechargeResult.ERROR_CODE_EMPTY_PRESET_AMOUNT);
			callback.onComplete();
			callback.onError(result);
		} else if (rechargeInfo.rechargeAmount <= 0) {
			result.setResultCode(RechargeResult.ERROR_CODE_INVALID_PAY_AMOUNT);
			callback.onComplete();
			callback.onError(result);
		} else if (TextUtils.isEmpty(rechargeInfo.channels)) {
			result.setResultCode(RechargeResult.ERROR_CODE_EMPTY_CHANNELS);
			callback.onComplete();
			callback.onError(result);
		} else if (TextUtils.isEmpty(rechargeInfo.bduss)) {
			result.setResultCode(RechargeResult.ERROR_CODE_EMPTY_BDUSS);
			callback.onComplete();
			callback.onError(result);
		} else {
			List<NameValuePair> lists = new ArrayList<NameValuePair>();
			// The action must be set before loading, because the page's domready command reads it
			// to decide to call initRechargePage.
			action = Action.RECHARGE;
			this.rechargeInfo = rechargeInfo;
			// The login token is passed as a cookie for the parent domain so it reaches the
			// cashier page loaded next.
			String bduss = "BDUSS=" + rechargeInfo.bduss + ";domain="
					+ "baidu.com" + ";path=/";
			lists.add(new BasicNameValuePair("http://pay.baidu.com", bduss));
			loadWithCookies(urlHelper.getCashierUrl(), lists);
		}
	}
	
	public void showPaymentResult(final PaymentResult paymentResult) {
		// Like recharge, this sets the action so domready on the cashier page calls
		// showPaymentResultPage with this result; there is no validation and no extra cookie.
		action = Action.PAYMENT_RESULT;
		this.paymentResult = paymentResult;
		loadUrl(urlHelper.getCashierUrl());
	}

	/**
	 * 设置请求变更监听器
	 * 
	 * @param eventListener WebViewEventListener
	 */
	public void setWebViewEventListener(WebViewEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/*
	 * (non-Javadoc)
	 * @see android.webkit.WebView#loadUrl(java.lang.String)
	 */
	@Override
	public void loadUrl(String url) {
		// All loads go through here, including javascript: URLs such as the one
		// parseRechargeResult builds, so each one syncs cookies and checks the cache.
		loadWithCookies(url, Collections.<NameValuePair>emptyList());
	}

	/**
	 * 加载url并将cookies放入webview和下一次请求中
	 * 
	 * @param url 地址
	 * @param cookies Cookies值
	 */
	private void loadWithCookies(final String url, List<NameValuePair> cookies) {
		// 1、syncCookie
		syncCookies(getContext(), cookies);
		// 2、判断当前的请求是否是脚本运行请求，如果不是则通知开始加载；
		if (eventListener != null && !url.startsWith("javascript:")) {//不是js请求
			// Script URLs don't count as page loads for the listener.
			eventListener.onStartLoading(this, url);
		}
		//测试代码
		System.out.println(url);
		// 3、读取本地缓存数据；
		String cacheData = null;
		// The cache is optional; if it is missing or the lookup fails, cacheData stays null and
		// the URL is loaded from the network.
		if (DQUtils.isWVSuperCacheExists()) {
			try {
				cacheData = WVSuperCache.getCacheData(url);
			} catch (Throwable e) {
				L.e(e);
			}
		}
		
		// Empty cache data stays empty, so the branch below still falls to the network.
		final String finalData =applyCustomCss(cacheData);
		
		//测试代码
		System.out.println("data:"+cacheData);
		System.out.println("finalData:"+finalData);
		
		// 4、开始加载；
		post(new Runnable() {
			public void run() {
				
				// 4.1有本地数据：以url为baseUrl加载本地数据；
				if (!TextUtils.isEmpty(finalData)) {
					//测试代码
					System.out.println("url:" + url);
					// The URL serves as both base and history URL, so relative links and back
					// navigation behave as if the page came from the network; the override blocks
					// network loads first.
					loadDataWithBaseURL(url, finalData, mimeType, encoding, url);
				}
				
				// 4.2没有本地数据：直接请求url；
				else {
					// Without cache data, the online check chooses between a real load and the
					// no-network callback.
					loadUrlIfOnline(url);
				}
				
			}
		});
	}

	/**
	 * 有网络或为脚本请求时加载url，否则通知无网络
	 */
	final void loadUrlIfOnline(final String url) {
		// Script URLs run even offline since they need no network; otherwise the listener is told
		// and nothing loads.
		if (DQUtils.hasActiveNetwork(getContext()) || url.startsWith("javascript:")) {
			super.loadUrl(url);
		} else {
			if (eventListener != null) {
				eventListener.onNetworkUnavailable(this, url);
			}
		}
	}

	/**
	 * 获取请求超时时长
	 * 
	 * @return 超时时长
	 */
	public long getTimeoutMillis() {
		return timeoutMillis;
	}

	/**
	 * 设置请求超时时长
	 * 
	 * @param timeoutMillis 超时时长
	 */
	public void setTimeoutMillis(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * 将cookies值同步到webview中，并放入请求的Cookies头中。
	 * 
	 * @param context Context
	 * @param cookies Cookies值
	 */
	void syncCookies(Context context, List<NameValuePair> cookies) {
		// createInstance must run before getInstance().sync() below, and it is called again on
		// every load.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		//cuid set
		if (TextUtils.isEmpty(configuration.clientId)) {
			configuration.clientId = DQUtils.getClientId(getContext());
		}
		// The client-id cookie is set for the payment host on every sync. The replace calls strip
		// a scheme and a port of up to four digits; the constant host has neither, so the domain
		// equals the host.
		String cuid = "cuid=" + configuration.clientId
				+ ";domain=" + payHost.replace("http://", "").replaceAll("(:[0-9]{1,4})?", "") + ";path=/";
		cookieManager.setCookie("http://" + payHost, cuid);

		//cookies set
		if (cookies != null) {
			// Each pair is a URL and a full cookie string; a pair with an empty part is skipped.
			for (NameValuePair nameValuePair : cookies) {
				if (!TextUtils.isEmpty(nameValuePair.getName())
						&& !TextUtils.isEmpty(nameValuePair.getValue())) {
					cookieManager.setCookie(nameValuePair.getName(),
							nameValuePair.getValue());
				}
			}
		}
		// Flushes the cookies before the load is posted.
		CookieSyncManager.getInstance().sync();
	}
	/*
	 * (non-Javadoc)
	 * @see android.webkit.WebView#loadDataWithBaseURL(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		// Cached HTML is shown with network loads blocked; onPageFinished and the domready command
		// lift the block again.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			getSettings().setBlockNetworkLoads(true);
		}
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
	 
	/**
	 * 配置一些特殊的Setting参数
	 */
	private void configureSettings() {
		// JavaScript is required for the prompt bridge. DOM storage and the app-private database
		// directory hold page data, and form and password saving are turned off.
		getSettings().setJavaScriptEnabled(true);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		getSettings().setSaveFormData(false);
		getSettings().setSavePassword(false);
		String databaseDir = getContext().getApplicationContext().getDir("database", 0).getPath();
		getSettings().setDatabasePath(databaseDir);
		getSettings().setDomStorageEnabled(true);
		// Downloads are handed to whatever app handles the URL; failures are only logged.
		setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				} catch (Throwable e) {
					L.e(e, e.getMessage());
				}
			}
		});
	}

	/**
	 * 初始化充值界面，将充值信息传给H5
	 */
	final void initRechargePage() {
		// Arguments are positional and must match the page's init function; the amount goes as two
		// decimals from cents, e.g. rechargeAmount 1234 becomes "12.34".
		if(rechargeInfo != null){
			//支付成功提示文案
			String prompt = getContext().getResources().getString(DQUtils
					.getResourceId(getContext(), ResourceType.STRING, "dq_pay_result_success"));
			
			DQUtils.jsCall(this, "init", rechargeInfo.balance + "", 
					String.format("%.2f", rechargeInfo.rechargeAmount/100.0),
					configuration.productNo,
					rechargeInfo.channels,
					rechargeInfo.bduss,
					rechargeInfo.orderId,
					rechargeInfo.goodName,
					rechargeInfo.wxAppId,
					prompt);
		}else{
			Toast.makeText(getContext(), "rechargeInfo", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示支付结果
	 */
	final void showPaymentResultPage() {
		// Needs showPaymentResult to have run first, since paymentResult is read without a check.
		// Amounts are reformatted from cents only on success, e.g. payAmount 500 becomes "5.00",
		// and a zero balance is left as it is. A JSON error keeps the unformatted text.
		String json = paymentResult.toJSON();
		
		if (PaymentResult.RESULT_CODE_SUCCESS == paymentResult.getResultCode()) {
			try {
				JSONObject jsonObject = new JSONObject(paymentResult.toJSON());
				jsonObject.put("pay_amount", String.format("%.2f",paymentResult.payAmount/100.0));
				if (paymentResult.balance != 0) {
					jsonObject.put("balance", String.format("%.2f",paymentResult.balance/100.0));
				}
				json = jsonObject.toString();
			} catch (JSONException e) {
				L.e(e);
			}
		}
		DQUtils.jsCall(this, "payResultView", json, getContext().getResources()
				.getString(DQUtils
						.getResourceId(getContext(), ResourceType.STRING, "dq_pay_result_success")));
					
	}
	
	/**
	 * 关闭进度对话框
	 */
	public void dismissProgressDialog(){
		// The field is cleared whether or not the dialog was showing, so the next open builds a
		// fresh dialog; dismiss errors are only logged.
		if(progressDialog!=null&&progressDialog.isShowing()){
			try{
				progressDialog.dismiss();
			}catch (Throwable e) {
				L.e(e);
			}
		}
		progressDialog=null;
	}
	
	public void showLoading() {
		// Created lazily; closeLoading nulls the field, so each open after a close builds a new
		// dialog.
		if (loadingDialog == null) {
			loadingDialog = new DQLoadingDialog(getContext(),
					DQUtils.getResourceId(getContext(), ResourceType.STYLE, "DQLoadingDialog"));
		}
		loadingDialog.show();
	}
	
	public void closeLoading(){
		// Also runs after every page finish, so a loading dialog does not stay open past the page
		// that opened it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try{
				loadingDialog.dismiss();
			}catch (Throwable e) {
				L.e(e);
			}
		}
		loadingDialog=null;
	}
	
	/**
	 * 将html中的自定义css占位替换为配置的样式，未配置asset样式时去掉占位
	 * 
	 * @return html
	 */
	static String applyCustomCss(String html) {
		try {
			// Reads the skin from the global cashier configuration, not from this view's
			// configuration field.
			String skin=DQCashier.getInstance().getDqConfiguration().customPayResultUrl;
			
			//测试代码
			System.out.println("skin"+skin);
			
			// Empty or null html is returned unchanged. Otherwise the customCssLink placeholder is
			// replaced with a real stylesheet link for an asset skin, and removed for any other
			// skin or no skin.
			if(!TextUtils.isEmpty(html)){
				
	        	   if(!(TextUtils.isEmpty(skin))){
	        		   if(skin.startsWith(assetPrefix)){
	        			   html=html.replace("<link rel=\"stylesheet\" type=\"text/css\" id=\"customerCss\" href=\"\" />",
	        					   "<link type=\"text/css\" rel=\"stylesheet\" href=\"" + skin +"\">");
	        		   }else{
	        			   html=html.replace("<link rel=\"stylesheet\" type=\"text/css\" id=\"customerCss\" href=\"\" />","");
	        		   }
	        	   }else{
	        		html=html.replace("<link rel=\"stylesheet\" type=\"text/css\" id=\"customerCss\" href=\"\" />","");
	        		   }
	        	   return html;
	        	 }
	           } catch (Throwable e) {
	        	   // On any error, such as a missing configuration, the html as last built is
	        	   // returned.
	        	   L.e(e);
	           }
		
			//测试代码
			System.out.println("data:"+html);
			
		return html;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (progressBar != null) {
			// Moves the bar to the scroll offset so it stays at the top-left of the visible area
			// while the page scrolls.
			AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
			p.x = l;
			p.y = t;
			progressBar.setLayoutParams(p);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * WebView关闭回调
	 *
	 */
	public interface OnCloseListener {

		/**
		 * Called by CloseWebViewInterpreter, and by onReceivedError when there is no history to go
		 * back to.
		 */
		void onClose();
	}

	/**
	 * 用来控制的WebView监听器
	 * 
	 */
	public static abstract class WebViewEventListener {

		/**
		 * 开始加载，脚本请求不会触发本方法。
		 * @param webView
		 * @param url
		 */
		public void onStartLoading(WebView webView, String url) {}

		/**
		 * 进度改变。
		 * @param webView
		 * @param progress
		 */
		public void onProgressChanged(WebView webView, int progress) {}

		/**
		 * 加载完毕。
		 * @param webView
		 * @param url
		 */
		public void onPageFinished(WebView webView, String url) {}

		/**
		 * 无网络
		 * @param webView
		 * @param url
		 */
		public void onNetworkUnavailable(WebView webView, String url) {}

		/**
		 * 请求超时。
		 */
		public void onTimeout(String url) {}

	}

	/**
	 * 默认WebView监听器
	 * 
	 */
	public static class DefaultWebViewEventListener extends WebViewEventListener {

		/**
		 * Kept so the listener can reach the hint views and progress bar of the view that created
		 * it.
		 */
		final DQWebView webView;

		public DefaultWebViewEventListener(DQWebView webView) {
			this.webView = webView;
		}

		/**
		 * These final pass-throughs to the no-op base leave only timeout and no-network handling
		 * open to subclasses.
		 */
		@Override
		public final void onStartLoading(WebView view, String url) {
			super.onStartLoading(view, url);
		}

		@Override
		public final void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onTimeout(String url) {
			// Stops the slow load, hides the bar and shows the timeout view if one was set.
			webView.stopLoading();
			if (webView.progressBar != null) {
				webView.progressBar.setVisibility(View.GONE);
			}
			if (webView.timeoutView != null) {
				webView.timeoutView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNetworkUnavailable(WebView view, String url) {
			// The no-network view only appears if setNoNetworkView was called; no load was
			// started.
			if (webView.progressBar != null) {
				webView.progressBar.setVisibility(View.GONE);
			}
			if (webView.noNetworkView != null) {
				webView.noNetworkView.setVisibility(View.VISIBLE);
			}
		}

	}
	
	/**
	 * DQWebView的Action
	 */
	enum Action {

		/**
		 * 当用户点击充值时需要执行的操作跳转前会带入bduss
		 */
		RECHARGE,

		/**
		 * 显示支付结果时需要执行的操作
		 */
		PAYMENT_RESULT,
	}
	
	class LoadingInterpreter extends Interpreter {

		@Override
		public String interpret(Command command) {
			// If params[0] is open the dialog is shown, with params[1] as its message only when
			// exactly two params are given; close dismisses it. Always returns null, so the prompt
			// gets null back.
			if (command.getParams().size() != 0) {
				if ("open".equals(command.getParams().get(0))) {
					try {
						if (loadingDialog == null) {
							loadingDialog = new DQLoadingDialog(getContext(),
									DQUtils.getResourceId(getContext(), ResourceType.STYLE, "DQLoadingDialog"));
						}
						if (command.getParams().size() == 2) {
							if (!TextUtils.isEmpty(command.getParams().get(1))){
								loadingDialog.setMsgText(command.getParams().get(1));
							}
						}
						loadingDialog.show();
					} catch (Throwable e) {
						L.e(e);
					}
				}else if("close".equals(command.getParams().get(0))){
					closeLoading();
				}
			}
			return null;
		}
	}
	
	class progressLoadingInterpreter extends Interpreter {

		@Override
		public String interpret(Command command) {
			// Same open/close protocol as LoadingInterpreter, but for the progress dialog, which
			// is dismissed through dismissProgressDialog.
			if (command.getParams().size() != 0) {
				if ("open".equals(command.getParams().get(0))) {
					try {
						if (progressDialog == null) {
							progressDialog = new ProgressLoadingDialog(getContext(),
									DQUtils.getResourceId(getContext(), ResourceType.STYLE, "DQLoadingDialog"));
						}
						if (command.getParams().size() == 2) {
							if (!TextUtils.isEmpty(command.getParams().get(1))){
								progressDialog.setMsgText(command.getParams().get(1));
							}
						}
						progressDialog.show();
					} catch (Throwable e) {
						L.e(e);
					}
				}else if ("close".equals(command.getParams().get(0))){
					dismissProgressDialog();
				}
				for(int i = 0; i < command.getParams().size(); i++){
					//测试代码
					System.out.println(command.getParams().get(i));
				}
			}
			return null;
		}
	}

	/**
	 * H5调用，关闭WebView
	 */
	class CloseWebViewInterpreter extends Interpreter {

		@Override
		public String interpret(Command command) {
			// With no listener set, this command does nothing.
			if(closeListener!=null){
				closeListener.onClose();
			}
			return null;
		}
	}
	
	/**
	 * H5页面DOM加载完毕后，根据当前操作初始化页面
	 */
	class DomReadyInterpreter extends Interpreter {

		@SuppressWarnings("deprecation")
		@Override
		public String interpret(Command command) {
			// Runs when the page reports its DOM is ready. Network loads are re-enabled for cached
			// pages, then the action picks how the page is filled; with no action set, nothing is
			// filled.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				getSettings().setBlockNetworkLoads(false);
			}
			if(action == Action.RECHARGE) {
				initRechargePage();
			}
			if (action == Action.PAYMENT_RESULT) {
				showPaymentResultPage();
			}
			return null;
		}
	}
	/**
	 * H5通知页面已正常加载
	 */
	class loadNormalInterpreter extends Interpreter {

		@SuppressWarnings("deprecation")
		@Override
		public String interpret(Command command) {
			// Only a first param of exactly ready sets the shared flag; anything else leaves it
			// unchanged.
			if(command.getParams().size()!=0){
				if(!(TextUtils.isEmpty(command.getParams().get(0)))){
					if(command.getParams().get(0).equals("ready")){
						isNormal="ready";
					}
				}
			}
			return null;
		}
	}
	/**
	 * 超时检查任务
	 */
	class TimeoutTask implements Runnable {

		/**
		 * Holds the last URL from onPageStarted; one task instance is reused for every page.
		 */
		private String url;
		
		@Override
		public void run() {
			// Reports a timeout only if the page is still below full progress when the delay ends,
			// e.g. stuck at 80 after 100,000 ms.
			if (getProgress() < 100) {
				Message m = new Message();
				m.what = 1;
				m.obj = url;
				timeoutHandler.sendMessage(m);
				// Removes any other pending run of this same task left from an earlier page start.
				timeoutHandler.removeCallbacks(this);
			}
		}

		public void setUrl(String url) {
			this.url = url;
		}
		
	}
}
