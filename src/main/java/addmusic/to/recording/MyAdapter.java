/*
 * An ArrayAdapter over the title array that puts each title into the listitemTextTitle view of a
 * list_item row; the item count is the length of that array.
 */
package addmusic.to.recording;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class MyAdapter extends ArrayAdapter
{
	String[] titleArray;
	String[] descArray;
	
	public MyAdapter(Context context,String[] titleArray, String[] descArray)
	{
		super(context, R.layout.list_item, R.id.listitemTextTitle, titleArray);
		this.titleArray = titleArray;
		this.descArray = descArray;
	}
	
	/**
	 * Inflates a new row on each call, without reusing convertView.
	 */
	@NonNull
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View item = inflater.inflate(R.layout.list_item, parent, false);
		TextView title = item.findViewById(R.id.listitemTextTitle);
		title.setText(titleArray[position]);
		return item;
	}
}
