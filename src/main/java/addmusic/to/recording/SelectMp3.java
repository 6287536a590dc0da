/*
 * Lists the device's MP3 music files from the media store, previews a tapped track, and saves the
 * chosen file path for the next screen. onCreate queries the external audio store, keeps readable
 * non-empty .mp3 files, and hands one map per track to the list adapter. A tap plays the track and
 * opens a Use/Cancel dialog. Use writes the path to the "addmusic" preferences and then goes to
 * MainActivity, either directly or after the interstitial ad closes. The ad is requested only when
 * the installing store's package passes verifyplay.
 */
package addmusic.to.recording;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SelectMp3 extends Activity {
	// All static variables
	static final String KEY_SONG = "song";
	static final String KEY_ID = "id";
	static final String KEY_TITLE = "title";
	static final String KEY_ARTIST = "artist";
	static final String KEY_DURATION = "duration";
	static final String KEY_THUMB_URL = "thumb_url";
	
	public ArrayList<HashMap<String, String>> songsList =new ArrayList<HashMap<String, String>>();
	/**
	 * Opened in onCreate; UseClickListener writes the chosen path through editor, so a click
	 * before onCreate finishes would find it null.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	static Context context;
	/**
	 * Created on every onCreate but loaded only when verifyplay passes, so UseClickListener must
	 * check isAdLoaded before showing it.
	 */
	InterstitialAd interstitialAd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_mp3);
		
		AudienceNetworkAds.initialize(this);
		
		interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");		
		InterstitialListener adListener = new InterstitialListener();
		// A sideloaded install has no installer package, so no ad is requested and Use goes
		// straight to MainActivity.
		if(verifyplay(this))
			interstitialAd.loadAd(
				interstitialAd.buildLoadAdConfig()
					.withAdListener(adListener)
					.build());
		
		ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
		pref = getSharedPreferences("addmusic", MODE_PRIVATE);
		editor = pref.edit();
		ContentResolver cr = getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Only rows the media store marks as music are returned; ringtones and other non-music
		// audio are excluded.
		String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
		String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
		// A null projection returns every column; the loop below reads columns by name.
		Cursor cur = cr.query(uri, null, selection, null, sortOrder);
		
		if (cur != null) {
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String data = cur.getString(cur
							.getColumnIndex(MediaStore.Audio.Media.DATA));
					String album = cur.getString(cur
							.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					String artist = cur.getString(cur
							.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					String duration = cur.getString(cur
							.getColumnIndex(MediaStore.Audio.Media.DURATION));
					String title = cur.getString(cur
							.getColumnIndex(MediaStore.Audio.Media.TITLE));
					File file = new File(data);
					// Three checks in turn: the path must end in lower-case ".mp3", the file must
					// still exist on disk, and it must be longer than zero bytes.
					if (data.endsWith(".mp3")) {
						if (file.exists()) {
							if (file.length() > 0) {
								String songName = data.substring(data.lastIndexOf("/") + 1);
								

								 
								HashMap<String, String> map = new HashMap<String, String>();
							
								
								map.put(KEY_ID, data);
								
								// Concatenating with "" turns a null title into the text "null"
								// rather than storing null.
								map.put(KEY_TITLE, "" + title + "");	
								
								map.put(KEY_ARTIST, "" + artist + "");
								if (duration != null) {
									
									
									// Duration is stored in milliseconds; a value that is not an
									// integer makes parseInt throw NumberFormatException.
									map.put(KEY_DURATION, formatMilliseconds(Integer.parseInt(duration)));									
									
								} else {
									map.put(KEY_DURATION, "O:O");	
									
								}
								
								// ItemClickListener reads this key back to get the file to play
								// and save.
								map.put("songPath", data);	
								
								
								songsList.add(map);
								
							}
						}
					}
				}
			}
		}
		
		if (cur != null)
			cur.close();
		ListView lv = findViewById(R.id.list);

         // Getting adapter by passing the song list
        LazyAdapter adapter=new LazyAdapter(this, songsList);        
        lv.setAdapter(adapter);

        // Click event for single list row
        lv.setOnItemClickListener(new ItemClickListener(songsList));		
		
	}
	
	
	
	class InterstitialListener implements InterstitialAdListener {

	    @Override
	    public void onInterstitialDismissed(Ad ad) {
	    	// Runs after the user closes the ad, so an ad shown from Use still ends on
	    	// MainActivity.
	    	startActivity(new Intent(SelectMp3.this, MainActivity.class));
	    }

	    @Override
	    public void onError(Ad ad, AdError adError) {
	    }

	    @Override
	    public void onAdLoaded(Ad ad) {
	    }

	    @Override
	    public void onAdClicked(Ad ad) {
	    }

	    @Override
	    public void onLoggingImpression(Ad ad) {
	    }



		@Override
		public void onInterstitialDisplayed(Ad arg0) {
		}
	}

	
	/**
	 * Returns true only when the installer package is one of the two names below; a null installer
	 * returns false.
	 */
	boolean verifyplay(Context con)
	{
	    String packageName=con.getPackageManager().getInstallerPackageName(con.getPackageName());
	    String installers[]={"com.android.vending","com.google.android.feedback"};
	    List<String> allowList=new ArrayList<String>(Arrays.asList(installers));
	    return packageName != null && allowList.contains(packageName);
	}
	
	
	
	class ItemClickListener implements AdapterView.OnItemClickListener {
		private final ArrayList<HashMap<String, String>> songs;
		
		ItemClickListener(ArrayList<HashMap<String, String>> songsList)
		{
			this.songs = songsList;
		}
		
		 @Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
			 
			 String positionValue = songs.get(position).get("songPath");
		     	        
			// The stored value is a plain file path, which Uri.parse turns into a URI without a
			// scheme.
			final MediaPlayer mp = MediaPlayer.create(SelectMp3.this, Uri.parse(positionValue));
			// A file the player cannot open gives null and is left unplayed.
			if (mp == null) return;
			mp.start();
			
			AlertDialog.Builder alert= new AlertDialog.Builder(SelectMp3.this);
			alert.setTitle("Playing...");
			alert.setMessage("Select Action");

			alert.setPositiveButton("Use", new UseClickListener(positionValue));

			// Pressing Cancel also closes the dialog, so DismissListener then runs and stops and
			// releases the player.
			alert.setNegativeButton("Cancel", new CancelClickListener(mp));

			// The dismiss listener stops playback and frees the player however the dialog closes,
			// including back press and "Use", which does not stop the player itself.
			alert.setOnDismissListener(new DismissListener(mp));

			alert.show();
			
		 
		 }

		
		class DismissListener implements DialogInterface.OnDismissListener {
			private final MediaPlayer player;
		    DismissListener(MediaPlayer mp) {
		    	this.player = mp;
		    }
		     

		    @Override
		    public void onDismiss(DialogInterface dialog) {
		    	// Runs on every way the dialog can close; release frees the player, so it must not
		    	// be used afterwards.
		    	player.stop();
		    	player.release();
		    }
		}
		
		class CancelClickListener implements DialogInterface.OnClickListener {
			private final MediaPlayer player;
		    CancelClickListener(MediaPlayer mp) {
		    	this.player = mp;
		    }
		     

		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	player.stop();
		    }
		}
		
		class UseClickListener implements DialogInterface.OnClickListener {
			private final String path;
		    UseClickListener(String path) {
		    	this.path = path;
		    }
		     

		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	// commit writes to disk synchronously, so the path is stored before MainActivity
		    	// starts.
		    	editor.putString("musicPath", path);
				editor.commit(); 

				// If no ad is ready (not requested, still loading, or failed), MainActivity starts
				// at once; otherwise InterstitialListener starts it when the ad is dismissed.
				if (interstitialAd.isAdLoaded())
					interstitialAd.show();
				else
					startActivity(new Intent(SelectMp3.this, MainActivity.class));
		    }
		}
	}
	
	  /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public static String formatMilliseconds(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
 
        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           // The remainder after whole hours, divided by a minute. For 3725000 ms: hours = 1,
           // remainder 125000, so minutes = 2.
           int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
           // For 3725000 ms: 125000 % 60000 = 5000, so seconds = 5.
           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
           // Add hours if there
           if(hours > 0){
               // The hour part and its colon appear only when hours is positive; 245000 ms gives
               // no hour part.
               finalTimerString = hours + ":";
           }
 
           // Prepending 0 to seconds if it is one digit
           if(seconds < 10){
               // Only seconds get a leading zero, so 5 becomes "05".
               secondsString = "0" + seconds;
           }else{
               secondsString = "" + seconds;}
 
        // For 3725000 ms this gives "1:2:05", and for 245000 ms it gives "4:05".
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
 
        // return timer string
        return finalTimerString;
    }
 

}
