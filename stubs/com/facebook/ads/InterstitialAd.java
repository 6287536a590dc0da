// Stand-in for the ad service's interstitial: it never has an ad loaded, so show() is never reached
// and the app always takes its no-ad path.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad
{
	public InterstitialAd(Context context, String placementId)
	{
	}

	public LoadConfigBuilder buildLoadAdConfig()
	{
		return new LoadConfigBuilder();
	}

	public void loadAd(LoadConfig config)
	{
	}

	public boolean isAdLoaded()
	{
		return false;
	}

	public void show()
	{
	}

	public static class LoadConfig
	{
	}

	public static class LoadConfigBuilder
	{
		public LoadConfigBuilder withAdListener(InterstitialAdListener listener)
		{
			return this;
		}

		public LoadConfig build()
		{
			return new LoadConfig();
		}
	}
}
