/*
 * Shows a list of VideoList rows in a ListView. getView inflates activity_main_listview_item only
 * when there is no view to recycle, then sets the icon by position and the text from the row's
 * name.
 */
package com.lanbezo.dama;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbezo.dama.entity.VideoList;

import java.util.ArrayList;

public class WukongListViewAdapter extends BaseAdapter {

	/**
	 * Indexed by row position, so the list must hold at most six entries; row 1 gets list2.
	 */
	private static final int[] PICS = { R.drawable.list1, R.drawable.list2, R.drawable.list3,
			R.drawable.list4, R.drawable.list5, R.drawable.list6 };
	private Context mContext;
	private ArrayList<VideoList> list;

	public WukongListViewAdapter(Context context, ArrayList<VideoList> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps its old icon and text until both are overwritten below, so every
		// row shows its own values.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_main_listview_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.list_button_pic)).setImageResource(PICS[position]);
		((TextView) convertView.findViewById(R.id.list_button_text)).setText(list.get(position).name);
		return convertView;
	}
}
