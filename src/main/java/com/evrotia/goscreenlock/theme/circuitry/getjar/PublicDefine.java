/*
 * Shared string constants used as keys for a download URL, a download file name and an install
 * marker.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

public class PublicDefine {
	public static final String DOWNLOAD_URL_KEY = "downloadUrl";
	public static final String DOWNLOAD_FILENAME_KEY = "downloadFileName";
	
	public static final String INSTALL_GOLOCKER = "INSTALL_GOLOCKER";
}
