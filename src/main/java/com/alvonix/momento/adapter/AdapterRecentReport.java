/*
 * Lists a user's reports as numbered rows showing text, date and tracking code, reusing row views
 * through a ViewHolder stored in the tag. Tapping a row saves that report's id to TinyDB under
 * ID_REPORT_SELECTED and then opens DetailLaporActivity. The selected id therefore travels through
 * shared storage, not through the intent, which carries no extras.
 */
package com.alvonix.momento.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.momento.PromosiActivity.DetailLaporActivity;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.momento.model.laporByUser.Datum;
import com.alvonix.socabandung.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterRecentReport extends BaseAdapter{
	Context context;
	Fonts fonts;
	ArrayList<Datum> arrayList;
	TinyDB tinyDB;
	public AdapterRecentReport(Context context,ArrayList<Datum> arrayList){
		this.context = context;
		fonts = new Fonts(context);
		this.arrayList=arrayList;
		tinyDB = new TinyDB(context);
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
			// Needs an Activity context for this cast; the same context later starts the detail
			// screen.
			LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_list_recent_report, parent, false);
			holder = new ViewHolder();
			holder.imgReport = (ImageView)convertView.findViewById(R.id.imgReport);
			holder.number = (TextView)convertView.findViewById(R.id.txtNumber);
			holder.laporanIsi = (TextView)convertView.findViewById(R.id.txtLaporanIsi);
			holder.laporanTanggal = (TextView)convertView.findViewById(R.id.txtLaporanTanggal);
			holder.trackingId = (TextView)convertView.findViewById(R.id.txtTrackingId);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.number.setText((position+1) +"");
		holder.laporanIsi.setTypeface(fonts.akzidengroteskbe());
		holder.laporanTanggal.setTypeface(fonts.akzidengroteskbe());
		holder.trackingId.setTypeface(fonts.akzidengroteskbe());
		final Datum datum = arrayList.get(position);
		// Missing report text shows a fixed fallback label, while the date and tracking id are
		// shown as received.
		String laporanIsi = "Not Described";
		if(datum.getLaporanIsi() != null){
			laporanIsi = datum.getLaporanIsi();
		}
		holder.laporanIsi.setText(laporanIsi);
		holder.laporanTanggal.setText(datum.getLaporanTanggal());
		holder.trackingId.setText("KODE TRACKING: "+datum.getTrackingid());
		// The id is truncated to an int and widened to a double, e.g. 12 becomes 12.0. It is made
		// final so the click listener captures this row's value.
		final double id = datum.getId().intValue();
		Picasso.with(this.context)
		.load("gak")
		.placeholder(R.drawable.no_image)
		.into(holder.imgReport);
		// A new listener is set on every bind, so a recycled row opens the report it currently
		// shows.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent detailLapor = new Intent(context, DetailLaporActivity.class);
				// The id is written before startActivity, so it is already stored when the detail
				// screen starts.
				tinyDB.putDouble("ID_REPORT_SELECTED", id);
				context.startActivity(detailLapor);
			}
		});
		return convertView;
	}
	static class ViewHolder{
		ImageView imgReport;
		TextView number,laporanIsi,laporanTanggal,trackingId;
	}

}
