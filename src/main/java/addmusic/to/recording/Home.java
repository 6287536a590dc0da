/*
 * Start screen: shows a splash layer for three seconds, overwrites the stored voice and music
 * paths, asks for storage access and, only for an install the allow list accepts, loads an
 * interstitial ad. The start button opens MainActivity, going through the ad when one is loaded,
 * in which case the ad's dismiss callback opens it. The files button opens the list of saved
 * files.
 */
package addmusic.to.recording;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Home extends Activity 
{
	RelativeLayout splash;
	InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		AudienceNetworkAds.initialize(this);
		splash = Home.this.findViewById(R.id.homeRelativeLayoutSplash);
		splash.setVisibility(View.VISIBLE);
		
		Handler handler = new Handler();
		Runnable hideSplash = new HideSplash();
		// HideSplash hides the splash 3000 ms later on the main thread, whatever the user does in
		// the meantime.
		handler.postDelayed(hideSplash, 3000);
		
		interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
		
		// Both paths are overwritten each time Home is created, so a choice from an earlier visit
		// is not carried into the next.
		SharedPreferences p = getSharedPreferences("addmusic",MODE_PRIVATE);
		SharedPreferences.Editor e = p.edit();
		e.putString("voicePath","");
		e.putString("musicPath","");
		e.commit();
		
		
		if(!checkPermission())
		requestPermission();
		
		InterstitialDismissListener r = new InterstitialDismissListener();
		if(verifyplay(this))
		interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(r).build());
	}
	
	public void start(View v)
	{
		// Without both permissions the tap only asks for them; the user has to tap again after
		// granting them.
		if(!checkPermission())
		requestPermission();
		else
		{
			// When the ad is shown, MainActivity is opened later by onInterstitialDismissed, once
			// the ad is closed.
			if (interstitialAd.isAdLoaded())
			{
				interstitialAd.show();
			}
			else
			startActivity(new Intent(Home.this,MainActivity.class));
		}
	}
	
	public void files(View v)
	{
		startActivity(new Intent(Home.this, Files.class));
	}
	
	public boolean checkPermission()
	{
		int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
		return (result== PackageManager.PERMISSION_GRANTED)&&(result1 == PackageManager.PERMISSION_GRANTED);
	}
	
	private void requestPermission()
	{
		ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 1);
	}
	
	// True only when installed from the Play Store
	boolean verifyplay(Context context)
	{
		List<String> allowList = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
		String packageName = context.getPackageName();
		String installer = context.getPackageManager().getInstallerPackageName(packageName);
		// A null installer, as for an app installed by hand or over adb, gives false.
		return installer != null && allowList.contains(installer);
	}
	
	
	class HideSplash implements Runnable 
	{
		@Override
		public void run()
		{
			splash.setVisibility(View.GONE);
		}
	};
	
	class InterstitialDismissListener implements InterstitialAdListener
	{
		/**
		 * Only this callback acts; on a load error nothing happens here, and start() opens
		 * MainActivity directly because isAdLoaded stays false.
		 */
		@Override
		public void onInterstitialDismissed(Ad ad) 
		{
			startActivity(new Intent(Home.this, MainActivity.class));
		}

		@Override
		public void onAdClicked(Ad ad) {}

		@Override
		public void onAdLoaded(Ad ad) {}

		@Override
		public void onError(Ad ad, AdError error) {}

		@Override
		public void onInterstitialDisplayed(Ad ad) {}

		@Override
		public void onLoggingImpression(Ad ad) {}
	};
}
