/*
 * Sends one payment code to "/payment". The reply is read as the same user fields a login reply
 * carries, plus a playOffCode.
 */
package com.evrotia.go.sdk.offeres.request;

import android.content.Context;

import com.evrotia.go.sdk.offeres.base.RequestParams;
import com.evrotia.go.sdk.offeres.bean.PaymentResult;

import org.json.JSONObject;

/** Payment (259): pays the product's payment code with GO coins. */
public class PaymentRequest extends RequestParams {

	public PaymentRequest(Context context, String paymentCode) {
		super(context, "/payment");
		put("paymentCode", paymentCode);
	}

	public PaymentResult parse(JSONObject json) {
		PaymentResult result = new PaymentResult();
		result.userInfo = LoginRequest.parseUser(json);
		// playOffCode is 0 when the reply lacks it.
		result.playOffCode = json.optInt("playOffCode");
		return result;
	}
}
