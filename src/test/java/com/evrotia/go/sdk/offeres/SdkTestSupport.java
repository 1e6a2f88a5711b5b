package com.evrotia.go.sdk.offeres;

import android.app.Application;
import android.os.Looper;

import com.evrotia.go.sdk.offeres.data.KeyStorage;
import com.evrotia.go.sdk.offeres.util.CoinStore;

import java.util.concurrent.Callable;

import gocoins.GoCoinsServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the GO coins stand-in and points the SDK at it, with a developer key set. */
public abstract class SdkTestSupport {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected GoCoinsServer server;

	@Before
	public void startServer() throws Exception {
		server = GoCoinsServer.start();
		CoinStore.put(app, "server", server.url());
		KeyStorage.save("key", "secret", app);
		for (Class<?> singleton : new Class<?>[] { GoScreenReceiver.class, PackageRegistry.class,
				AlarmHelper.class, GoOfferesPage.class }) {
			java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets broadcasts and the SDK's threads run for a while. */
	protected static void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for work on the SDK's own threads. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
