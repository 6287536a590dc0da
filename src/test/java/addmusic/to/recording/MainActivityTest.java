/*
 * Robolectric tests of MainActivity's preview and navigation. A helper saves voice and music paths
 * into the preferences the activity reads. The tests then drive the play, play-music and play-both
 * buttons, the two volume spinners and the lifecycle, checking player states, button icons, seek
 * bars and time labels. Others check the toasts when a path is missing, and that back clears both
 * paths.
 */
package addmusic.to.recording;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * The voice gets a 4000 ms duration and the music 6000 ms; a null name saves an empty path,
	 * which the activity treats as nothing chosen.
	 */
	private void choose(String voice, String music) throws Exception
	{
		Host.grant(Host.STORAGE);
		File folder = Host.folder();
		Host.prefs().edit()
			.putString("voicePath", voice == null ? "" : Host.audio(new File(folder, voice), 4000).getPath())
			.putString("musicPath", music == null ? "" : Host.audio(new File(folder, music), 6000).getPath())
			.commit();
	}

	/**
	 * The resource id the button's background was made from tells the play icon from the stop
	 * icon.
	 */
	private static int icon(Button button)
	{
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void previewPlaysEachOrBothAtTheirVolumesAndFollowsPlayback() throws Exception
	{
		choose("test.3gp", "music.mp3");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();

		main.btnPlay.performClick();
		assertTrue(main.mpVoice.isPlaying());
		assertEquals(R.drawable.ic_stop, icon(main.btnPlay));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Pausing keeps the voice's position, so it is still at least 1000 after one second of
		// play.
		main.btnPlay.performClick();
		assertFalse(main.mpVoice.isPlaying());
		assertTrue(main.mpVoice.getCurrentPosition() >= 1000);
		assertEquals(R.drawable.ic_play, icon(main.btnPlay));
		main.btnPlayMusic.performClick();
		assertTrue(main.mpMusic.isPlaying());
		assertEquals(R.drawable.ic_stop, icon(main.btnPlayMusic));
		main.btnPlayMusic.performClick();
		assertFalse(main.mpMusic.isPlaying());
		assertEquals(R.drawable.ic_play, icon(main.btnPlayMusic));

		main.spinnerVolVoice.setSelection(3);
		main.spinnerVolMusic.setSelection(6);
		// Spinner selections reach their listeners through the looper; selections 3 and 6 are
		// expected to give volumes 0.3 and 0.6.
		ShadowLooper.idleMainLooper();
		assertEquals(0.3f, shadowOf(main.mpVoice).getLeftVolume(), 0.001f);
		assertEquals(0.6f, shadowOf(main.mpMusic).getRightVolume(), 0.001f);

		main.btnPlayBoth.performClick();
		assertTrue(main.mpVoice.isPlaying() && main.mpMusic.isPlaying());
		ShadowLooper.idleMainLooper();
		// Play-both restarts the voice near 0, unlike the paused position it had before.
		assertTrue(main.mpVoice.getCurrentPosition() < 1000);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(main.seekBar.getProgress() >= 1000 && main.seekBarMusic.getProgress() >= 1000);
		// Each time label must show formatMilliseconds of its seek bar's progress, so the labels
		// and bars update together.
		assertEquals(MainActivity.formatMilliseconds(main.seekBar.getProgress()), main.txtCurrentDur.getText().toString());
		assertEquals(MainActivity.formatMilliseconds(main.seekBarMusic.getProgress()), main.txtCurrentDurMusic.getText().toString());
		main.btnPlayBoth.performClick();
		assertFalse(main.mpVoice.isPlaying() || main.mpMusic.isPlaying());

		// Started again from 0: the voice's end sends the music to its end.
		main.btnPlayBoth.performClick();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The voice lasts 4000 ms, so after 5 s it has ended, and the music is expected at its
		// full 6000 ms rather than still playing.
		assertEquals(6000, main.mpMusic.getCurrentPosition());

		main.btnPlay.performClick();
		main.btnPlayMusic.performClick();
		controller.pause();
		// Pausing the activity must stop both players, however they were started.
		assertFalse(main.mpVoice.isPlaying() || main.mpMusic.isPlaying());
		controller.resume();
		main.btnPlay.performClick();
		assertTrue(main.mpVoice.isPlaying());

		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Two seconds after destroy, both players are expected to be released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.mpVoice).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.mpMusic).getState());
	}

	@Test
	public void playBothAsksForWhatIsMissing() throws Exception
	{
		choose("test.3gp", null);
		Robolectric.buildActivity(MainActivity.class).setup().get().btnPlayBoth.performClick();
		assertEquals("Add Music", ShadowToast.getTextOfLatestToast());

		choose(null, "music.mp3");
		Robolectric.buildActivity(MainActivity.class).setup().get().btnPlayBoth.performClick();
		assertEquals("Record Voice first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClearsBothPaths() throws Exception
	{
		choose("test.3gp", "music.mp3");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertEquals("", Host.prefs().getString("voicePath", null));
		assertEquals("", Host.prefs().getString("musicPath", null));
		assertTrue(main.isFinishing());

		// The next launch reads the cleared paths back from the preferences file, as new strings.
		Host.prefs().edit().clear().commit();
		// new String gives values equal to the empty string but not the same object, so the
		// relaunch only shows the record button if the activity compares path contents.
		Host.prefs().edit().putString("voicePath", new String("")).putString("musicPath", new String("")).commit();
		MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, relaunched.btnRec.getVisibility());
		assertEquals(View.GONE, relaunched.btnMix.getVisibility());
	}
}
