package com.evrotia.go.sdk.offeres.bean;

/** The payment reply: the user as it now stands and the code for the listener. */
public class PaymentResult {
	public UserInfoHelper userInfo;
	public int playOffCode;
}
