/*
 * Binds a list of promoted-app objects to list rows. A row is inflated from crosspromo_item only
 * when no recycled view is offered. Its two text views get the name and description fields, and
 * the icon field is passed as a URL to the shared ImageLoader.
 */
package ru.velronex.crosspromo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.velronex.crosspromo.utils.PromoAdvertise;
import ru.velronex.match_color.R;
import ru.velronex.networkLib.model.BaseObject;

/**
 * Rows of promoted apps: icon, name and description.
 */
public class Adapter_CrossPromo extends BaseAdapter {

	/**
	 * The caller's own list, not a copy, so getCount and getItem follow whatever it holds.
	 */
	private final ArrayList<BaseObject> mData;

	public Adapter_CrossPromo(ArrayList<BaseObject> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// attachToRoot is false because the ListView adds the returned row itself.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.crosspromo_item, parent, false);
		}
		// A field that is not set reads as null, which String.valueOf turns into the text "null"
		// in the row.
		BaseObject item = mData.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(item.getFieldByKey(PromoAdvertise.KEY_NAME)));
		((TextView) view.findViewById(android.R.id.text2)).setText(String.valueOf(item.getFieldByKey(PromoAdvertise.KEY_DESCRIPTION)));
		// A missing icon field becomes the URL string "null" here as well.
		ImageLoader.getInstance().displayImage(String.valueOf(item.getFieldByKey(PromoAdvertise.KEY_ICON)), (ImageView) view.findViewById(android.R.id.icon));
		return view;
	}
}
