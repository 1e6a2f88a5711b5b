/*
 * Static helpers for the package manager and app resources. They enable or disable a component by
 * class name without killing its app, read an identifier string from a raw resource, and test
 * whether a screen-locker or launcher host is present. That test tries an intent filter first,
 * then two package names.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ComponentUtils {
	/**
	 * 使服务或模块不可用
	 * @param className
	 */
	public static void disableComponent(Context context, String packageName, String className){
		ComponentName componentName = new ComponentName(packageName, className);
		context.getPackageManager().setComponentEnabledSetting(componentName,
			PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}
	
	/**
	 * 使服务或模块可用
	 * @param className
	 */
	public static void enableComponent(Context context, String packageName, String className){
		ComponentName componentName = new ComponentName(packageName, className);
		context.getPackageManager().setComponentEnabledSetting(componentName,
			PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}
	
	public static String getUid(Context context){
		// Reads at most 64 bytes in one read call and decodes only the bytes actually returned,
		// using the platform default charset, then trims whitespace.
		InputStream in = context.getResources().openRawResource(R.raw.uid);
		
		byte[] buffer = new byte[64];
		String uid;
		try {
			int len = in.read(buffer);
			byte[] uidBytes = new byte[len];
			
 			for (int i = 0; i < len; i++) {
				uidBytes[i] = buffer[i];
			}
 			
 			uid = new String(uidBytes);
 			uid = uid.trim();
			return uid;
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when reading throws an IOException, so "200" is the fallback identifier.
		return "200";
	}
	
	/**
	 * 检测是否安装了go锁屏等程序
	 */
	public static boolean isExistLocker(Context context){
		// The checks short-circuit, so the intent query runs first and the package lookups run
		// only if no activity answers the filter action.
		return (ComponentUtils.isExistAppByFilter(
					"com.evrotia.goscreenlock.theme.filter", context) ||
				ComponentUtils.isExistAppByPkgName("com.evrotia.goscreenlock", context) ||
				ComponentUtils.isExistAppByPkgName("com.gau.go.launker", context));
	}
	
	/**
	 * 查看指定包名的app在系统中是否存在
	 */
	private static boolean isExistAppByPkgName(String pkgName, Context context){
		try {
			// createPackageContext throws NameNotFoundException when the package is not installed,
			// and that is used here as the absence test.
			context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * 通过filter查看是否存在相关的launcher
	 */
	private static boolean isExistAppByFilter(String filterName, Context context){
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(filterName);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
		// Any activity with the default category that resolves the action counts, even just one.
		int count = infos.size();
		if(count > 0){
			return true;
		}
		else
			return false;
	}
}
