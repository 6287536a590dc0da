/*
 * Robolectric tests of the Files activity. One test fills the app folder with two playable mp3s, a
 * 3gp and an empty mp3, then checks the listed names. It also checks that the unplayable file
 * opens no player, that a tapped file plays in a dialog whose progress bar follows the player, and
 * that the dialog's button stops it. The other test checks the toast and the empty list for an
 * empty folder.
 */
package addmusic.to.recording;

import android.media.MediaPlayer;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilesTest
{
	@Test
	public void listsTheMp3sAndPlaysATappedOneUntilClosed() throws Exception
	{
		Host.grant(Host.STORAGE);
		File folder = Host.folder();
		Host.audio(new File(folder, "Voice_1.mp3"), 5000);
		Host.audio(new File(folder, "Voice_2.mp3"), 5000);
		// The 3gp must not be listed: only the three .mp3 names are expected.
		Host.audio(new File(folder, "test.3gp"), 5000);
		// One the player cannot open.
		new FileOutputStream(new File(folder, "Voice_3.mp3")).close();

		Files files = Robolectric.buildActivity(Files.class).setup().get();
		ListAdapter adapter = files.lv.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((TextView) adapter.getView(i, null, files.lv).findViewById(R.id.listitemTextTitle)).getText().toString());
		// Compared as sets, so the order in which the folder lists its files does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("Voice_1.mp3", "Voice_2.mp3", "Voice_3.mp3")), new HashSet<String>(names));

		files.lv.performItemClick(null, names.indexOf("Voice_3.mp3"), 0);
		assertFalse(files.playerDialog.isShowing());

		files.lv.performItemClick(null, names.indexOf("Voice_1.mp3"), 0);
		MediaPlayer first = files.mp;
		assertTrue(first.isPlaying());
		assertTrue(files.playerDialog.isShowing());
		// Two seconds on the main looper let the dialog's progress updates run: max is the 5000 ms
		// duration, and progress is at least 2000 and equal to the player's position.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ProgressBar bar = files.playerDialog.findViewById(R.id.dialogplayProgressBar);
		assertEquals(5000, bar.getMax());
		assertTrue(bar.getProgress() >= 2000);
		assertEquals(first.getCurrentPosition(), bar.getProgress());

		files.playerDialog.findViewById(R.id.dialogplayButton).performClick();
		// Lets the dismissal posted by the button's click run before the dialog is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(files.playerDialog.isShowing());
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(first).getState());

		files.lv.performItemClick(null, names.indexOf("Voice_2.mp3"), 0);
		assertTrue(files.mp.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void anEmptyFolderToastsNoFileFound()
	{
		Host.grant(Host.STORAGE);
		Files files = Robolectric.buildActivity(Files.class).setup().get();
		assertEquals("No File Found", ShadowToast.getTextOfLatestToast());
		assertEquals(0, files.lv.getAdapter().getCount());
	}
}
