/*
 * Feeds the video grid from a list of RssItem. Each cell shows the item's subtitle, an image
 * loaded through the shared ImageLoader from a fixed URL prefix plus 13 characters cut from the
 * item's link, and a caption background that cycles through eight colours. The list starts empty
 * and is replaced wholesale by setXMLList.
 */
package com.lanbezo.dama;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbezo.dama.entity.RssItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list, so getCount is 0 until setXMLList is called.
	 */
	private List<RssItem> list;
	private Context mContext;
	private DisplayImageOptions mOptions;
	private String imageId;
	
	
	public GridViewAdapter(Context context, DisplayImageOptions options){
		this.mContext = context;
		this.mOptions = options;
		list = new ArrayList<RssItem>();
	}
	
	/**
	 * Only the reference is stored; the grid shows the new items once the adapter is set on it
	 * again or notified, which MainActivity does by calling setAdapter.
	 */
	public void setXMLList(List<RssItem> list){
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
		// The position doubles as the row id, since items carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// A fresh cell is inflated only when the grid has none to recycle; the holder is kept in
		// the view's tag so recycled cells skip the findViewById lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_main_item, null);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.itemPic = (ImageView) convertView.findViewById(R.id.item_pic);
			viewHolder.itemNameBg = (LinearLayout)convertView.findViewById(R.id.textviewbg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); 
		}
		
		viewHolder.itemName.setText(list.get(position).subTitle());
		//获取图片地址
		String imgLink = list.get(position).getLink();
		// Reset on every call so a cell with a short link does not reuse the id left over from the
		// previous cell.
		imageId = null;
		// The link must be longer than 44 characters; characters 31 to 43 become the id, so a link
		// of exactly 44 characters leaves imageId null.
		if(imgLink.length()>44){
			imageId = imgLink.substring(31,44);
		}		
		String imageUrl = "http://v.youku.com/player/getPlayList/VideoIDS/";
		String realGsonUrl = imageUrl + imageId;
		ImageLoader.getInstance().displayImage(realGsonUrl, viewHolder.itemPic, mOptions);
		// Colours repeat every eight cells; for example, position 10 gives 10 % 8 = 2 and so
		// item_name_bg3.
		switch (position % 8) {
		case 0:
			viewHolder.itemNameBg.setBackgroundResource(R.color.item_name_bg1);
			break;
		case 1:
			viewHolder.itemNameBg.setBackgroundResource(R.color.item_name_bg2);
			break;
		case 2:
			viewHolder.itemNameBg.setBackgroundResource(R.color.item_name_bg3);
			break;
		case 3:
			viewHolder.itemNameBg.setBackgroundResource(R.color.item_name_bg4);
			break;
		case 4:
			viewHolder.itemNameBg.setBackgroundResource(R.color.item_name_bg5);
			break;
		case 5:
			viewHolder.itemNameBg.setBackgroundResource(R.color.item_name_bg6);
			break;
		case 6:
			viewHolder.itemNameBg.setBackgroundResource(R.color.item_name_bg7);
			break;
		case 7:
			viewHolder.itemNameBg.setBackgroundResource(R.color.item_name_bg8);
			break;

		default:
			viewHolder.itemNameBg.setBackgroundResource(R.color.item_name_bg1);
			break;
		}
		// Clears any background left on a recycled cell, such as the selected drawable that
		// MainActivity.enLarge applies.
		convertView.setBackgroundResource(0);
		
		return convertView;
	}

	private class ViewHolder {
		public TextView itemName;
		public ImageView itemPic;
		public LinearLayout itemNameBg;
	}
}
