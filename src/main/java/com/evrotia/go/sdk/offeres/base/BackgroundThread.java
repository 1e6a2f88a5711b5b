package com.evrotia.go.sdk.offeres.base;

/** Runs one of the screen's background tasks (doInBackground) off the main thread. */
class BackgroundThread extends Thread {
	private final NetActivity activity;
	private final int what;

	BackgroundThread(NetActivity activity, int what) {
		super("GoOfferes task " + what);
		this.activity = activity;
		this.what = what;
	}

	@Override
	public void run() {
		activity.doInBackground(what);
	}
}
