/*
 * Fills a list with effect rows, one per EffectClass in the list passed in, each showing its
 * bitmap and its title in the Bellerose font.
 */
package com.alvonix.momento.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.momento.component.Fonts;
import com.alvonix.socabandung.R;

import java.util.ArrayList;

public class AdapterEffect extends BaseAdapter{
	Fonts fonts;
	Context context;
	ArrayList<EffectClass> arrayList = new ArrayList<EffectClass>();
	public AdapterEffect(Context context, ArrayList<EffectClass> arrayList) {
		super();
		this.context = context;
		this.arrayList = arrayList;
		fonts = new Fonts(context);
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
		// The position itself serves as the row id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so rows are rebuilt
		// from the layout each time they scroll in.
		View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_effect, null);
		ImageView display = (ImageView)retval.findViewById(R.id.display);
		TextView title = (TextView)retval.findViewById(R.id.title);
		title.setTypeface(fonts.Bellerose());
		EffectClass effectClass = arrayList.get(position);
		display.setImageBitmap(effectClass.getBitmap());
		title.setText(effectClass.getTitle());
		retval.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return retval;
	}

}
