/*
 * Robolectric tests of SelectMp3 and the shared time formatting. A content provider registered
 * under the media authority feeds the activity's query a fixed cursor. The first test checks which
 * rows are listed and how they read, tap-to-preview in a dialog, and using a song as the music
 * path, then that MainActivity shows it. The second test holds SelectMp3's and MainActivity's
 * formatMilliseconds to one table.
 */
package addmusic.to.recording;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectMp3Test
{
	/** The device's media provider, answering with the rows that a test gives it. */
	public static class MediaProvider extends ContentProvider
	{
		/**
		 * Static, because Robolectric creates the provider itself; a test sets the cursor before
		 * the activity queries.
		 */
		static MatrixCursor rows;

		@Override
		public boolean onCreate()
		{
			return true;
		}

		/**
		 * Every query gets the same cursor, whatever the uri, projection, selection or sort order.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
		{
			return rows;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			return 0;
		}
	}

	@Test
	public void listsPlayableMp3sPlaysATapAndUsesIt() throws Exception
	{
		Host.grant(Host.STORAGE);
		File folder = Host.folder();
		File first = Host.audio(new File(folder, "first.mp3"), 185000);
		File second = Host.audio(new File(folder, "second.mp3"), 60000);
		File wav = Host.audio(new File(folder, "tune.wav"), 1000);
		File empty = new File(folder, "empty.mp3");
		empty.createNewFile();
		File voice = Host.audio(new File(folder, "test.3gp"), 3000);
		// Five rows: one valid, one whose file does not exist, one empty file, one .wav and one
		// with a null duration. Only the first and the last are expected in the list.
		MediaProvider.rows = new MatrixCursor(new String[] {Media.DATA, Media.ALBUM, Media.ARTIST, Media.DURATION, Media.TITLE});
		MediaProvider.rows.addRow(new Object[] {first.getPath(), "Album", "Ann", "185000", "First"});
		MediaProvider.rows.addRow(new Object[] {new File(folder, "gone.mp3").getPath(), "Album", "Bob", "1000", "Gone"});
		MediaProvider.rows.addRow(new Object[] {empty.getPath(), "Album", "Cid", "1000", "Empty"});
		MediaProvider.rows.addRow(new Object[] {wav.getPath(), "Album", "Dee", "1000", "Wave"});
		MediaProvider.rows.addRow(new Object[] {second.getPath(), "Album", "Eve", null, "Second"});
		// Registered under the authority media, so the activity's audio query reaches this
		// provider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Replaces the listener Host.audio set: later players are collected here, but no longer
		// emulate invalid-state errors.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		SelectMp3 select = Robolectric.buildActivity(SelectMp3.class).setup().get();
		ListView list = select.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		// 185000 ms is 185 s, that is 3 minutes and 5 seconds, shown as 3:05.
		assertEquals("First Ann 3:05", row(adapter, list, 0));
		assertEquals("Second Eve O:O", row(adapter, list, 1));

		list.performItemClick(null, 0, 0);
		MediaPlayer playing = players.get(players.size() - 1);
		assertTrue(playing.isPlaying());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Playing...", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(playing.isPlaying());

		// A saved voice path makes MainActivity offer Mix once the music is chosen.
		Host.prefs().edit().putString("voicePath", voice.getPath()).commit();
		list.performItemClick(null, 1, 1);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Using the song also stops its preview.
		assertFalse(players.get(players.size() - 1).isPlaying());
		assertEquals(second.getPath(), Host.prefs().getString("musicPath", null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		assertEquals("1:00", main.txtDurMusic.getText().toString());
		assertEquals("Change Background Music", main.btnSelect.getText().toString());
		assertEquals(View.VISIBLE, main.btnMix.getVisibility());
	}

	/**
	 * Joins the row's title, artist and duration texts with single spaces.
	 */
	private static String row(ListAdapter adapter, ListView list, int position)
	{
		View row = adapter.getView(position, null, list);
		return ((TextView) row.findViewById(R.id.listrowTextTitle)).getText() + " "
			+ ((TextView) row.findViewById(R.id.listrowTextArtist)).getText() + " "
			+ ((TextView) row.findViewById(R.id.listrowTextDuration)).getText();
	}

	@Test
	public void formatMillisecondsShowsHoursOnlyWhenThereAreSomeAndPadsSecondsAlone()
	{
		long[] times = {0, 9000, 65000, 185999, 3599000, 3725000, 36000000};
		// Worked cases: 3725000 ms is 1 h, 2 min and 5 s, giving 1:2:05, where only the seconds
		// are padded; 185999 truncates to 3:05.
		String[] shown = {"0:00", "0:09", "1:05", "3:05", "59:59", "1:2:05", "10:0:00"};
		for (int i = 0; i < times.length; i++)
		{
			assertEquals(shown[i], SelectMp3.formatMilliseconds(times[i]));
			assertEquals(shown[i], MainActivity.formatMilliseconds(times[i]));
		}
	}
}
