/*
 * Robolectric tests of Home. They cover launching it through the package's launcher intent, the
 * storage permission gate on its Start button, verifyplay's check of the installer name, and the
 * My Files button. A helper finds buttons by their shown text.
 */
package addmusic.to.recording;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the launcher's activity, as the device's launcher does; the README's start command. */
	@Test
	public void launcherStartsHome() throws Exception
	{
		Host.prefs().edit().putString("voicePath", "/old.3gp").putString("musicPath", "/old.mp3").commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Builds whatever class the launcher intent names; the cast fails if that activity is not
		// Home.
		Home home = (Home) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		assertEquals("", Host.prefs().getString("voicePath", null));
		assertEquals("", Host.prefs().getString("musicPath", null));
		assertEquals(View.VISIBLE, home.splash.getVisibility());
		// Three seconds of main-looper time pass before the splash is expected to be gone.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, home.splash.getVisibility());
		// containsAll, not equality, so the launch may ask for more than the storage pair.
		assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(Host.STORAGE)));
	}

	@Test
	public void startAsksForStorageUntilGrantedThenOpensMain()
	{
		Host.grant(Host.STORAGE);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// With storage already granted, setup asks for nothing.
		assertNull(shadowOf(home).getLastRequestedPermission());

		shadowOf(app).denyPermissions(Host.STORAGE);
		button(home, "Start").performClick();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
		// getNextStartedActivity takes intents off a queue, so null here means the denied click
		// started only the permission request and not MainActivity.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(Arrays.asList(Host.STORAGE), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));

		Host.grant(Host.STORAGE);
		button(home, "Start").performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void verifyplayTrustsOnlyTheStoreInstaller()
	{
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertFalse(home.verifyplay(home));
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.sideloader");
		assertFalse(home.verifyplay(home));
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		assertTrue(home.verifyplay(home));
	}

	@Test
	public void filesOpensFiles()
	{
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		button(home, "My Files").performClick();
		assertEquals(Files.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Asserts exactly one match, so a second view with the same text fails the test instead of
	 * picking one at random.
	 */
	private static View button(Home home, String text)
	{
		ArrayList<View> found = new ArrayList<View>();
		home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		return found.get(0);
	}
}
