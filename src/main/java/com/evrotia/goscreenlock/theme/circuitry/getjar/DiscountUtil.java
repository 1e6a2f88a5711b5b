/*
 * Tracks a discount flag for a package through a marker entry on external storage, and posts a
 * notification whose tap fires an action built from the app's own package name. The marker path is
 * the external storage root, then GO_THEME_DISCOUNT, then the package name with dots replaced by
 * underscores, lowercased, plus "_half". For example, "a.b.C" becomes "a_b_c_half".
 * saveDisCountFile creates the marker, and getIsDiscount and getDiscountAibKey only test whether
 * it exists.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 
 * <br>类描述:与限时特价相关的工具类
 * 
 */
public class DiscountUtil {
	public final static String DISCOUNT_ACTION_PRE = "DISCOUNT_ACTION_PRE_";
	public final static String DISCOUNT_DIR_NAME = "GO_THEME_DISCOUNT";
	/**
	 * 根据包名判断改应用是否降价，返回true表明降价
	 * @param pkgName
	 */
	public static boolean getIsDiscount(String pkgName){
	    try{
	    	String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	// Any exception, such as a null package name, is caught below and reported as not
	    	// discounted.
	    	String discountAibkey = pkgName.replaceAll("\\.", "_").toLowerCase() + "_half";
	    	dirPath = dirPath + "/" + DISCOUNT_DIR_NAME + "/"+ discountAibkey;
	    	File dirPathFile = new File(dirPath);
	    	if(dirPathFile.exists()){
	    		return true;
	    	}
	    }catch(Exception e){
	        e.printStackTrace();
	    }
		return false;
	}
	public static String getDiscountAibKey(String pkgName){
		try{
	    	String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	String discountAibkey = pkgName.replaceAll("\\.", "_").toLowerCase() + "_half";
	    	dirPath = dirPath + "/" + DISCOUNT_DIR_NAME + "/"+ discountAibkey;
	    	File dirPathFile = new File(dirPath);
	    	if(dirPathFile.exists()){
	    		// Returns the key only when the marker exists; otherwise, or on any exception, it
	    		// returns null.
	    		Log.d("hlaf_price",discountAibkey);
	    		return discountAibkey;
	    	}
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	    return null;
	}

	public static void saveDisCountFile(String pkgName){
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    	String discountAibkey = pkgName.replaceAll("\\.", "_").toLowerCase() + "_half";
    	dirPath = dirPath + "/" + DISCOUNT_DIR_NAME + "/"+ discountAibkey;
		File dirPathFile = new File(dirPath);
		try {
			// mkdirs creates the whole path, including the key, as directories, so the marker ends
			// up as a directory, which the exists checks accept just the same.
			dirPathFile.mkdirs();
			dirPathFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 发送降价通知栏通知
     * @param appconContext
     */
    public static void sendDiscountNotifycation(Context appconContext){
    	/*选中通知栏消息后打开的action*/
    	String selectAction = DISCOUNT_ACTION_PRE +appconContext.getPackageName();  
    	// The action is DISCOUNT_ACTION_PRE plus this app's package name, so only an activity
    	// declaring that exact action can open it. The context's hashCode is used as the
    	// notification id, so repeated calls with the same context replace the earlier
    	// notification.
    	Intent intent = new Intent(selectAction);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	String rticker = appconContext.getString(R.string.discount_notification_title);
    	String rtitle  = appconContext.getString(R.string.discount_notification_content_title);
    	String rtext   = appconContext.getString(R.string.discount_notification);
    	sendNotification(appconContext, intent, R.drawable.discount_icon, rticker, rtitle, rtext, appconContext.hashCode());
    }
 

    private static void sendNotification(Context context, Intent intent, int iconResId, CharSequence rticker, CharSequence rtitle, CharSequence rtext, int intentId  ) {
        try {  
            // Request code 0 and flags 0 mean later calls with an equal intent get the existing
            // PendingIntent back.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intent,0);  
            
            Notification notification = new Notification(iconResId, rticker, System.currentTimeMillis() );
            
            notification.setLatestEventInfo(context, rtitle, rtext, pendingIntent);
            
            // Auto-cancel removes the notification when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;   
            
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(intentId, notification);
        }  
        catch(Exception e){
            e.printStackTrace();
        }
   }
    
    /**
     * 检测是否存在指定包名的APK
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without querying the package manager.
        if (packageName != null && !"".equals(packageName)) {
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
                // data, and these count as existing.
                context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

}
