/*
 * Runs network requests for its subclasses through one static RequestManager shared by all live
 * instances, created on first use and run on its own thread. Requests are built as uncached POSTs
 * from RequestParams, queued with sendRequest, and reported back through the NetCallback methods,
 * most of which only log or do nothing until a subclass overrides them. A static count of live
 * activities decides when the shared manager is stopped and dropped.
 */
package com.evrotia.go.sdk.offeres.base;

import android.os.Bundle;
import android.os.Handler;

import com.evrotia.go.sdk.offeres.net.CacheMode;
import com.evrotia.go.sdk.offeres.net.DownloadProgress;
import com.evrotia.go.sdk.offeres.net.DownloadRequest;
import com.evrotia.go.sdk.offeres.net.RequestManager;
import com.evrotia.go.sdk.offeres.net.RequestMethod;
import com.evrotia.go.sdk.offeres.protocol.NetCallback;
import com.evrotia.go.sdk.offeres.protocol.RequestFactory;
import com.evrotia.go.sdk.offeres.util.Logger;

import org.json.JSONObject;

public class NetActivity extends BaseActivity implements NetCallback {

    private static RequestManager requestManager;

    /** NetActivities created and not yet destroyed; the last one to go stops the manager. */
    private static int liveActivities;

    /**
     * Created with this activity; postMessage sends empty messages to it, identified only by their
     * what code.
     */
    private Handler handler = new ResponseHandler(this);

    /**
     * Lazily creates the manager and starts its thread once; later calls reuse it until onDestroy
     * clears the field.
     */
    private RequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = new RequestManager(this);
            new Thread(requestManager).start();
        }
        return requestManager;
    }

    public final DownloadRequest createRequest(int requestType, RequestParams headers) {
        DownloadRequest request = new DownloadRequest(this, requestType,
                headers.getUrl());
        request.method = RequestMethod.doPost;
        // The post body is built from the same params that supply the URL.
        request.postData = RequestFactory.buildPostData(headers);
        request.enabled = true;
        request.cacheMode = CacheMode.none;
        return request;
    }

    public void handleMessage(int what) {
    }

    /**
     * Only queues the request on the manager; results arrive later through the callback methods,
     * not from this call.
     */
    public final void sendRequest(DownloadRequest request) {
        getRequestManager().addRequest(request);
    }

    @Override
    public void onNoConnection(DownloadRequest request, double time) {
    }

    @Override
    public void onRequestError(DownloadRequest request, int exceptionCode, String exceptionMessage) {
        Logger.error();
    }

    @Override
    public void onRequestText(DownloadRequest request, String text) {
    }

    @Override
    public void onRequestJson(DownloadRequest request, JSONObject response) {
    }

    @Override
    public final void onResponseData(DownloadProgress progress) {
        Logger.error();
    }

    @Override
    public void onResponse(DownloadProgress progress, double endTime) {
        Logger.debug();
        // 类型 513 的请求不解析
        if (progress.request.requestType != 513) {
            // Passes this activity to the parser as the callback for the parsed result.
            RequestFactory.parseResponse(progress, this);
        }
    }

    public void doInBackground(int what) {
    }

    @Override
    public final void onRequestStart(DownloadRequest request, double startTime) {
        Logger.debug();
    }

    @Override
    public void onResponseError(DownloadProgress progress, double endTime) {
        Logger.error();
    }

    public final void postMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    @Override
    public final void onRequestEnd(DownloadRequest request, double endTime) {
        Logger.debug();
    }

    /**
     * Each call starts a separate thread.
     */
    public final void runInBackground(int what) {
        new BackgroundThread(this, what).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared manager reports each request to the activity that made it, and any other to
        // the most recently created activity.
        getRequestManager().setCallback(this);
        liveActivities++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last live activity stops the manager; clearing the static field makes the next
        // sendRequest start a fresh manager thread.
        if (--liveActivities == 0) {
            getRequestManager().stop();
            requestManager = null;
        }
    }

}
