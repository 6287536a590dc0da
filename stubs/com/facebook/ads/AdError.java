// Stand-in for the ad service's error type: the app calls none of its members.
package com.facebook.ads;

public class AdError
{
}
