/*
 * Supplies list rows for a list of Venue objects, each row showing the venue's name and its
 * formatted address lines joined into one string. getView inflates row_list_venue only when no
 * recycled view is passed in, and caches the row's two TextViews in a ViewHolder stored as the
 * view's tag. The context must be an Activity, because rows are inflated through its layout
 * inflater.
 */
package com.alvonix.momento.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.model.foursquare.Venue;
import com.alvonix.socabandung.R;

import java.util.List;

public class AdapterVenue extends BaseAdapter{
	Context context;
	List<Venue> arrayList;
	Fonts fonts;

	public AdapterVenue(Context context, List<Venue> listName){
		this.context=context;
		fonts=new Fonts(context);
		this.arrayList = listName;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A recycled view already carries its ViewHolder in its tag, so findViewById runs only for
		// newly inflated rows.
		if(convertView == null){
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.row_list_venue, parent, false);

			holder = new ViewHolder();
			holder.txtVenue = (TextView) convertView.findViewById(R.id.txtVenueName);

			holder.txtAddress = (TextView) convertView.findViewById(R.id.txtAddressName);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		Venue venue = arrayList.get(position);
		String address = "";
		// Each formatted-address line is followed by ", ", so the lines ["A", "B"] become "A, B, "
		// and an empty list gives an empty address.
		for(int i = 0; i < venue.getLocation().getFormattedAddress().size(); i++) {
			address+= venue.getLocation().getFormattedAddress().get(i) + ", " ;
		}

		// Appending "" turns a null name into the text "null" instead of passing null to setText.
		holder.txtVenue.setText(venue.getName() + "");
		holder.txtAddress.setText(address);

		return convertView;
	}

	static class ViewHolder{
		TextView txtVenue;
		TextView txtAddress;
	}

}
