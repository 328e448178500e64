/*
 * Fills each grid cell with an Item's icon, title and description, reusing a recycled cell view
 * when the grid passes one.
 */
package com.ui.view.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.teanacloud.Neutral.R;

import java.util.List;

/** Renders each Item in the item layout. */
public class ItemAdapter extends ArrayAdapter<Item> {

	public ItemAdapter(Context context, List<Item> items) {
		super(context, R.layout.item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent without attaching it gives the cell the grid's layout
		// params and leaves attaching to the grid.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.item, parent, false);
		Item item = getItem(position);
		((ImageView) view.findViewById(R.id.imageViewIcon)).setImageResource(item.mIconResId);
		((TextView) view.findViewById(R.id.textViewTitle)).setText(item.mTitle);
		((TextView) view.findViewById(R.id.textViewDescription)).setText(item.mDescription);
		return view;
	}
}
