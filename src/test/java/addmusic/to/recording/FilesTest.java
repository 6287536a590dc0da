package addmusic.to.recording;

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
import java.util.Arrays;
import java.util.HashSet;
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
		Host.audio(new File(folder, "test.3gp"), 5000);

		Files files = Robolectric.buildActivity(Files.class).setup().get();
		ListAdapter adapter = files.lv.getAdapter();
		assertEquals(2, adapter.getCount());
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((TextView) adapter.getView(i, null, files.lv).findViewById(R.id.listitemTextTitle)).getText().toString());
		assertEquals(new HashSet<String>(Arrays.asList("Voice_1.mp3", "Voice_2.mp3")), names);

		files.lv.performItemClick(null, 1, 1);
		assertTrue(files.mp.isPlaying());
		assertTrue(files.playerDialog.isShowing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ProgressBar bar = files.playerDialog.findViewById(R.id.dialogplayProgressBar);
		assertEquals(5000, bar.getMax());
		assertTrue(bar.getProgress() >= 2000);
		assertEquals(files.mp.getCurrentPosition(), bar.getProgress());

		files.playerDialog.findViewById(R.id.dialogplayButton).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(files.playerDialog.isShowing());
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(files.mp).getState());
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
