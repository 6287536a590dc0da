/*
 * Adapts a list of string maps to list_row views. Each row reuses the recycled view when one is
 * given, or else inflates a new one. Its title, artist and duration text views are then filled
 * from the map at that position, under SelectMp3's keys.
 */
package addmusic.to.recording;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows SelectMp3's song maps in list_row rows: title, artist and duration.
 */
public class LazyAdapter extends BaseAdapter
{
	/**
	 * Held by reference, not copied, so the count and rows follow later changes to the caller's
	 * list.
	 */
	private final ArrayList<HashMap<String, String>> data;
	private final LayoutInflater inflater;
	
	public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data)
	{
		this.data = data;
		inflater = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount()
	{
		return data.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id is not stable once the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Each of the three text fields is set again below, so a recycled row keeps nothing from
		// its last song; a key missing from the map sets null text.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.list_row, parent, false);
		HashMap<String, String> song = data.get(position);
		((TextView) row.findViewById(R.id.listrowTextTitle)).setText(song.get(SelectMp3.KEY_TITLE));
		((TextView) row.findViewById(R.id.listrowTextArtist)).setText(song.get(SelectMp3.KEY_ARTIST));
		((TextView) row.findViewById(R.id.listrowTextDuration)).setText(song.get(SelectMp3.KEY_DURATION));
		return row;
	}
}
