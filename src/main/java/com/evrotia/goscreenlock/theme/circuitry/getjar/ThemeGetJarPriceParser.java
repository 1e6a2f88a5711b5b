/*
 * Reads a price list from an XML pull parser into the caller's map, keyed by each country
 * element's language attribute with its price as an int. Only reaching the closing countries tag
 * returns true. A null parser, the document ending first, or any parse or number error returns
 * false. Entries added before a failure stay in the map, and a repeated language overwrites the
 * earlier price.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.util.Log;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ThemeGetJarPriceParser {

	private static final String ATTR_NAME_FOR_LANGUAGE = "language";
	private static final String ATTR_NAME_FOR_COUNTRIES = "countries";
	private static final String ATTR_NAME_FOR_COUNTRY = "country";
	private static final String ATTR_NAME_FOR_PRICE = "price";

	public boolean parserThemeXml(XmlPullParser xmlPullParser, HashMap<String, Integer> hashMap) {
		boolean success = false;
		if (xmlPullParser == null) {
			Log.i("praseXml" , "ThemeInfoPraser.praseXml xmlPullParser == null || bean == null");
			return success;
		}
		try {
			int eventType = -1;
			// getName is null for text events, so they are skipped by the check below.
			while ((eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
				String roleName = xmlPullParser.getName();
				int operType = xmlPullParser.getEventType();
				if (roleName == null) {
					continue;
				}
				// 国家和价格解析
				if (roleName.equals(ATTR_NAME_FOR_COUNTRY) && operType == XmlPullParser.START_TAG) {
					String language = xmlPullParser.getAttributeValue(null, ATTR_NAME_FOR_LANGUAGE);
					String strPrice = xmlPullParser.getAttributeValue(null, ATTR_NAME_FOR_PRICE);
					// For example, <country language="en" price="100"/> stores en→100; a missing
					// or non-numeric price throws and ends the parse as a failure.
					hashMap.put(language, Integer.parseInt(strPrice));

				//解析结束
				} else if (roleName.equals(ATTR_NAME_FOR_COUNTRIES) && operType == XmlPullParser.END_TAG) {
					success = true;
					break;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			success = false;
		}
		return success;
	}
}
