/*
 * Records one voice take from the microphone into a fixed 3GP file in the app's folder, then lets
 * the user play it back and pass it on. A toggle starts and stops the MediaRecorder and a
 * chronometer; stopping swaps the record button for Play and Use and loads the file into mPlayer.
 * Use saves the file path as voicePath in the "addmusic" preferences and opens MainActivity. The
 * working flag records whether the recorder is running, and onPause relies on it to end a take
 * when the screen is left.
 */
package addmusic.to.recording;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Record extends Activity 
{
	
	/**
	 * Every take goes to this one path, so recording again overwrites the previous take.
	 */
	private static String mFileName = null;
	private static String LOG_TAG = "AudioRecording";
	ToggleButton btnRecord;
	Button btnPlay;
	Button btnUse;
	private MediaPlayer mPlayer;
	private MediaRecorder mRecorder;
	public static final int REQUEST_AUDIO_PERMISSION_CODE = 1;
	File mainFolder;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	/**
	 * True only between start() and stop() of the recorder.
	 */
	boolean working;
	Chronometer chronometer;
			
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec);
		
		mPlayer = new MediaPlayer();
		
		btnRecord = this.findViewById(R.id.recButton);
		btnPlay = this.findViewById(R.id.recButtonPlay);
		btnUse = this.findViewById(R.id.recButtonUse);
		btnPlay.setVisibility(View.GONE);
		btnUse.setVisibility(View.GONE);
		mPlayer = new MediaPlayer();
		
		final String folderPath = Environment.getExternalStorageDirectory() +"/AddMusicToVoiceRecording/";
		mainFolder = new File(folderPath);
		
		mFileName = Environment.getExternalStorageDirectory() +"/AddMusicToVoiceRecording/test.3gp";
		
		chronometer = this.findViewById(R.id.recChronometer);
		
		pref = getSharedPreferences("addmusic", MODE_PRIVATE);
		editor = pref.edit();
		
		if(!CheckPermissions())
		{
			RequestPermissions();
			// Recording stays disabled until the permissions are granted, and the folder is
			// created then.
			btnRecord.setEnabled(false);
		}
		else
		{
			btnRecord.setEnabled(true);
			if(!mainFolder.exists())
			mainFolder.mkdir();
		}
		
		RecordClickListener r = new RecordClickListener();
		btnRecord.setOnClickListener(r);
		
		PlayClickListener p = new PlayClickListener();
		btnPlay.setOnClickListener(p);
		
		if(mPlayer != null)
		{
			PlayCompletionListener c = new PlayCompletionListener();
			mPlayer.setOnCompletionListener(c);
		}
		
		UseClickListener u = new UseClickListener();
		btnUse.setOnClickListener(u);
	}
	
	class RecordClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// A ToggleButton flips its checked state before the listener runs, so checked means
			// the tap has just turned recording on.
			if(btnRecord.isChecked())
			{
				mRecorder = new MediaRecorder();
				// MediaRecorder needs the source set before the output format, and the format
				// before the encoder; prepare comes last.
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile(mFileName);
				
				try
				{
					mRecorder.prepare();
				} 
				catch (IOException e) 
				{
					// On failure the recorder is released and the toggle set back, so the next tap
					// starts a new take instead of stopping one that never began.
					Log.e(LOG_TAG, "prepare() failed");
					mRecorder.release();
					btnRecord.setChecked(false);
					return;
				}
				
				mRecorder.start();
				working = true;
				
				Toast t = Toast.makeText(getApplicationContext(), "Recording Started", Toast.LENGTH_LONG);
				t.show();
				
				// Setting the base to now makes the chronometer count from 00:00.
				chronometer.setBase(SystemClock.elapsedRealtime());
				chronometer.start();
			}
			else
			{
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
				working = false;
				
				chronometer.setBase(SystemClock.elapsedRealtime());
				chronometer.stop();
				
				// Once a take exists, the record button stays hidden for the rest of this screen's
				// life; Play and Use take its place.
				btnRecord.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
				btnUse.setVisibility(View.VISIBLE);
				
				// The old player is released and a new one built from the finished file; create
				// gives null if the file cannot be opened, so the completion listener is only set
				// on a real player.
				mPlayer.release();
				mPlayer = MediaPlayer.create(Record.this, Uri.parse(mFileName));
				if(mPlayer != null)
				mPlayer.setOnCompletionListener(new PlayCompletionListener());

			}
		}
	};
	
	class PlayClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View p1) 
		{
			if(mPlayer.isPlaying())
			{
				// Paused at the start rather than stopped, so the take can be played again.
				mPlayer.pause();
				mPlayer.seekTo(0);
				btnPlay.setBackgroundResource(R.drawable.ic_play2);
			}
			else
			{
				mPlayer.start();
				btnPlay.setBackgroundResource(R.drawable.ic_stop);
			}
		}
	};
	
	class PlayCompletionListener implements MediaPlayer.OnCompletionListener 
	{
		@Override
		public void onCompletion(MediaPlayer p1) 
		{
			// Puts the play icon back when a take ends on its own, the same state a tap on Play
			// would set.
			btnPlay.setBackgroundResource(R.drawable.ic_play2);
		}
	};
	
	class UseClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View v)
		{
			// commit writes at once, so MainActivity sees the new voicePath as it starts; finish
			// keeps Back from returning to this screen.
			editor.putString("voicePath",mFileName);
			editor.commit();
			startActivity(new Intent(Record.this, MainActivity.class));
			finish();
			
		}
	}
	
	/**
	 * Recording needs both storage write and microphone access; if either is missing the result is
	 * false.
	 */
	public boolean CheckPermissions()
	{
		int result = ContextCompat.checkSelfPermission(getApplicationContext(),WRITE_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
		return (result == PackageManager.PERMISSION_GRANTED)&&(result1 == PackageManager.PERMISSION_GRANTED);
	}
	
	private void RequestPermissions() 
	{
		ActivityCompat.requestPermissions(this, new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE}, REQUEST_AUDIO_PERMISSION_CODE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Once both are granted, recording is enabled and the folder created as in onCreate.
		if(requestCode == REQUEST_AUDIO_PERMISSION_CODE && CheckPermissions())
		{
			btnRecord.setEnabled(true);
			if(!mainFolder.exists())
			mainFolder.mkdir();
		}
	}
	
	@Override
	protected void onPause()
	{
		// Paused, not stopped, so that the take still plays on return.
		if(mPlayer != null && mPlayer.isPlaying())
		mPlayer.pause();
		// working guards the call, because stop() on a recorder that is not recording throws
		// IllegalStateException. Leaving ends the take as the toggle does.
		if(working)
		{
			if(mRecorder != null)
			{
				// performClick unchecks the toggle before calling the listener, which then takes
				// its stop branch: it saves the take and shows Play and Use.
				btnRecord.performClick();
			}
		}
		super.onPause();
	}
	
}
