// Stand-in for the ad service's set-up call: there is no service to start here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds
{
	public static void initialize(Context context)
	{
	}
}
