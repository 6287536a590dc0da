// Stand-in for the ad service's Ad type: the app calls none of its members.
package com.facebook.ads;

public interface Ad
{
}
