/*
 * Loads payment settings from three XML resources into static fields of PayId. initData walks
 * R.xml.config and compares each element name with the constants. Matching text is stored as app
 * ids, tokens, the security key and the discount flag, while price text goes through getPrice.
 * getIsLog reads R.xml.properties for the log flag, and initPayTypes picks one paytype attribute
 * from R.xml.countries_paytype by country. The three public methods write disjoint fields. A parse
 * error is printed, and fields assigned before it keep their values.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils {
	/**
	 * All these constants, including those prefixed ATTR_, are compared with element names from
	 * getName, not with attribute names.
	 */
	private static final String GETJAR_APPID = "appid_getjar";
	private static final String GETJAR_TOKEN = "token_getjar";
	private static final String SPONSORPAY_APPID = "appid_sponsorpay";
	private static final String SPONSORPAY_TOKEN = "token_sponsorpay";
	private static final String TAGJOY_APPID = "appid_tapjoy";
	private static final String TAGJOY_TOKEN = "token_tapjoy";
	private static final String PRICE_GETJAR = "price_getjar";
	private static final String PRICE_SPONSORPAY = "price_sponsorpay";
	private static final String PRICE_TAPJOY = "price_tapjoy";
	private static final String PRICE_FORTUMO = "price_fortumo";
	private static final String SECURITY_KEY = "security_key";
	private static final String ATTR_LOG = "log";
	private static final String ATTR_DISCOUNT = "discount";

	/**
	 * 初始化数据
	 * @param context
	 */
	public static void initData(Context context) {
		// getXml signals a missing resource with Resources.NotFoundException, which this method
		// does not catch; the null check covers only a null return.
		XmlResourceParser parser = context.getResources().getXml(R.xml.config);
		if (null == parser) {
			Log.i("TEST", "config.xml文件获取失败！！！");
			return;
		}
		try {
			// nextText leaves the parser on the matched element's end tag, and the next() at the
			// loop bottom steps past it, so each matched element is handled once.
			int eventType = parser.next();
			String attrName = null;
			String attrValue = null;
			while(eventType != XmlPullParser.END_DOCUMENT) {
				attrName = parser.getName();
				// Text, whitespace and document events have no name and are skipped.
				if (null == attrName) {
					eventType = parser.next();
					continue;
				}
				
				if (attrName.equals(SPONSORPAY_APPID)) {
					PayId.sAppid_Spon = parser.nextText();
				} else if (attrName.equals(SPONSORPAY_TOKEN)) {
					PayId.sToken_Spon = parser.nextText();
				} else if (attrName.equals(TAGJOY_APPID)) {
					PayId.sAppid_TapJoy = parser.nextText();
				} else if (attrName.equals(TAGJOY_TOKEN)) {
					PayId.sToken_TapJoy = parser.nextText();
				} else if (attrName.equals(GETJAR_APPID)) {
					PayId.sAppid_GetJar = parser.nextText();
				} else if (attrName.equals(GETJAR_TOKEN)) {
					PayId.sToken_GetJar = parser.nextText();
				} else if (attrName.equals(PRICE_GETJAR)) {
					attrValue = parser.nextText();
					getPrice(PRICE_GETJAR, attrValue);
				} else if (attrName.equals(PRICE_SPONSORPAY)) {
					attrValue = parser.nextText();
					getPrice(PRICE_SPONSORPAY, attrValue);
				} else if (attrName.equals(PRICE_TAPJOY)) {
					attrValue = parser.nextText();
					getPrice(PRICE_TAPJOY, attrValue);
				} else if (attrName.equals(PRICE_FORTUMO)) {
					attrValue = parser.nextText();
					getPrice(PRICE_FORTUMO, attrValue);
				} else if (attrName.equals(SECURITY_KEY)) {
					// Only the key is trimmed; ids and tokens are stored with surrounding
					// whitespace intact.
					PayId.APP_BILLING_SECURITY_KEY = parser.nextText().trim();
				} else if (attrName.equals(ATTR_DISCOUNT)) {
					attrValue = parser.nextText();
					// Only the exact text "true" enables the discount; "TRUE" or " true" sets it
					// false.
					PayId.sIsDiscount = "true".equals(attrValue) ? true : false;
				}
				
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on both normal and exceptional exits, so the parser is closed even after a
			// parse error.
			parser.close();
		}
	}
	
	/**
	 * 获取金币金额
	 * @param type
	 * @param priceValue
	 */
	private static void getPrice(String type, String priceValue) {
		try {
			// Fortumo takes a float and the others an int: "1.5" sets Fortumo to 1.5, but "1.5"
			// for GetJar throws NumberFormatException and leaves that field unchanged.
			if (type.equals(PRICE_FORTUMO)) {
				PayId.sBase_Gold_Fortumo = Float.parseFloat(priceValue);
			} else {
				int price = Integer.parseInt(priceValue);
				if (type.equals(PRICE_GETJAR)) {
					PayId.sBase_Gold_GetJar = price;
				} else if (type.equals(PRICE_SPONSORPAY)) {
					PayId.sBase_Gold_Spon = price;
				} else if (type.equals(PRICE_TAPJOY)) {
					PayId.sBase_Gold_TapJoy = price;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否打印log
	 * @param context
	 */
	public static void getIsLog(Context context) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.properties);
		if (null == parser) {
			Log.i("TEST", "properties.xml文件获取失败！！！");
			return;
		}
		try {
			int eventType = parser.next();
			String attrName = null;
			String attrValue = null;
			while(eventType != XmlPullParser.END_DOCUMENT) {
				attrName = parser.getName();
				if (null == attrName) {
					eventType = parser.next();
					continue;
				}
				if (attrName.equals(ATTR_LOG)) {
					attrValue = parser.nextText();
					// Same exact-match rule as the discount flag: anything but "true" turns
					// logging off.
					PayId.sIsLog = "true".equals(attrValue) ? true : false;
				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
	}
	/**
	 * 初始化支付类型
	 * @param context
	 */
	public static void initPayTypes(Context context) {
		try {
			XmlResourceParser parser = context.getResources().getXml(R.xml.countries_paytype);
			if (null == parser) {
				return ;
			}
			// Starts from the current event (START_DOCUMENT) instead of calling next() first; that
			// event has no name, so the loop simply advances.
			int eventType = parser.getEventType();
			String tagName = null;
			String language = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tagName = parser.getName();
				if (tagName == null) {
					eventType = parser.next();
					continue;
				}
				
				// The first country entry in document order wins, whether its language equals
				// LauncherUtil.getCountry or is "others". An "others" entry placed before a
				// specific country hides that country. If nothing matches, sPayTypes is left as it
				// was.
				if (tagName.equals("country")) {
					language = parser.getAttributeValue(null, "language");
					if (language != null) {
						if (language.equals(LauncherUtil.getCountry(context))) {
							// getAttributeValue returns null when the attribute is absent, and
							// that null is stored as-is.
							PayId.sPayTypes = parser.getAttributeValue(null, "paytype");
							break;
						}
						if (language.equals("others")) {
							PayId.sPayTypes = parser.getAttributeValue(null, "paytype");
							break;
						}
					}
				}
				eventType = parser.next();
			}
			// Reached after a break or at document end; a thrown exception skips this close and
			// the log line.
			parser.close();
			Log.i("TEST", "PayId.sPayTypes " + PayId.sPayTypes);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
	}

}
