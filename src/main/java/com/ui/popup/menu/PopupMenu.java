/*
 * Builds a menu on a Dialog. add() collects MenuItems in order, while setHeaderTitle and
 * setCancelable change the dialog at once. show() binds the collected items to the list and opens
 * the dialog. The visibility listener turns the dialog's show and dismiss events into visibleIs
 * and inVisibleIs.
 */
package com.ui.popup.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.teanacloud.Neutral.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of items shown centred over the window. A tap on an item closes the menu and hands
 * that item to the OnItemSelectedListener.
 */
public class PopupMenu {

	public interface OnItemSelectedListener {
		public void onItemSelected(MenuItem item);
	}

	public interface PopupMenuVisibilityListener {
		public void visibleIs();

		public void inVisibleIs();
	}

	private Context mContext;
	private Dialog mDialog;
	private List<MenuItem> mItems = new ArrayList<MenuItem>();
	private OnItemSelectedListener mListener;

	public PopupMenu(Context context) {
		mContext = context;
		// The layout is set here so that setHeaderTitle and show can find their views before the
		// dialog is ever shown.
		mDialog = new Dialog(context, R.style.myDialogTheme);
		mDialog.setContentView(R.layout.popup_menu);
	}

	public void setHeaderTitle(int resId) {
		((TextView) mDialog.findViewById(R.id.header_title)).setText(resId);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	public MenuItem add(int itemId, String title) {
		MenuItem item = new MenuItem(itemId, title);
		mItems.add(item);
		return item;
	}

	public void setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
	}

	/**
	 * This replaces any show or dismiss listener set on the dialog before. listener must not be
	 * null, because both callbacks call it without a check.
	 */
	public void setVisibleListener(final PopupMenuVisibilityListener listener) {
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				listener.visibleIs();
			}
		});
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.inVisibleIs();
			}
		});
	}

	/** Every caller passes a null anchor: the menu is centred over the window. */
	public void show(View anchor) {
		ListView list = (ListView) mDialog.findViewById(R.id.items);
		list.setAdapter(new ArrayAdapter<MenuItem>(mContext, R.layout.menu_list_item, mItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when the list offers one, and it is then refilled with
				// the icon and title of the item at this position. A null icon clears the image.
				View view = convertView != null ? convertView : View.inflate(mContext, R.layout.menu_list_item, null);
				MenuItem item = getItem(position);
				((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
				((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the listener runs, so a dialog that the listener
				// opens is not stacked under this one. position indexes mItems because the adapter
				// was built from that same list.
				mDialog.dismiss();
				if (mListener != null) {
					mListener.onItemSelected(mItems.get(position));
				}
			}
		});
		mDialog.show();
	}
}
