/*
 * Builds one menu row that shows a label in the Bellerose font next to either a drawable icon or,
 * when isUserImage is set, a circular profile picture. Picasso loads that picture from the URL
 * stored under IMAGE_PROFILE in TinyDB. Both constructors set the same fields, and the
 * three-argument one leaves isUserImage false.
 */
package com.alvonix.momento.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.momento.component.CircularImageView;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.database.TinyDB;
import com.alvonix.socabandung.R;
import com.squareup.picasso.Picasso;

public class MenuListItem implements MenuItemInterface{
	


	private String label;
    private int icon;
    Fonts fonts;
    Context context;
    boolean isUserImage;

    TinyDB db;
    
    public MenuListItem(String text, int icon, Context context) {
        this.label = text;
        this.icon = icon;
        this.fonts = new Fonts(context);
        this.context = context;
        this.isUserImage = false;
        db = new TinyDB(context);
    }

    public MenuListItem(String text, int icon, Context context, boolean isUserImage) {
        this.label = text;
        this.icon = icon;
        this.fonts = new Fonts(context);
        this.context = context;
        this.isUserImage = isUserImage;
        db = new TinyDB(context);

    }
    

	@Override
	public int getViewType() {
		// The row type is the ordinal of LIST_ITEM in AdapterMenuListArray.RowType, so reordering
		// that enum changes this value.
		return AdapterMenuListArray.RowType.LIST_ITEM.ordinal();
	}



	@Override
	public View getView(LayoutInflater inflater, View convertView) {
		View view;
        // A passed-in view is reused as it is, so it must come from row_list_menu for the lookups
        // below to find their views.
        if (convertView == null) {
            view = inflater.inflate(R.layout.row_list_menu, null);
        } else{
            view = convertView;
        }
        
        ImageView iconList = (ImageView)view.findViewById(R.id.list_content1);
        CircularImageView imgUser = (CircularImageView)view.findViewById(R.id.imgUser);
        
        
        TextView text = (TextView)view.findViewById(R.id.list_content2);

        text.setTypeface(fonts.Bellerose());
        text.setText(label);

        if(!isUserImage) {
        	iconList.setVisibility(View.VISIBLE);
        	imgUser.setVisibility(View.GONE);

            iconList.setBackgroundResource(icon);
        } else {
            String imageUrl = "ada isinya";
            // When no profile entry is stored, only the icon background is set, and the visibility
            // of the icon and the circular image is not changed here.
            if(db.getString("IMAGE_PROFILE") == null) {
                iconList.setBackgroundResource(icon);
            } else {

                // An empty stored value keeps the default string as the load target.
                if(!db.getString("IMAGE_PROFILE").isEmpty()) {
                    imageUrl = db.getString("IMAGE_PROFILE");
                }
                iconList.setVisibility(View.GONE);
                imgUser.setVisibility(View.VISIBLE);

                // The icon drawable doubles as Picasso's placeholder while the picture loads.
                Picasso.with(context).load(imageUrl).placeholder(icon).into(imgUser);
            }
        	
        }

        return view;
	}


    public String getName() {
        return label;
    }


}
