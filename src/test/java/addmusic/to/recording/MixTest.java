/*
 * Robolectric tests of the Mix button. Real audio is made with the machine's ffmpeg, the activity
 * is given a native library folder, and a helper clicks Mix and polls until the progress dialog
 * closes. The success test checks the filter graph and the output file's folder, name and length.
 * It then checks that the success dialog's positive button opens the mix in Files. The other test
 * expects the failure toast and no dialog after the progress dialog.
 */
package addmusic.to.recording;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MixTest
{
	@Rule
	public TemporaryFolder nativeLibraryDir = new TemporaryFolder();

	private static MainActivity chooseVoiceAndMusic(File voice, File music, File nativeLibraryDir) throws Exception
	{
		Host.audio(voice, 4000);
		Host.audio(music, 5000);
		Host.prefs().edit().putString("voicePath", voice.getPath()).putString("musicPath", music.getPath()).commit();
		// As the device's install would have it.
		RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getPath();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks Mix and waits until the progress dialog is gone; gives the dialog shown after it, if any. */
	private static Dialog mix(MainActivity main) throws Exception
	{
		main.btnMix.performClick();
		ProgressDialog progress = main.mixProgress;
		assertTrue(progress.isShowing());
		for (long end = System.currentTimeMillis() + 60000; progress.isShowing() && System.currentTimeMillis() < end; Thread.sleep(100))
			ShadowLooper.idleMainLooper();
		assertFalse(progress.isShowing());
		Dialog after = ShadowAlertDialog.getLatestAlertDialog();
		// The progress dialog is itself an alert dialog, so if nothing newer was shown the latest
		// one is the progress dialog, and null is returned.
		return after == progress ? null : after;
	}

	@Test
	public void mixWritesVoiceAndMusicIntoAnMp3AndPlayOpensItInFiles() throws Exception
	{
		Host.grant(Host.STORAGE);
		File folder = Host.folder();
		File voice = new File(folder, "test.3gp");
		File music = new File(folder, "music.mp3");
		Host.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-c:a", "aac", voice.getPath());
		Host.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=5", music.getPath());
		MainActivity main = chooseVoiceAndMusic(voice, music, nativeLibraryDir.getRoot());
		main.spinnerVolVoice.setSelection(4);
		ShadowLooper.idleMainLooper();

		Dialog success = mix(main);
		assertEquals("Success...", shadowOf(success).getTitle().toString());
		assertEquals("[0:a]volume=0.5[a0];[1:a]volume=1.0[a1];[a0][a1]amix=inputs=2:duration=shortest[a]", main.command[7]);

		File mix = new File(main.output);
		assertEquals(folder, mix.getParentFile());
		assertTrue(mix.getName().matches("Voice_\\d+\\.mp3"));
		assertTrue(mix.length() > 0);
		double seconds = Double.parseDouble(Host.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", mix.getPath()));
		assertEquals(4.0, seconds, 1.0);

		((AlertDialog) success).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(mix.getPath(), play.getStringExtra("path"));
		// The file is already non-empty, so only the 4000 ms playing time is registered for the
		// player Files will open.
		Host.audio(mix, 4000);
		Files files = Robolectric.buildActivity(Files.class, play).setup().get();
		assertTrue(files.mp.isPlaying());
		assertTrue(files.playerDialog.isShowing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ProgressBar bar = files.playerDialog.findViewById(R.id.dialogplayProgressBar);
		assertTrue(bar.getProgress() >= 2000);
	}

	@Test
	public void withoutTheFfmpegBinaryNoSuccessIsShown() throws Exception
	{
		Host.grant(Host.STORAGE);
		File folder = Host.folder();
		MainActivity main = chooseVoiceAndMusic(new File(folder, "test.3gp"), new File(folder, "music.mp3"), new File(nativeLibraryDir.getRoot(), "missing"));
		assertNull(mix(main));
		assertEquals("Mix Failed", ShadowToast.getTextOfLatestToast());
	}
}
