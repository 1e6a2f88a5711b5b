/*
 * Uploads click and purchase statistics for several payment channels and keeps a paid record on
 * external storage. The three-argument upload builds a "||"-joined record, encrypts it with
 * CryptTool and POSTs it through Apache HttpClient, on the caller's thread. The four-argument
 * upload runs on a new thread and either sends a protocol 59 record through StatisticsManager or
 * falls back to the first path. After a payment, sendBroadcastResponse announces the result, may
 * send a one-time discount notification, and later disables two components of this package. The
 * constructor sets the static paid-file name, so an instance must exist before the SD card methods
 * use it.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.gau.go.gostaticsdk.utiltool.Machine;
import com.gau.go.gostaticsdk.utiltool.UtilTool;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EncodingUtils;

/**
 * 涉及到GetJar和支付的数据统计。
 */
public class StatusUtils {
	/**
	 * Action of the broadcast sent by sendBroadcastResponse; its "state" extra carries the result
	 * string.
	 */
	public static final String GET_JAR_RESPONSE = "com.evrotia.goscreenlock.action.getJarResponse";
	private SharedPreferences mSharedPrefs = null;
	public int mFinalPrice = -1;
	private Context mContext;
	private String URL1 = "http://203.0.113.64:8081/store/webcontent/function/GetjarPrice.jsp?aid=";
	private String URL2 = "http://192.168.215.121:8080/store/webcontent/function/GetjarPrice.jsp?aid=";
	/**
	 * Base address that sendData posts to; the android id is appended directly after aid=.
	 */
	private String URL = "http://store.example/store/webcontent/function/GetjarPrice.jsp?aid=";
	private static final String STATISTICS_DATA_CODE = "UTF-8";
	private static final String STATISTICS_DATA_ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
	/**
	 * Click-type codes written into the createData record. Code 0 also makes sendDataToServer
	 * notify the dialog handler and shortens the HTTP timeouts to 3 seconds.
	 */
	private static final int STATISTICS_CLICK_TYPE_FOR_DIALOG = 0;
	private static final int STATISTICS_CLICK_TYPE_FOR_GETJAR = 1;
	private static final int STATISTICS_CLICK_TYPE_FOR_APPBILLING = 2;
	private static final int STATISTICS_CLICK_TYPE_FOR_TAPJOY = 3;
	private static final int STATISTICS_CLICK_TYPE_FOR_SPONSORPAY = 4;
	private String mAndroidId = null;
	private String mGoogleAccount = null;
	private boolean mIsOtherDiscount = false;
	/**
	 * Last click type passed to sendDataToServer. sendData reads it to pick the timeout, so it
	 * must be set before each send.
	 */
	private int mClickType = -1;
	public String mImei = null;
	private String mUid = null;
	/**
	 * Handler supplied by the caller. It receives empty message 0 on dialog clicks and runs the
	 * delayed component disabling.
	 */
	private Handler mHandler = null;
	// 第59条协议对应的点击类型
	private static final String OPERATOR_CODE_IAB = "j005";
	private static final String OPERATOR_CODE_GETJAR = "j001";
	private static final int STATISTICS_CLICK_TYPE_FOR_GOCOIN = 8;
	// 第59条协议对应的点击类型
	private static final String OPERATOR_CODE_FORTUMO = "j009";
	private static final int STATISTICS_CLICK_TYPE_FOR_FORTUMO = 9;

	/** 半价文件标识 */
	public static final int HALFPRICE = 0;
	public static final int PAID = 1;
	/** 数据标识：支付成功 */
	public static final int STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED = 1;
	/** 数据标识：未购买 */
	public static final int STATISTICS_STATUS_FOR_NOT_PURCHASED = 0;
	/**
	 * Static and set by every constructor to the package name plus .txt, so it stays null until
	 * the first instance is made.
	 */
	public static String sPAIDFILE = null;
	public static final String DIR = "GoTheme";
	/** 半价记录文件的文件名 */
	public static final String FILENAME = "halfprice.txt";
	public static final String DISCOUNT_NOTIFICATION = "DISCOUNT_NOTIFICATION";

	public StatusUtils(Context context, Handler dialogHandler,
			String androidId, String googleAccount, String uid,
			boolean isOtherDiscount) {
		mContext = context;
		mHandler = dialogHandler;
		mAndroidId = androidId;
		mGoogleAccount = googleAccount;
		mUid = uid;
		mIsOtherDiscount = isOtherDiscount;
		// 初始化存放支付状态的文件名
		sPAIDFILE = context.getPackageName() + ".txt";
	}

	/**
	 * Keeps the IMEI for later records of this instance and in PayId, then logs a dialog click as
	 * not purchased.
	 */
	public void uploadClickDialog(String imei, int price) {
		mImei = imei;
		PayId.IMEI = imei;
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_DIALOG,
				STATISTICS_STATUS_FOR_NOT_PURCHASED, price);
	}

	/***
	 * 发送支付成功广播，并延迟禁用GetJar组件。
	 * 
	 */
	public void sendBroadcastResponse() {
		sendBroadcastResponse("success");
		// The delay is 5 * 1000 ms, and the runnable runs on the thread that owns mHandler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.i("TEST", "disableGetJarComponents");
				disableGetJarComponents();
			}
		}, 5 * 1000);
	}

	/**
	 * Broadcasts any state string, including null. Only "success" with mIsOtherDiscount set goes
	 * on to the discount notification.
	 */
	public void sendBroadcastResponse(String type) {
		Intent intent = new Intent(GET_JAR_RESPONSE);
		intent.putExtra("state", type);
		mContext.sendBroadcast(intent);
		// 如果有其它折扣主题安装会发送通知
		if (mIsOtherDiscount && type != null && type.equals("success")) {
			sendDiscountNotification();
		}
	};

	/***
	 * 
	 * 发送折扣升级通知
	 */
	public void sendDiscountNotification() {
		mSharedPrefs = mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_WORLD_READABLE);
		// The flag is stored before acting, so the notification or process kill happens at most
		// once while these preferences keep the flag.
		boolean hasSend = mSharedPrefs.getBoolean(DISCOUNT_NOTIFICATION, false);
		if (!hasSend) {
			// 发送一次就修改，下次不再发送。
			mSharedPrefs.edit().putBoolean(DISCOUNT_NOTIFICATION, true)
					.commit();

			// 若果有折扣包在，就杀掉当前包的进行。
			if (DiscountUtil.checkApkExist(mContext.getApplicationContext(),
					mContext.getString(R.string.discount_package_name))) {
				// Ends this process at once; nothing after this call in the current flow runs.
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				DiscountUtil.saveDisCountFile(mContext
						.getString(R.string.discount_package_name));
				DiscountUtil.sendDiscountNotifycation(mContext
						.getApplicationContext());
			}
		}
	}

	/**
	 * Stores the purchased flag in the same package-named preferences file that holds
	 * DISCOUNT_NOTIFICATION; commit writes it synchronously.
	 */
	public void updateKey(boolean purchased) {
		mSharedPrefs = mContext.getSharedPreferences(mContext.getPackageName(),
				Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean("purchased", purchased);
		editor.commit();
	};

	/**
	 * 
	 * 禁用GetJar的组件
	 */
	private void disableGetJarComponents() {
		PackageManager pm = mContext.getPackageManager();
		String classname[] = {
				"com.getjar.sdk.data.metadata.PackageMonitor",
				"com.getjar.sdk.rewards.GetJarService" };

		ComponentName component;
		// Without DONT_KILL_APP (flag 0), Android may stop this app's process when a component
		// setting changes; when another discount is present, the process is kept alive.
		for (String name : classname) {
			component = new ComponentName(mContext.getPackageName(), name);
			if (!mIsOtherDiscount) {
				pm.setComponentEnabledSetting(component,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						0);
			} else {
				pm.setComponentEnabledSetting(component,
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
			}
		}
	}

	/**
	 * Sends on the calling thread, so the caller waits for the HTTP request, for up to the
	 * timeouts chosen in sendData.
	 */
	public void uploadStatisticsData(int clickType, int paidSuccessed,
			int price) {
		sendDataToServer(clickType, paidSuccessed, price);
	}

	private void uploadStatisticsData(final int clickType, final int paidSuccessed,
			final int price, final String amountCurrency) {
		// A non-null amountCurrency, even an empty one, selects the record 59 path. A null value
		// falls back to the synchronous three-argument upload, here on the new thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (amountCurrency != null) {
					String data = StatusUtils.this.createData59(OPERATOR_CODE_FORTUMO,
							paidSuccessed, amountCurrency);
					StatisticsManager mStaticManager = StatisticsManager
							.getInstance(mContext);
					mStaticManager.upLoadStaticDataSync(data);
					LogUtil.i("TEST", "data:" + data);
				} else {
					uploadStatisticsData(clickType, paidSuccessed, price);
				}
			}
		}).start();
	}

	public void sendDataToServer(int clickType, int paidSuccessed, int price) {
		mClickType = clickType;
		if (clickType == STATISTICS_CLICK_TYPE_FOR_DIALOG) {
			// Dialog clicks notify the handler with message 0 before the network call starts.
			mHandler.sendEmptyMessage(0);
		}
		String data = createData(clickType, paidSuccessed, price);
		String statisticsData = getStatisticsAppsInfoData(data);
		sendData(statisticsData);
		LogUtil.i("TEST", "data:" + data);
	}

	/**
	 * Fields are imei, country, package, click type, status, six fixed -1 fields, then price. For
	 * example, imei 123, country us, package p, click 1, status 0 and price 99 give
	 * 123||us||p||1||0||-1||-1||-1||-1||-1||-1||99.
	 */
	private String createData(int clickType, int paidSuccessed, int price) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(mImei).append("||")
		// 国家
				.append(GetJarUtils.getCountry(mContext))
				.append("||")
				// 包名
				.append(mContext.getPackageName())
				.append("||")
				// 点击行为
				.append(clickType)
				.append("||")
				// 是否购买成功
				.append(paidSuccessed).append("||")
				.append(-1).append("||").append(-1)
				.append("||").append(-1)
				.append("||").append(-1)
				.append("||").append(-1)
				.append("||").append(-1)
				.append("||")
				// 支付金额
				.append(price);
		return stringBuffer.toString();
	}

	/**
	 * Encrypts the record with the fixed key and returns it after a UTF-8 encode and decode, which
	 * gives back the encrypted string for valid text.
	 */
	private String getStatisticsAppsInfoData(String statisticsData) {
		byte[] statisticsByte = null;
		if (statisticsData != null) {
			// 将统计的数据字符串进行加密
			statisticsData = CryptTool.encrypt(statisticsData,
					STATISTICS_DATA_ENCRYPT_KEY);

			try {
				statisticsByte = statisticsData.getBytes(STATISTICS_DATA_CODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String str = null;
		try {
			str = new String(statisticsByte, STATISTICS_DATA_CODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Builds URL + android id and adds &gaccount= only for a non-empty account, so id abc with
	 * account x ends in aid=abc&gaccount=x. Connect and read timeouts are each 3000 ms for dialog
	 * clicks and 8000 ms otherwise. Any exception, timeout or non-200 status is only logged, and
	 * callers learn nothing of the outcome.
	 */
	private void sendData(String statisticsData) {

		try {
			StringBuilder strbuilder = new StringBuilder(URL);
			// android_id
			strbuilder.append(mAndroidId);
			// google账号
			if (mGoogleAccount != null && !mGoogleAccount.equals("")) {
				strbuilder.append("&gaccount=");
				strbuilder.append(mGoogleAccount);
			}

			Log.i("TEST", strbuilder.toString());
			long beginTime = System.currentTimeMillis();
			StringEntity se = new StringEntity(statisticsData,
					STATISTICS_DATA_CODE);
			HttpPost hp = new HttpPost(strbuilder.toString());
			hp.setEntity(se);

			int connection_timeout = 8000;
			if (mClickType == STATISTICS_CLICK_TYPE_FOR_DIALOG) {
				connection_timeout = 3000;
			}

			hp.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					connection_timeout);
			hp.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					connection_timeout);
			HttpResponse httpResponse = new DefaultHttpClient().execute(hp);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				long endTime = System.currentTimeMillis();
				long time = endTime - beginTime;
				LogUtil.i("TEST", "发送数据到服务器，服务器产生应答的时间：" + time
						+ "ms");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void uploadClickSpon(int price) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_SPONSORPAY,
				STATISTICS_STATUS_FOR_NOT_PURCHASED, price);
	}

	public void uploadClickTapjoy(int price) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_TAPJOY,
				STATISTICS_STATUS_FOR_NOT_PURCHASED, price);
	}

	public void uploadClickGetjar(int price) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_GETJAR,
				STATISTICS_STATUS_FOR_NOT_PURCHASED, price);
	}

	public void uploadSuccessGetjar(int price) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_GETJAR,
				STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED, price);
	}

	public void uploadClickAIB(int price) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_APPBILLING,
				STATISTICS_STATUS_FOR_NOT_PURCHASED, price);
	}

	public void uploadSuccessIab(int price) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_APPBILLING,
				STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED, price);
	}

	/**
	 * Passes an empty associated object rather than null, so the click goes through record 59 with
	 * status not purchased.
	 */
	public void uploadClickFortumo(String totalAmountCredits, String currency) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_FORTUMO,
				STATISTICS_STATUS_FOR_NOT_PURCHASED, 0, "");
	}

	/**
	 * Joins amount and currency with a colon, so "500" and "EUR" give "500:EUR". If either is
	 * null, the associated object stays empty but still goes through record 59.
	 */
	public void uploadSuccessFortumo(String totalAmountCredits, String currency) {
		String amountCurrency = "";
		if (totalAmountCredits != null && currency != null) {
			amountCurrency = totalAmountCredits + ":" + currency;
		}
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_FORTUMO,
				STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED, 0, amountCurrency);
	}

	public void uploadClickGoCoin(int price) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_GOCOIN,
				STATISTICS_STATUS_FOR_NOT_PURCHASED, price);
	}

	public void uploadSuccessGoCoin(int price) {
		uploadStatisticsData(STATISTICS_CLICK_TYPE_FOR_GOCOIN,
				STATISTICS_STATUS_FOR_PURCHASE_SUCCESSED, price);
	}
	
	/**
	 * Builds 18 "||"-separated fields in fixed order, starting with the protocol number 59. The
	 * version code and name fall back to 1 and "1.0" when the package lookup fails.
	 */
	private String createData59(String operatorCode, int paidSuccessed,
			String associatedObj) {
		StringBuffer stringBuffer = new StringBuffer();
		int versionCode = 1;
		String versionName = "1.0";
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		stringBuffer.append(59)
				.append("||")
				// android_id
				.append(mAndroidId)
				.append("||")
				// 服务器时间（北京时间）
				.append(UtilTool.getBeiJinTime())
				.append("||")
				// 主题id
				.append("122")
				.append("||")
				// 主题包名
				.append(mContext.getPackageName())
				.append("||")
				// 支付代码
				.append(operatorCode)
				.append("||")
				// 支付状态
				.append(paidSuccessed)
				.append("||")
				// 手机国家
				.append(Machine.getSimCountryIso(mContext))
				.append("||")
				// 客户端唯一渠道号
				.append(mUid)
				.append("||")
				// 主题版本
				.append(versionCode)
				.append("||")
				// 版本名称
				.append(versionName).append("||")
				// 当前语言
				.append("").append("||")
				// 备份字段
				.append("").append("||")
				// 备用字段
				.append("").append("||")
				// 暂时为0
				.append(0).append("||")
				// GOID
				.append(StatisticsManager.getGOID(mContext))
				.append("||")
				// 关联对象
				.append(associatedObj)
				.append("||")
				// alias
				.append(mGoogleAccount);
		return stringBuffer.toString();
	}	
	
	
/*
 * 以下是关于支付的信息。
 */

	/***
	 * 
	 * 从SD卡中读取支付记录文件，判断当前设备是否已经支付成功。
	 */
	public boolean readIsPaidFromSDcard(Context context) {
		boolean isApkExist = false;
		if (FileUtil.isSDCardAvaiable()
				&& FileUtil.isFileExist(getSDcardDir(sPAIDFILE))) {
			String halfPriceStr = EncodingUtils.getString(FileUtil
					.getByteFromSDFile(getSDcardDir(sPAIDFILE)), "UTF-8");
			halfPriceStr = CryptTool.decrypt(halfPriceStr,
					STATISTICS_DATA_ENCRYPT_KEY);
			isApkExist = halfPriceStr.equals(mAndroidId + context.getPackageName());
		}

		return isApkExist;
	}

	/***
	 * 
	 * 将加密后的半价或支付记录保存到SD卡。
	 */
	public void saveToSDcard(Context context, int flag) {
		if (FileUtil.isSDCardAvaiable()) {
			switch (flag) {
			// 存入半价的文件
			case HALFPRICE:
				if (mAndroidId != null)
					FileUtil.saveByteToSDFile(CryptTool.encrypt(mAndroidId
							.toString()
							+ getSystemTime(), STATISTICS_DATA_ENCRYPT_KEY)
							.getBytes(), getSDcardDir(FILENAME));
				break;
			// 支付成功首次支付
			case PAID:
				if (mAndroidId != null)
					FileUtil
							.saveByteToSDFile(CryptTool.encrypt(
									mAndroidId.toString()
											+ context.getPackageName(),
									STATISTICS_DATA_ENCRYPT_KEY).getBytes(),
									getSDcardDir(sPAIDFILE));
				break;

			default:
				break;
			}

		}
	}

	/**
	 * For a storage root D, getSDcardDir("halfprice.txt") gives D/GoTheme/halfprice.txt.
	 */
	public String getSDcardDir(String fileName) {
		return FileUtil.getSdDirectory() + "/" + DIR + "/" + fileName;
	}

	/**
	 * Concatenates year, zero-based month and day in GMT+8 without padding, so month index 2 and
	 * day 5 append "25" after the year.
	 */
	private String getSystemTime() {
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		int month = time.month;
		int date = time.monthDay;

		return new StringBuilder().append(String.valueOf(year)).append(
				String.valueOf(month)).append(String.valueOf(date)).toString();
	}	
}
