/*
 * Launches GOScreenLockInstallDialog twice. The first time, no package "com.evrotia.goscreenlock"
 * is installed, so the activity shows an AlertDialog. The test prints its title, message and
 * positive button, saves a PNG of its window, clicks the button and prints the activity the click
 * starts. It then registers that package with the shadow package manager and launches again. This
 * time an activity is started directly, and its class name and "themePkg" extra are printed. The
 * install has to come after the first launch, or the dialog case is never reached.
 */
package com.evrotia.goscreenlock.theme.circuitry.getjar;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start 1: launches the theme from the launcher, once with no lock-screen host installed (the
 * dialog) and once with one (its ThemeDetailActivity is started).
 * Run: mvn -q test -Dtest=LauncherExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Without GO Locker:");
		Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup();
		// The activity builds its dialog during setup, so the latest dialog is that one.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		View window = dialog.getWindow().getDecorView();
		TextView message = (TextView) window.findViewById(android.R.id.message);
		System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " | " + message.getText()
				+ " | [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		// Uses the dialog window's own laid-out size, not the screen size.
		File png = LockScreenExample.writePng(window, window.getWidth(), window.getHeight(),
				"target/launcher-dialog.png");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click's posted work, so the started activity is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("  OK opens: " + shadowOf(app).getNextStartedActivity());
		System.out.println("  screen written to " + png.getAbsolutePath());

		System.out.println("With GO Locker:");
		PackageInfo host = new PackageInfo();
		host.packageName = "com.evrotia.goscreenlock";
		// From here on the package manager reports the host as installed.
		shadowOf(app.getPackageManager()).installPackage(host);
		Robolectric.buildActivity(GOScreenLockInstallDialog.class).setup();
		// The earlier call already took the intent from the button click, so this one returns the
		// intent from the second launch.
		Intent started = shadowOf(app).getNextStartedActivity();
		ComponentName target = started.getComponent();
		System.out.println("  opens " + target.getClassName() + " with themePkg="
				+ started.getStringExtra("themePkg"));
	}
}
