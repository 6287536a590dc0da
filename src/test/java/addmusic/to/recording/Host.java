package addmusic.to.recording;

import android.content.SharedPreferences;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

/** What a device gives the app, set up on Robolectric: permissions, files and their playing times. */
class Host
{
	static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

	static void grant(String... permissions)
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	static SharedPreferences prefs()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("addmusic", 0);
	}

	static File folder()
	{
		File folder = new File(Environment.getExternalStorageDirectory(), "AddMusicToVoiceRecording");
		folder.mkdirs();
		return folder;
	}

	/**
	 * Writes some bytes to the file, unless it holds some already, and gives it a playing time.
	 * Players then refuse a call in the wrong state with an error, as a device's do.
	 */
	static File audio(File file, int durationMs) throws IOException
	{
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		if (file.length() == 0)
		{
			try (FileOutputStream out = new FileOutputStream(file))
			{
				out.write(new byte[64]);
			}
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return file;
	}

	/** Runs a command of the machine's and gives what it printed. */
	static String run(String... command) throws Exception
	{
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (InputStream in = process.getInputStream())
		{
			String printed = new String(in.readAllBytes());
			if (process.waitFor() != 0)
				throw new IOException(String.join(" ", command) + ":\n" + printed);
			return printed.trim();
		}
	}
}
