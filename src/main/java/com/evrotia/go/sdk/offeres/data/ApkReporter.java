package com.evrotia.go.sdk.offeres.data;

import android.content.Context;

import com.evrotia.go.sdk.offeres.base.RequestParams;
import com.evrotia.go.sdk.offeres.bean.ApkCacheBean;
import com.evrotia.go.sdk.offeres.net.DownloadRequest;
import com.evrotia.go.sdk.offeres.net.RequestManager;
import com.evrotia.go.sdk.offeres.net.RequestMethod;
import com.evrotia.go.sdk.offeres.protocol.RequestFactory;
import com.evrotia.go.sdk.offeres.util.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports an offer's event (a000 clicked, b000 installed, k001 active) with its list position, on
 * the calling thread. Once the server has taken it, the offer is stored with the new code.
 */
public class ApkReporter extends RequestParams {

	public ApkReporter(Context context, ApkCacheBean bean, String eventCode, int position) {
		super(context, "/report");
		put("packageName", bean.packageName);
		put("name", bean.name);
		put("eventCode", eventCode);
		put("position", position);
		DownloadRequest request = new DownloadRequest(context, 0, getUrl());
		request.method = RequestMethod.doPost;
		request.postData = RequestFactory.buildPostData(this);
		try {
			JSONObject reply = new JSONObject(new String(RequestManager.download(request)));
			if (reply.optInt("errorCode") == 0) {
				bean.eventCode = eventCode;
				ApkCacheManager.save(context, bean);
			}
		} catch (IOException e) {
			Logger.warn();
		} catch (JSONException e) {
			Logger.warn();
		}
	}
}
