/*
 * Builds timeline rows, each with publisher name and avatar, a category icon, the moment's
 * picture, description, and place plus relative time. getView binds a Data item into a recycled
 * ViewHolder, loading the main picture through ImageLoader and the avatar through Picasso. The
 * share button starts an ImageDownloadAndSave task. It downloads the moment's picture off the main
 * thread to a fixed file on external storage. Back on the main thread, it either opens a share
 * chooser for that file or shows a failure message.
 */
package com.alvonix.momento.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvonix.lib.cachemanagement.ImageLoader;
import com.alvonix.momento.component.CircularImageView;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.component.SquareImageView;
import com.alvonix.momento.component.TimeAgo;
import com.alvonix.momento.fragment.KategoriFragment;
import com.alvonix.momento.model.timeline.Data;
import com.alvonix.socabandung.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint({ "DefaultLocale", "ViewHolder", "InflateParams" })
public class AdapterTimeLine extends BaseAdapter {


	Context context;
	ArrayList<Data> arrayList;
	Fonts fonts;
	TimeAgo timeAgo;
	// Parses creation dates in dash-separated day-month-year form; one instance serves every row
	// of this adapter.
	SimpleDateFormat format;
	// Shared loader used for the main timeline picture of every row.
	ImageLoader imageLoader;

	public AdapterTimeLine(Context context, ArrayList<Data> arrayList) {
		super();
		fonts = new Fonts(context);
		this.context = context;
		this.arrayList = arrayList;
		timeAgo = new TimeAgo(context);
		format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		imageLoader=new ImageLoader(context);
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
		if (convertView == null) {
			// The context is cast to Activity for its inflater, so the adapter needs an Activity
			// context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.row_list_timeline, parent,false);
			holder = new ViewHolder();
			holder.imgUser = (CircularImageView) convertView.findViewById(R.id.imageUser);
			holder.name = (TextView) convertView.findViewById(R.id.txtName);
			holder.imgKategori = (ImageView) convertView.findViewById(R.id.imgKategori);
			holder.imgShare = (ImageView) convertView.findViewById(R.id.btnShare);
			holder.imgTimeline = (SquareImageView) convertView.findViewById(R.id.imgTimeLine);
			holder.description = (TextView) convertView.findViewById(R.id.txtDescription);
			holder.time = (TextView) convertView.findViewById(R.id.txtTime);
			holder.spinnerImage = (ImageView) convertView.findViewById(R.id.spinnerImage);
			// A newly created row starts with the spinner hidden.
			holder.spinnerImage.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Recycled rows look the spinner up again and hide it as well, so every bind leaves it
			// hidden.
			holder.spinnerImage = (ImageView) convertView.findViewById(R.id.spinnerImage);
			holder.spinnerImage.setVisibility(View.GONE);
		}
		
		holder.name.setTypeface(fonts.ChampagneAndLimousinesBold());
		holder.description.setTypeface(fonts.ChampagneAndLimousines());
		holder.time.setTypeface(fonts.ChampagneAndLimousines());
		final Data datum = arrayList.get(position);
		final String imageURL = datum.getImageUrl();
		
		
		// Both name parts are concatenated as they are, so a null part appears as the text null.
		holder.name.setText(datum.getPublisherNamaDepan()+" "+datum.getPublisherNamaBelakang());

		// A fresh listener per bind captures this row's imageURL, so a recycled row shares the
		// picture it now shows. Each click starts a new download task.
		holder.imgShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new ImageDownloadAndSave(imageURL).execute();
			}
		});

		// If parsing fails, date stays null and is still passed to timeAgoDate below.
		Date date = null;
		try {

			date = format.parse(datum.getCreateAt());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Show the icon of the category matching this moment's type (none when no category matches)
		holder.imgKategori.setImageDrawable(null);
		// title and image are parallel arrays, so title[i] must match the icon at image[i].
		// Matching ignores case and the first hit wins.
		for (int i = 0; i < KategoriFragment.title.length; i++) {
			
			if (datum.getMomentType().equalsIgnoreCase(
					KategoriFragment.title[i])) {
				holder.imgKategori.setImageResource(KategoriFragment.image[i]);
				break;
			}
			
		}

		holder.description.setText(datum.getDescriptions());
		// The place name and the relative time are joined with a single space.
		holder.time.setText(datum.getPlaceName() + " "
				+ timeAgo.timeAgoDate(date));

		imageLoader.DisplayImage(datum.getImageUrl(), holder.imgTimeline);
		// Without a publisher picture a fixed string is loaded instead, and icon_username shows as
		// the placeholder while Picasso works.
		String imgURL="gak ada";
		if (datum.getPublisherImageProfile() != null && !datum.getPublisherImageProfile().isEmpty()) {
			imgURL = datum.getPublisherImageProfile();
		}
		Picasso.with(this.context)
			.load(imgURL)
			.placeholder(R.drawable.icon_username)
			.into(holder.imgUser);
				
		return convertView;
	}
	
	// Caches one row's views in the tag so rebinding skips the lookups.
	static class ViewHolder {
		CircularImageView imgUser;
		TextView name,description,time;
		ImageView imgKategori,imgShare,spinnerImage;
		SquareImageView imgTimeline;
	}
	
	// Downloads the image to external storage, then opens a share chooser for it; when the download
	// fails, says so instead
	class ImageDownloadAndSave extends AsyncTask<String, Void, String> {
        /**
         * URL captured at click time; it may be any string the item supplied.
         */
        String img_URL;

        public ImageDownloadAndSave(String img_URL) {
            this.img_URL = img_URL;
        }

        @Override
        protected String doInBackground(String... params) {
            
            URL url;
            File file = null;
            try {
                url = new URL(img_URL);
                
                // The folder is created only when absent. If it cannot be created, opening the
                // output file throws and the task returns null.
                String sdCard = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(sdCard, "temp_share_soca");
                if(!myDir.exists()){
                    myDir.mkdir();
                    Log.v("", "inside mkdir");
                }

                // The file name is fixed, so every share overwrites the previous download and
                // onPostExecute can rebuild the same path.
                String fname = "temp"+"_image"+".png";
                file = new File (myDir, fname);
                URLConnection ucon = url.openConnection();

                InputStream inputStream = null;
                HttpURLConnection httpConn = (HttpURLConnection) ucon;
                try {
                    httpConn.setRequestMethod("GET");
                    httpConn.connect();

                    // Any status other than 200 becomes an IOException, which the catch below
                    // turns into a null result.
                    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + httpConn.getResponseCode());
                    }
                    inputStream = httpConn.getInputStream();

                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // getContentLength returns -1 when the server sends no length; both sizes
                        // are only logged.
                        int totalSize = httpConn.getContentLength();
                        int downloadedSize = 0;
                        byte[] buffer = new byte[1024];
                        int bufferLength = 0;
                        // Copies in 1024-byte chunks until read reports no more data.
                        while ((bufferLength = inputStream.read(buffer)) > 0){
                            fos.write(buffer, 0, bufferLength);
                            downloadedSize += bufferLength;
                            Log.i("Progress:","downloadedSize:"+downloadedSize+"totalSize:"+ totalSize) ;
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    httpConn.disconnect();
                }
                Log.d("test", "Image Saved in sdcard..");

            } catch (IOException e) {
                e.printStackTrace();
                return null;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return file.getAbsolutePath();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result means the download failed, so a message is shown and no chooser opens.
            if (result == null) {
                Toast.makeText(context, "Gagal mengunduh gambar", Toast.LENGTH_LONG).show();
                return;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The path is rebuilt from the same folder and fixed name used in doInBackground, so
            // it points at the file just written.
            String MEDIA_PATH = Environment.getExternalStorageDirectory() + "/temp_share_soca/temp_image.png";
            File imageFile = new File(MEDIA_PATH);
            Uri uri = Uri.fromFile(imageFile);
            Log.d("URI",uri.toString());

            // The share carries a fixed hashtag text together with the image stream, typed as any
            // image.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "#SocaBdg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }

    }


}
