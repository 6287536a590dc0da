package addmusic.to.recording;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MixTest
{
	@Rule
	public TemporaryFolder nativeLibraryDir = new TemporaryFolder();

	@Test
	public void mixWritesVoiceAndMusicIntoAnMp3AndPlayOpensItInFiles() throws Exception
	{
		Host.grant(Host.STORAGE);
		File folder = Host.folder();
		File voice = new File(folder, "test.3gp");
		File music = new File(folder, "music.mp3");
		Host.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:a", "aac", voice.getPath());
		Host.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=5", music.getPath());
		Host.audio(voice, 2000);
		Host.audio(music, 5000);
		Host.prefs().edit().putString("voicePath", voice.getPath()).putString("musicPath", music.getPath()).commit();
		// As the device's install would have it.
		RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getRoot().getPath();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.btnMix.performClick();
		ProgressDialog progress = main.copyProgress;
		assertTrue(progress.isShowing());
		Dialog success = progress;
		for (long end = System.currentTimeMillis() + 60000; success == progress && System.currentTimeMillis() < end; Thread.sleep(100))
		{
			ShadowLooper.idleMainLooper();
			success = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("Success...", shadowOf(success).getTitle().toString());
		assertTrue(!progress.isShowing());

		File mix = new File(main.output);
		assertEquals(folder, mix.getParentFile());
		assertTrue(mix.getName().matches("Voice_\\d+\\.mp3"));
		assertTrue(mix.length() > 0);
		double seconds = Double.parseDouble(Host.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", mix.getPath()));
		assertEquals(2.0, seconds, 1.0);

		((AlertDialog) success).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(mix.getPath(), play.getStringExtra("path"));
		Host.audio(mix, 2000);
		Files files = Robolectric.buildActivity(Files.class, play).setup().get();
		assertTrue(files.mp.isPlaying());
		assertTrue(files.playerDialog.isShowing());
	}
}
