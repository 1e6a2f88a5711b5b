/*
 * Background service that registers with PackageRegistry once when created and registers the
 * shared GoScreenReceiver on each start, which also starts its repeating timer. On destroy it
 * unregisters the receiver and stops the timer; it offers no binding.
 */
package com.evrotia.go.sdk.offeres;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * <br>
 * 功能简述: 本地service，注册屏幕开关广播并管理定时任务 <br>
 */
public class GoOfferesService extends Service {

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("onLowMemory");
		System.gc();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		GoScreenReceiver.getInstance().register(this);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		PackageRegistry.getInstance().register(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GoScreenReceiver.getInstance().unregister(this);
	}

}
