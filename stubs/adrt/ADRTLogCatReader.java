// Stand-in for the debug-log hook that the app's IDE adds to its builds (a host program's part):
// here it does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader
{
	public static void onContext(Context context, String idePackageName)
	{
	}
}
