/*
 * Screen that pairs a voice recording with a background track, plays each alone or together with a
 * chosen volume, and mixes both into an MP3 by running an external audio binary as a child
 * process. onCreate reads the two paths from the "addmusic" preferences, builds a MediaPlayer for
 * each one that is set, and starts a once-a-second ProgressUpdater that runs until onDestroy.
 * AudioBinary first copies an ABI-matched asset into the native library directory, then binaryPath
 * names the executable to run. A mix press builds the argument vector in command, and MixTask runs
 * it off the UI thread, turns the binary's stderr into dialog progress and, on exit code 0, offers
 * to open the output in Files.
 */
package addmusic.to.recording;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends Activity
{

	Button btnRec, btnPlay, btnSelect, btnPlayBoth, btnPlayMusic, btnMix;
	//Spinner//
	Spinner spinnerVolMusic, spinnerVolVoice;
	/**
	 * Mix levels from 1 to 10, always the spinner position plus one; the mix divides them by 10.0,
	 * so level 10 is full volume.
	 */
	int volMusic, volVoice;
	//MediaPlayer//
	MediaPlayer mpVoice, mpMusic;
    //animaion//
	Animation expandIn;
    //TextView//
	TextView txtDur, txtDurMusic, txtCurrentDur, txtCurrentDurMusic;
    //SeekBar//
	 ProgressBar seekBar,seekBarMusic;
	// Handler to update UI timer, progress bar //
	Handler handler;
    //String//
	String musicPath, voicePath, voiceDur, musicDur, output, mainFolder;
	//File//
	File mainDir; 
    /**
     * Rebuilt on each mix press and read by MixTask.doInBackground, so it must be set before the
     * task executes.
     */
    String[] command;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * Created in onPreExecute, advanced by onProgressUpdate and dismissed in onPostExecute.
	 */
	ProgressDialog mixProgress;
	/**
	 * Set by doInBackground and destroyed by the dialog's Stop button, so both threads share it.
	 */
	Process process;
	/**
	 * Scratch fields for the stderr read loop; allLines grows with every line so the Duration
	 * header stays searchable.
	 */
	String allLines, line;
	
	Context context;
    /**
     * Inner-class instance, so its methods can use this activity's getApplicationInfo.
     */
    AudioBinary audioBinary = new AudioBinary();
	
	/**
	 * Puts the mixing executable in place and tells the mix where it is.
	 */
	class AudioBinary {


		/**
		 * The copy is the only work here; the returned string is a constant and carries no result.
		 */
		public String loadBinary(Context context){
			copyAssets("", context);
			return "u";
		}

		/**
		 * Picks the file name by ABI. "arm64-v8a" contains "arm" and gives ilib-a; "x86_64"
		 * contains "x8" and gives ilib-b. An ABI with neither leaves lib null, so the path ends in
		 * "null", does not exist, and the fallback below applies.
		 */
		public String binaryPath(Context context){
			String lib = null;
      // SUPPORTED_ABIS arrived in Lollipop and lists the preferred ABI first; older devices only
      // have CPU_ABI.
      String abi= Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP? Build.CPU_ABI :Build.SUPPORTED_ABIS[0];

			if (abi.contains("arm")) lib = "ilib-a";
			if (abi.contains("x8")) lib = "ilib-b";

			// binary in the native library dir, else the bundled libffmpeg.so //
			String libPath = getApplicationInfo().nativeLibraryDir+"/" + lib ;

			// The copied file must be marked executable before Runtime.exec can launch it.
			if(new File(libPath).exists() ) new File(libPath).setExecutable(true) ;

			if(! new File(libPath).exists() )	libPath = getApplicationInfo().nativeLibraryDir+"/libffmpeg.so";


			return libPath;
		}

        /**
         * checks the architecture of the device and copies the correspondent libs
         */
		private void copyAssets(String path, Context context) {

            // Uses the same ABI test as binaryPath, so the copied asset name matches the name
            // binaryPath looks for.
            String abi= Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP? Build.CPU_ABI :Build.SUPPORTED_ABIS[0];

            // Exactly one copy for an ARM or x86 ABI; any other ABI copies nothing.
            if(abi.contains("arm"))copyFile("ilib-a", context);
            if(abi.contains("x8"))copyFile("ilib-b", context);

        }

        /**
         * copies the named asset into the native library directory
         */
        private void copyFile(String name, Context context)  {
            AssetManager assets = context.getAssets();
            InputStream in;
            OutputStream out;
            File file = null;
            try {
                in = assets.open(name);
                // Any exception is swallowed. If no file gets created, binaryPath falls back to
                // libffmpeg.so.
                file = new File(getApplicationInfo().nativeLibraryDir + "/" + name);
                out = new FileOutputStream(file.getPath());
                // Moves the asset in 1024-byte chunks; writing only read bytes keeps the last
                // short chunk from being padded.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();}
             catch(Exception e)
            {}

        }

	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{ 
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = this;
    // Runs on the UI thread on every launch and overwrites any earlier copy before the mix can
    // need it.
    audioBinary.loadBinary(context);

		// requestPermissions returns at once; the rest of setup goes on without waiting for the
		// answer.
		if(!checkPermission()){
		  requestPermission();
	  }

		btnRec = (Button) findViewById(R.id.mainButtonRec);
		btnSelect = (Button) findViewById(R.id.mainButtonSelectMusic);
		btnMix = (Button) findViewById(R.id.mainButtonMix);
		btnPlay = (Button) findViewById(R.id.mainButtonPlay);
		btnPlayMusic = (Button) findViewById(R.id.mainButtonPlayMusic);
		btnPlayBoth = (Button) findViewById(R.id.mainButtonPlayBoth);
		
		txtCurrentDur = (TextView) findViewById(R.id.mainTextViewCurrentDur);
		txtDur = (TextView) findViewById(R.id.mainTextViewDur);
		txtCurrentDurMusic = (TextView) findViewById(R.id.mainTextViewCurrentDurMusic);
		txtDurMusic = (TextView) findViewById(R.id.mainTextViewDurMusic);
		
		seekBar = (ProgressBar) findViewById(R.id.mainSeekBar);
		seekBarMusic = (ProgressBar) findViewById(R.id.mainSeekBarMusic);
		
		spinnerVolMusic = (Spinner) findViewById(R.id.mainSpinnerVolMusic);
		spinnerVolVoice = (Spinner) findViewById(R.id.mainSpinnerVolVoice);
		
		expandIn = AnimationUtils.loadAnimation(this, R.anim.expand);

		//Save Folder//
		mainFolder = Environment.getExternalStorageDirectory()+"/AddMusicToVoiceRecording";

		mainDir = new File(mainFolder);
		
		// Spinner position p shows the label p + 1, matching the level mapping used by the volume
		// listeners.
		String levels[] = {"1", "2","3", "4","5", "6","7", "8","9", "10"};
		ArrayAdapter<String> spinnerArr = new ArrayAdapter<String>(MainActivity.this,android.R.layout.simple_spinner_item,
				levels);
		spinnerVolVoice.setAdapter(spinnerArr);
		spinnerVolMusic.setAdapter(spinnerArr);

		// Position 9 is "10", so both levels below start at 10 before any listener runs.
		spinnerVolMusic.setSelection(9);
		spinnerVolVoice.setSelection(9);
		volMusic = spinnerVolMusic.getSelectedItemPosition() + 1;
		volVoice = spinnerVolVoice.getSelectedItemPosition() + 1;

		// Empty string is the default, so an unset path reads as "" and every later test uses
		// isEmpty.
		SharedPreferences sharedPrefs = getSharedPreferences("addmusic", MODE_PRIVATE);
		voicePath = sharedPrefs.getString("voicePath", "");
		musicPath = sharedPrefs.getString("musicPath", "");
		// Once a voice exists, recording is hidden and choosing music is offered instead.
		if (!voicePath.isEmpty())
		{
			btnRec.setVisibility(View.GONE);
			btnSelect.setVisibility(View.VISIBLE);
		}
		if (!musicPath.isEmpty())
		{
			btnSelect.setText("Change Background Music");
		}
		if(musicPath == null || voicePath == null){
			btnMix.setEnabled(false);
		}else{
		  btnMix.setEnabled(true);
		}
		
		handler = new Handler();
		mpVoice = new MediaPlayer();
		mpMusic = new MediaPlayer();
		// mkdir makes only the last folder level; it returns false rather than throwing if that
		// fails.
		if (!mainDir.exists())
		{
			mainDir.mkdir();
		}
		// Mixing is offered only when both a voice and a music path are known.
		if (!musicPath.isEmpty() && !voicePath.isEmpty())
		{
			btnMix.setVisibility(View.VISIBLE);
		}
		else
		{
			btnMix.setVisibility(View.GONE);
		}
		if (!voicePath.isEmpty())
		{
			// Replaces the unprepared player made above with a prepared one, so getDuration is
			// valid here.
			mpVoice = MediaPlayer.create(MainActivity.this, Uri.parse(voicePath));
			int mDuration = mpVoice.getDuration();
			voiceDur = formatMilliseconds(mDuration);
			txtDur.setText(voiceDur);
			// Max is in milliseconds, so ProgressUpdater can pass the player position straight to
			// setProgress.
			seekBar.setMax(mDuration);
		}
		else
		{
			// Without a voice, mpVoice stays the unprepared player and can't be started from this
			// button.
			btnPlay.setEnabled(false);
		}
		if (!musicPath.isEmpty())
		{
			mpMusic = MediaPlayer.create(MainActivity.this, Uri.parse(musicPath));
			int musicDuration = mpMusic.getDuration();
			musicDur = formatMilliseconds(musicDuration);
			txtDurMusic.setText(musicDur);
			//seekbar setmax//
			seekBarMusic.setMax(musicDuration);
		}
		else
		{
			btnPlayMusic.setEnabled(false);
		}
		
		btnRec.setOnClickListener(new RecordClickListener());
		
		btnSelect.setOnClickListener(new SelectClickListener());
		
		btnPlay.setOnClickListener(new PlayVoiceClickListener());
		
		btnPlayMusic.setOnClickListener(new PlayMusicClickListener());
		
		// First tick comes one second after creation; ProgressUpdater reposts itself each time.
		handler.postDelayed(new ProgressUpdater(), 1000);
		
		btnPlayBoth.setOnClickListener(new PlayBothClickListener());
		
		spinnerVolMusic.setOnItemSelectedListener(new MusicVolumeListener());
		
		spinnerVolVoice.setOnItemSelectedListener(new VoiceVolumeListener());
		
		if (!voicePath.isEmpty() && mpVoice != null)
		{
			mpVoice.setOnCompletionListener(new VoiceCompletionListener());
		}
		
		// Named once per screen instance, so a second mix from the same screen writes the same
		// file and -y overwrites it.
		output = mainDir + "/Voice_" +
			System.currentTimeMillis() + ".mp3";
		btnMix.setOnClickListener(new MixClickListener());
	}


	/**
	 * Builds "[h:]m:ss" with minutes never padded. Example: 3,725,000 ms gives hours 1, remainder
	 * 125,000 gives minutes 2, remainder 5,000 gives seconds 5, so "1:2:05"; 65,000 ms gives
	 * "1:05".
	 */
	public static String formatMilliseconds(long milliSeconds) 
	{
		String finalTimerString = "";
		String secondsString = "";
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
		int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
		if (hours > 0) 
		{
			finalTimerString = hours + ":";
		}
		if (seconds < 10)
		{
			secondsString = "0" + seconds;
		}
		else
		{
			secondsString = "" + seconds;
		}
		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		return finalTimerString;

	}

	@Override
	protected void onPause()
	{
		// Both players are paused and their buttons reset whenever the screen loses focus. Paused,
		// not stopped, so that they still start on return.
		if (mpVoice.isPlaying()) mpVoice.pause();
		btnPlay.setBackgroundResource(R.drawable.ic_play2);
		if (mpMusic.isPlaying()) mpMusic.pause();
		btnPlayMusic.setBackgroundResource(R.drawable.ic_play2);
        super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Ends ProgressUpdater's reposting and frees both players.
		handler.removeCallbacksAndMessages(null);
		// After release neither player may be touched; the handler is cleared first, so
		// ProgressUpdater can't reach them.
		mpVoice.release();
		mpMusic.release();
		super.onDestroy();
	}

	public boolean checkPermission() {

		int result =ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);

		// Both storage permissions must be granted for this to be true.
		return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
	}

	private void requestPermission() {

		// Asks for both permissions in one request, with request code 1.
		ActivityCompat.requestPermissions(this,new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 1);

	}

	@Override
	public void onBackPressed()
	{
		
		// Clears both saved paths, so the next launch starts with the record button and no
		// players; commit writes before the screen closes.
		SharedPreferences prefe = getSharedPreferences("addmusic", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefe.edit();
		editor.putString("voicePath", "");
		editor.putString("musicPath", "");
		editor.commit();
		super.onBackPressed();

	}

	





    /**
     * When the voice ends, the music player is moved to its end, so the music stops with the voice
     * and its bar shows full.
     */
    class VoiceCompletionListener implements MediaPlayer.OnCompletionListener
	{

	    @Override
	    public void onCompletion(MediaPlayer p1)
	    {
		    mpMusic.seekTo(mpMusic.getDuration());
	    }
    }
    /**
     * Applies the voice spinner to live playback and to the next mix.
     */
    class VoiceVolumeListener implements AdapterView.OnItemSelectedListener
	{

	    @Override
	    public void onItemSelected(AdapterView<?> p1, View p2, int pos, long p4)
	    {
		    // Position maps to player volume as pos / 10. Position 9 gives 0.9 and position 0
		    // gives silence. The mix takes the level, pos + 1.
		    float vol = (float)pos / 10;
		    mpVoice.setVolume(vol, vol);
		    volVoice = pos + 1;
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> p1)
	    {
	    }
    }

    /**
     * Same mapping as the voice spinner: position / 10 for playback, position + 1 for the mix.
     */
    class MusicVolumeListener implements AdapterView.OnItemSelectedListener
	{

	    @Override
	    public void onItemSelected(AdapterView<?> p1, View p2, int pos, long p4)
	    {
		    float vol = (float)pos / 10;
		    mpMusic.setVolume(vol, vol);
		    volMusic = pos + 1;
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> p1)
	    {
	    }
    }
	/**
	 * Toggles on whether the voice player is playing, and only acts when both paths are set.
	 */
	class PlayBothClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View p1)
		{
			if (mpVoice.isPlaying())
			{
				btnPlayBoth.setBackgroundResource(R.drawable.ic_pause);
				if (!voicePath.isEmpty() && !musicPath.isEmpty())
				{
					// Paused, not stopped, so that the next press can seek and start them again.
					mpVoice.pause();
					if (mpMusic.isPlaying()) mpMusic.pause();
				}
			}
			else
			{
				btnPlayBoth.setBackgroundResource(R.drawable.ic_play);
				if (!voicePath.isEmpty() && !musicPath.isEmpty())
				{
					// Both players rewind to 0 before starting, so voice and music line up as in
					// the mix.
					mpVoice.seekTo(0);
					mpMusic.seekTo(0);
					mpVoice.start();
					mpMusic.start();
				}
			}
			// Missing inputs get a toast and an animation on the button that supplies them.
			if (musicPath.isEmpty())
			{
				btnSelect.startAnimation(expandIn);
				Toast.makeText(MainActivity.this, "Add Music", Toast.LENGTH_SHORT).show();
			}
			if (voicePath.isEmpty())
			{
				Toast.makeText(MainActivity.this, "Record Voice first", Toast.LENGTH_SHORT).show();
				btnRec.startAnimation(expandIn);
			}
		    } 
	}

  
    //UpdateSeekBar Task//
	class ProgressUpdater implements Runnable
	{
		@Override
		public void run()
		{
			// A player without a path is skipped; its bar and text keep their layout values.
			if (!voicePath.isEmpty())
			{
				seekBar.setProgress(mpVoice.getCurrentPosition());
				txtCurrentDur.setText(formatMilliseconds(mpVoice.getCurrentPosition()));
			}
			if (!musicPath.isEmpty())
			{
				seekBarMusic.setProgress(mpMusic.getCurrentPosition());
				txtCurrentDurMusic.setText(formatMilliseconds(mpMusic.getCurrentPosition()));
			}
			// Reposts itself, so the refresh repeats every second until onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	}

	class PlayMusicClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View p1)
		{
			if (mpMusic.isPlaying())
			{
				mpMusic.pause();
				btnPlayMusic.setBackgroundResource(R.drawable.ic_play);
			}
			else
			{
				// start resumes from the paused position, and ProgressUpdater shows it within a
				// second.
				mpMusic.start();
				btnPlayMusic.setBackgroundResource(R.drawable.ic_stop);
			}
		}
	}

	
    class PlayVoiceClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View p1)
		{
			// Same toggle as the music button, acting on the voice player alone.
			if (mpVoice.isPlaying())
			{
				mpVoice.pause();
				btnPlay.setBackgroundResource(R.drawable.ic_play);
			}
			else
			{
				mpVoice.start();
				btnPlay.setBackgroundResource(R.drawable.ic_stop);
			}
		}
	}



  
    class SelectClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View p1)
		{
			// Opens SelectMp3; paths are read only in onCreate, so a new choice shows up only when
			// this screen is created again.
			Intent selectIntent = new Intent(MainActivity.this, SelectMp3.class);
			startActivity(selectIntent);
		}
	}
	

    class RecordClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View p1)
		{
			// Opens Record; as with music, paths are read only in onCreate.
			Intent recIntent = new Intent(MainActivity.this, Record.class);
			startActivity(recIntent);
		}
	}

	class MixClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View p1)
		{

			// Argument vector for the external binary. Element 0 is the path from binaryPath. Input
			// 0 is the voice and input 1 the music, so [0:a] and [1:a] in the filter follow that
			// order. -y overwrites an existing output file, and duration=shortest ends the mix
			// with the shorter input.
			command = new String[] {
					audioBinary.binaryPath(context),
					"-y",
					"-i",
					voicePath,
					"-i",
					musicPath,
					"-filter_complex",
					"[0:a]volume=" + volVoice / 10.0 + "[a0];[1:a]volume=" + volMusic / 10.0
							+ "[a1];[a0][a1]amix=inputs=2:duration=shortest[a]",
					"-map",
					"[a]",
					"-c:a",
					"libmp3lame",
					"-vn",
					"-ac",
					"2",
					"-ar",
					"44100",
					"-ab",
					"320k",
					"-metadata",
					"album=Add Music To Recording",
					"-metadata",
					"artist=DJ Name Mixer by Sample Studio",
					output,
			};
			// Runs the binary off the UI thread. Example volume filter: volVoice 10 and volMusic 3
			// give "volume=1.0" and "volume=0.3".
			new MixTask().execute();
			
		}
	}
	/**
	 * Raw AsyncTask; doInBackground returns TRUE, FALSE or null, and onPostExecute treats anything
	 * but TRUE as failure.
	 */
	private class MixTask extends AsyncTask
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mixProgress = new ProgressDialog(MainActivity.this);
			mixProgress.setMessage("Mixing and Saving:");
			mixProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mixProgress.setButton(DialogInterface.BUTTON_NEGATIVE,"Stop", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface p1, int p2)
				{
					// Ends the child process, which closes its stderr and so ends the read loop in
					// doInBackground.
					process.destroy();
				}
			});
			mixProgress.show();
		}

		@Override
		protected Boolean doInBackground(Object[] p1)
		{

			try
			{
				// The array form runs without a shell, so paths with spaces stay single arguments.
				process = Runtime.getRuntime().exec(command);
				InputStream stderr = process.getErrorStream();
				InputStreamReader isr = new InputStreamReader(stderr);
				BufferedReader br = new BufferedReader(isr);
				// The binary writes its status to stderr; reading it to the end also keeps the
				// pipe from filling.
				while ((line = br.readLine ()) != null)
				{
					allLines += line;                  
					System.out.println(line);
					// Only lines with "time" reach the UI; the rest only grow allLines.
					if (line.contains("time"))
					{
						// Hands this line and the text so far to onProgressUpdate, which runs
						// later on the UI thread while these fields move on.
						publishProgress(line, allLines);
					}
				}
				br.close();
				// Only a binary that exits with 0 has written the whole mix.
				return process.waitFor() == 0;
			}
			catch (IOException | InterruptedException e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(final Object[] values)
		{
			// The two strings given to publishProgress: the status line and the text so far.
			String line = (String) values[0], allLines = (String) values[1];

			if(line != null && allLines != null)
			{
				String message = line;
				// Only status lines carrying "size=" update the bar.
				if (line.contains("size="))
				{

					// Falls back to 10 seconds when no Duration is found; the loop keeps the last
					// match. Example: "Duration: 00:03:25.40, start:" splits into 00, 03 and
					// 25.40, so totalSecs = 0 + 180 + 25 = 205.
					int totalSecs = 10;
					Pattern durationRegex = Pattern.compile("Duration: (.*?), start:");
					Matcher durationMatcher = durationRegex.matcher(allLines);
					while (durationMatcher.find())
					{
						String duration = durationMatcher.group(1);
						duration.replace(" ", "");
						String[] mes = duration.split(":");
						if (mes.length == 3)
						{
							int hours = Integer.parseInt(mes[0]);
							int minutes = Integer.parseInt(mes[1]);
							int seconds = (int) Double.parseDouble(mes[2]);

							totalSecs = hours * 60 * 60 + minutes * 60 + seconds ;

						}
					}

					if (message.contains("time="))
					{
						String ffmpegTime = "";
						// Takes the text between "time=" (5 chars) and " bitrate". Example: "size=
						// 512kB time=00:01:42.50 bitrate= 320.0kbits/s" gives "00:01:42.50".
						int index = message.indexOf("time=");
						if (index != -1)
						{
							int indexOfFFmpegBitrateLabel = message.indexOf(" bitrate");

							if (indexOfFFmpegBitrateLabel != -1)
							{
								ffmpegTime = message.substring(index + 5, indexOfFFmpegBitrateLabel);//00:04:10.95//
							}
						}
						if (ffmpegTime != "")
						{
							// Parsing the time as a moment on 1970-01-01 in UTC makes getTime
							// equal to elapsed milliseconds.
							SimpleDateFormat timeInSecondsFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
							timeInSecondsFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
							Date timeInSecondsDate;
							try
							{
								timeInSecondsDate = timeInSecondsFormatter.parse("1970-01-01 " + ffmpegTime);

								// Example: 00:01:42.50 is 102,050 ms, so progress = 102 seconds
								// and progress2 = 102 * 100 / 205 = 49 percent.
								int progress = (int) timeInSecondsDate.getTime() / 1000;
								int progress2 = progress * 100 / totalSecs;
								mixProgress.setProgress(progress2);
							}
							catch (ParseException e)
							{}

						}
					}

				}
				// Keeps the back key from closing the dialog; set here, it takes effect only after
				// the first published line.
				mixProgress.setCancelable(false);


			}
		}

		@Override
		protected void onPostExecute(Object result)
		{
			// Runs once the stderr stream ends, whether the process finished, was stopped, or
			// reading threw an IOException. Only a finished mix is offered to play.
			if (!Boolean.TRUE.equals(result))
			{
				mixProgress.dismiss();
				Toast.makeText(MainActivity.this, "Mix Failed", Toast.LENGTH_LONG).show();
				return;
			}
			// Success path: offers to open the new file.
			AlertDialog.Builder playdia = new AlertDialog.Builder(MainActivity.this);
			playdia.setTitle("Success...");
			playdia.setMessage("Play");
			playdia.setPositiveButton("Play", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface p1, int p2)
				{
					// Files gets the output path, and this screen finishes so the user leaves the
					// mixer.
					Intent playMix = new Intent(MainActivity.this, Files.class);
					playMix.putExtra("path", output);
					startActivity(playMix);
					finish();
				}



			});
			playdia.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface p1, int p2)
				{
				}
			});
			playdia.show();
			// Dismissed after the result dialog is shown, so the progress dialog stays up until
			// that moment.
			mixProgress.dismiss();
		}

	}
}
