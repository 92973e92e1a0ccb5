/*
 * Supplies the popup's list rows. Each string item becomes a PopupListItemView, and a null list
 * counts as empty.
 */
package com.youku.usercenter.passport.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class PopupListAdapter extends BaseAdapter{
	private Context context;
	private List<String> items;
	
	public PopupListAdapter(Context context) {
		this.context = context;
	}
	
	public void setItems(List<String> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopupListItemView itemView;
		// Reuses the recycled view only when it is a PopupListItemView. Otherwise it builds a new
		// one.
		if (convertView == null || !(convertView instanceof PopupListItemView))
			itemView = new PopupListItemView(context);
		else
			itemView = (PopupListItemView) convertView; 
		
		// Only the first row draws a top line, and every row draws its own bottom line, so
		// adjacent rows share one separator.
		itemView.setDrawTopLine(position == 0);
		itemView.setText(items.get(position));
		
		return itemView;
	}
}
