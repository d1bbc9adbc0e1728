/*
 * Renders leaderboard rows from a list of Datum in the order given, so the number shown is the
 * position plus one. Each row gets a display name chosen from the name fields, username or e-mail.
 * It also gets a profile picture loaded by Picasso, its post, finished-report and point totals,
 * and a rank title picked from point thresholds. Row views are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.alvonix.momento.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.model.Datum;
import com.alvonix.socabandung.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterLeaderBoard extends BaseAdapter{
	Context context;
	Fonts fonts;
	ArrayList<Datum> arrayList;
	public AdapterLeaderBoard(Context context,ArrayList<Datum> arrayList){
		this.context = context;
		fonts = new Fonts(context);
		this.arrayList=arrayList;
	}
	@Override
	public int getCount() {
		return this.arrayList.size();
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
		if(convertView == null){
			// The context is cast to Activity to reach its inflater, so this adapter must be built
			// with an Activity context.
			LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_list_leaderboard, parent, false);
			holder = new ViewHolder();
			holder.imgUser = (ImageView)convertView.findViewById(R.id.imgUser);
			holder.number = (TextView)convertView.findViewById(R.id.txtNumber);			
			holder.name = (TextView)convertView.findViewById(R.id.txtFullName);
			holder.report = (TextView)convertView.findViewById(R.id.txtTotalReport);
			holder.approved = (TextView)convertView.findViewById(R.id.txtTotalApproved);
			holder.point = (TextView)convertView.findViewById(R.id.txtTotalPoint);
			holder.leaderboardTitle = (TextView)convertView.findViewById(R.id.txtLeaderboardTitle);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Datum datum = arrayList.get(position);
		// Typefaces are set again on every bind, whether the row is new or recycled.
		holder.number.setTypeface(fonts.akzidengroteskbe());
		holder.name.setTypeface(fonts.akzidengroteskbe());
		holder.report.setTypeface(fonts.akzidengroteskbe());
		holder.approved.setTypeface(fonts.akzidengroteskbe());
		holder.point.setTypeface(fonts.akzidengroteskbe());
		holder.leaderboardTitle.setTypeface(fonts.akzidengroteskbe());
		// Rank follows list position, e.g. position 0 shows 1, so the order the list arrives in is
		// the order shown.
		holder.number.setText((position+1) +"");
		// Display name falls back to username, then e-mail, when no real name is set
		String text;
		if (datum.getNamadepan() == null && datum.getNamabelakang() == null) {
			text = datum.getUsername();
			if (text == null)
				text = datum.getEmail();
		} else {
			// When only one name part is present it is used alone, with no extra space.
			if (datum.getNamadepan() == null) {
				text = datum.getNamabelakang();
			} else {
				if (datum.getNamabelakang() == null) {
					text = datum.getNamadepan();
				} else {
					// Both parts are joined with one space, e.g. first "a" and last "b" gives "a
					// b", which the capitalisation below turns into "A b".
					text = datum.getNamadepan() + " "
							+ datum.getNamabelakang();
				}
			}
		}

		// The first letter is capitalised; an empty or missing text has none and shows as empty
		if (text != null && !text.isEmpty())
			text = text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
		holder.name.setText(text);
		// A missing or empty profile image is replaced by a fixed string, and the no_image
		// placeholder shows while Picasso loads.
		String imgurl = "empty";
		if (datum.getImageProfile() != null && !datum.getImageProfile().isEmpty()) {
			imgurl = datum.getImageProfile();
		}
		Picasso.with(this.context)
			.load(imgurl)
			.placeholder(R.drawable.no_image)
			.into(holder.imgUser);
				

		holder.report.setText(datum.getTotalPost()+" Lapor");
		holder.approved.setText(datum.getMomentLaporTuntas()+" Tuntas");
		holder.point.setText(datum.getTotalPoint()+" Poin");
		// Rank title by total points
		String leaderBoardTitle = "";
		// Thresholds: below 100 gets the first title, 100 to 999 the second, 1000 to 1999 the
		// third, 2000 to 2999 the fourth, and 3000 or more the last; e.g. 1500 lands in the third.
		if(datum.getTotalPoint() < 100){
			leaderBoardTitle = "Pendatang baru";
		}else if(datum.getTotalPoint() >= 100 && datum.getTotalPoint() < 1000){
			leaderBoardTitle = "Urang Bandung";
		}else if(datum.getTotalPoint() >= 1000 && datum.getTotalPoint() < 2000){
			leaderBoardTitle = "Aktivis Bandung";
		}else if(datum.getTotalPoint() >= 2000 && datum.getTotalPoint() < 3000){
			leaderBoardTitle = "Detektif Bandung";
		}else{
			leaderBoardTitle = "Penguasa Bandung";
		}
		
		holder.leaderboardTitle.setText(leaderBoardTitle);
		return convertView;
	}
	/**
	 * Holds one row's views so a recycled row is rebound without looking them up again.
	 */
	static class ViewHolder{
		ImageView imgUser;
		TextView number,name,report,approved,point,leaderboardTitle;
	}

}
