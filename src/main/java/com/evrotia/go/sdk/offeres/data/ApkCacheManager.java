/*
 * Stores each tracked offer as a JSON string keyed by its package name, so saving a package again
 * replaces its earlier entry. Every method is static synchronized, so reads and writes from
 * different threads run one at a time.
 */
package com.evrotia.go.sdk.offeres.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.go.sdk.offeres.bean.ApkCacheBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracked offers, a bean a package, in the SharedPreferences file "gou_offeres_apk".
 */
public final class ApkCacheManager {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gou_offeres_apk", Context.MODE_PRIVATE);
	}

	public static synchronized void save(Context context, ApkCacheBean bean) {
		// commit writes synchronously, so a query made after save returns sees the new event code.
		prefs(context).edit().putString(bean.packageName, bean.toJson().toString()).commit();
	}

	/** The bean for that package, or null when it is not tracked. */
	public static synchronized ApkCacheBean queryByPackage(Context context, String packageName) {
		String json = prefs(context).getString(packageName, null);
		try {
			return json == null ? null : new ApkCacheBean(new JSONObject(json));
		} catch (JSONException e) {
			// An entry that fails to parse is treated as untracked instead of throwing.
			return null;
		}
	}

	public static synchronized List<ApkCacheBean> queryAll(Context context) {
		List<ApkCacheBean> beans = new ArrayList<ApkCacheBean>();
		for (String packageName : prefs(context).getAll().keySet()) {
			// The same thread already holds the class lock, so this nested synchronized call does
			// not block. Entries that fail to parse are left out of the list.
			ApkCacheBean bean = queryByPackage(context, packageName);
			if (bean != null) {
				beans.add(bean);
			}
		}
		return beans;
	}
}
