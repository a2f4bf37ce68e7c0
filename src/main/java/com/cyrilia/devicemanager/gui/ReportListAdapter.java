/*
 * Adapts a list of ReportItem objects into rows of an indented tree view. Each row shows an expand
 * or collapse icon and its text, styled by the item's level and header status. The constructor
 * decodes both icon bitmaps once, and every row shares them. Rows read the expanded and children
 * flags on each draw, so the list needs a redraw after an item's state changes.
 */
package com.cyrilia.devicemanager.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilia.devicemanager.R;
import com.cyrilia.devicemanager.ReportItem;

import java.util.List;

/**
 * report list adaptor.
 */
final class ReportListAdapter extends ArrayAdapter {
    public ReportListAdapter(ReportActivity activity, Context context, List list) {
        super(context, R.layout.send, list);
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        items = list;
        collapseIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_collapse);
        expandIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_expand);
    }
    @Override
    public final int getCount() {
        return items.size();
    }
    @Override
    public final Object getItem(int position) {
        // This returns the boxed position, not the ReportItem, so callers must look the item up in
        // the list by index.
        return Integer.valueOf(position);
    }
    @Override
    public final long getItemId(int position) {
        return position;
    }
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so the style
		// settings below always start from the layout's defaults.
		View row = inflater.inflate(R.layout.send, null);
		ViewHolder holder = new ViewHolder(this);

		holder.text = ((TextView) row.findViewById(R.id.text));

		holder.icon = ((ImageView) row.findViewById(R.id.icon));

		row.setTag(holder);

		// Rows with id "-1" are drawn as headers with a background, blue text and centred.
		if (((ReportItem) items.get(position)).getId().equals("-1")) {
			holder.text.setBackgroundResource(R.drawable.txt_bg);
			holder.text.setTextColor(Color.BLUE);
			holder.text.setGravity(Gravity.CENTER);
		}
		// This check runs after the header styling, so a header item at level 1 ends up dark grey,
		// not blue.
		if (((ReportItem) items.get(position)).getLevel() == 1) {
			holder.text.setTextSize(14);
			holder.text.setTextColor(Color.DKGRAY);
		} else {
			holder.text.setTextSize(16);
		}

		// Left padding grows with depth, at five pixels per level plus five: level 0 gives 5 and
		// level 1 gives 10.
		holder.icon.setPadding(5 * (1 + ((ReportItem) items.get(position)).getLevel()),
				holder.icon.getPaddingTop(), 0,
				holder.icon.getPaddingBottom());
		holder.text.setText(((ReportItem) items.get(position)).getText());
		// An item with children but not expanded shows collapseIcon, and an expanded item shows
		// expandIcon.
		if (((ReportItem) items.get(position)).hasChildren()
				&& !((ReportItem) items.get(position)).isExpanded()) {
			holder.icon.setImageBitmap(collapseIcon);
		} else if (((ReportItem) items.get(position)).hasChildren()
				&& ((ReportItem) items.get(position)).isExpanded()) {
			holder.icon.setImageBitmap(expandIcon);
		} else if (!((ReportItem) items.get(position)).hasChildren()) {
			// A leaf still gets an icon but is made INVISIBLE rather than GONE, so it keeps its
			// space and its text lines up with its siblings.
			holder.icon.setImageBitmap(collapseIcon);
			holder.icon.setVisibility(View.INVISIBLE);
		}
		return row;
	}
    private LayoutInflater inflater;
    private List items;
    private Bitmap collapseIcon;
    private Bitmap expandIcon;
    final ReportActivity activity;
}
