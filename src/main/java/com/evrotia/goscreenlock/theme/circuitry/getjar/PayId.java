/*
 * Holds process-wide static settings for several payment channels: id and token pairs, base gold
 * amounts, a discount flag, a pay-type string and a price-to-key map. None of the fields are
 * final, so other code can assign them, and the unassigned strings start as null.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import java.util.HashMap;

public class PayId {
	public static boolean    sIsLog              = false;
    public static String     sAppid_GetJar;
    public static String     sToken_GetJar;
    public static String     sAppid_Spon;
    public static String     sToken_Spon;
    public static String     sAppid_TapJoy;
    public static String     sToken_TapJoy;
    public static String     IMEI;
    
    public static boolean    sIsDiscount         = false;
    
    public static int        sBase_Gold_GetJar   = 200;
    public static int        sBase_Gold_Spon     = 100;
    public static int        sBase_Gold_TapJoy   = 150;
    public static float      sBase_Gold_Fortumo  = 0.0f;
    
    public static String     APP_BILLING_SECURITY_KEY;
    
    public static String     sPayTypes = "4#1";
    
    /**
     * Keys are boxed Float values, so get(2.99f) finds the entry, but get(2.99) boxes a Double and
     * returns null.
     */
    public static HashMap<Float, String> sFortumoKeyMap = new HashMap<Float, String>();
    
	static {
		sFortumoKeyMap.put(2.99f,"FORTUMO_SERVICE_ID_1:FORTUMO_SECRET_1");
		sFortumoKeyMap.put(3.99f,"FORTUMO_SERVICE_ID_2:FORTUMO_SECRET_2");
	}

}
