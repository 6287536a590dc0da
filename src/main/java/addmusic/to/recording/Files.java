/*
 * Shows the .mp3 files of the app's folder on external storage as a list and plays a tapped one in
 * a dialog with a progress bar; if started with a "path" extra, it first plays that file at once.
 * The fields mp, playing and playerDialog are shared by onCreate, the tap listener, the
 * once-a-second progress loops and the dismiss listeners. Closing the dialog, by its button or at
 * the end of a track, stops mp and clears playing, so each loop ends at its next tick.
 */
package addmusic.to.recording;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;

public class Files extends Activity 
{
	ListView lv;
	MediaPlayer mp;
	/**
	 * Each progress loop checks this before it schedules its next tick; it is set when playback
	 * starts and cleared on dismiss.
	 */
	boolean playing;
	Dialog playerDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files);
		
		lv = findViewById(R.id.filesListView);
		
		// Gives mp a player before any file is chosen, so the first tap has one to release.
		mp = new MediaPlayer();
		
		playerDialog = new Dialog(this);
		playerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		playerDialog.setContentView(R.layout.dialog_play);
		playerDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Touches outside the dialog do not close it; it closes through its button, at the end of
		// the track or with the back key.
		playerDialog.setCanceledOnTouchOutside(false);
		
		final ProgressBar pbar = playerDialog.findViewById(R.id.dialogplayProgressBar);

		
		if(getIntent().hasExtra("path"))
		{
		mp = MediaPlayer.create(this,Uri.parse(getIntent().getExtras().getString("path")));
		mp.start();
		playerDialog.show();
		pbar.setMax(mp.getDuration());
		
		playing = true;
		final Handler handler = new Handler();
		
		// Updates the progress bar every second while playing
		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				pbar.setProgress(mp.getCurrentPosition());
				
				if(playing)
				handler.postDelayed(this,1000);
				
				// At the end of the track the dialog is dismissed, and the dismiss listener then
				// stops mp and clears playing. This listener is set again on every tick, so it is
				// in place from the first tick on.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				{
					@Override
					public void onCompletion(MediaPlayer mp) 
					{
						playerDialog.dismiss();
					}
				});
			}
		};
		
		handler.postDelayed(runnable, 1000);
		
		
		ProgressDismissListener r = new ProgressDismissListener();
		playerDialog.setOnDismissListener(r);
		
		}
		
		final String folderPath = Environment.getExternalStorageDirectory() +"/AddMusicToVoiceRecording/";
		File mainFolder = new File(folderPath);
		if(!mainFolder.exists())
		mainFolder.mkdir();
		
		// Keeps the progress loop of a file opened by the "path" extra running.
		playing = mp.isPlaying();
		
		// The match is case-sensitive: "a.mp3" is listed, "a.MP3" is not.
		File[] f = mainFolder.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) 
			{
				return pathname.getPath().endsWith(".mp3");
			}
		});
		
		// listFiles gives null when the folder cannot be read, for example if mkdir failed, so the
		// list is then built empty.
		if(f == null)
		f = new File[0];
		
		if(f.length == 0)
		{
			Toast t = Toast.makeText(this, "No File Found", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0,0);
			t.show();
		}
		
		// Both arrays are filled at the same index, so row i of the list plays paths[i].
		String[] titles = new String[f.length];
		String[] paths = new String[f.length];
		
		for(int i =0; i<titles.length;i++)
		{
			titles[i] = f[i].getName();
			paths[i] = f[i].getAbsolutePath();
		}
		
		MyAdapter adapter = new MyAdapter(this, titles, titles);
		lv.setAdapter(adapter);
		
		final Button button = playerDialog.findViewById(R.id.dialogplayButton);
		
		lv.setOnItemClickListener(new PlayItemClickListener(paths, pbar));
		button.setOnClickListener(new CloseClickListener());
		// A dialog keeps only one dismiss listener, so this replaces the ProgressDismissListener
		// set above; from here on, dismissing also stops mp.
		playerDialog.setOnDismissListener(new PlayerDismissListener());
		
	}
	
	static String KEY_TITLE;
	/**
	 * Each tap replaces mp with a new player, releasing the old one, and starts its own progress
	 * loop. The bar's max is the duration in ms, so it lines up with getCurrentPosition.
	 */
	class PlayItemClickListener implements AdapterView.OnItemClickListener 
	{
		private final String[] paths;
		private final ProgressBar pbar;
		
		public PlayItemClickListener(String[] paths, ProgressBar pbar) 
		{
			this.paths = paths;
			this.pbar = pbar;
		}
		@Override
		public void onItemClick(AdapterView<?> p1, View p2, int position,long id)
		{
			// Relies on the adapter rows being in the same order as paths. A file the player cannot
			// open gives null and is left unplayed; else the previous player is released.
			MediaPlayer created = MediaPlayer.create(Files.this,Uri.parse(paths[position]));
			if(created == null)
			return;
			mp.release();
			mp = created;
			
			pbar.setMax(mp.getDuration());
			
			mp.start();
			playerDialog.show();
			
			playing = true;
			
			final Handler handler = new Handler();
			
			// Updates the progress bar every second while playing
			Runnable runnable = new Runnable() 
			{
				@Override
				public void run() 
				{
					pbar.setProgress(mp.getCurrentPosition());
					
					if(playing)
					handler.postDelayed(this,1000);
					
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
					{
						@Override
						public void onCompletion(MediaPlayer mp) 
						{
							playerDialog.dismiss();
						}
					});
				}
			};
			
			handler.postDelayed(runnable, 1000);
		}
	};
	
	/**
	 * The close button only dismisses the dialog; stopping playback is left to the dismiss
	 * listener.
	 */
	class CloseClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View p1)
		{
			playerDialog.dismiss();
		}
	};
	
	class PlayerDismissListener implements Dialog.OnDismissListener 
	{
		@Override
		public void onDismiss(DialogInterface p1)
		{
			// A stopped player must be prepared again before it can restart, so a later tap builds
			// a new player instead of reusing this one.
			mp.stop();
			playing = false;
		}
	};
	
	class ProgressDismissListener implements Dialog.OnDismissListener 
	{
		@Override
		public void onDismiss(DialogInterface p1)
		{
			playing = false;
			
		}
	};
	
}
