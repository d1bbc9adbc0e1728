/*
 * Shows the JPG photos saved in StaticVariable.DIRECTORY as a grid of thumbnails and opens
 * FullPhotoActivity when one is tapped. onCreate starts LoadPhotosTask, which lists and sorts the
 * .jpg files on a background thread and fills two parallel lists: downsampled thumbnails for the
 * grid and full decodes with their paths. onPostExecute then binds the grid on the UI thread.
 * FullPhotoActivity gets its data through static fields, the large list and the tapped position,
 * so a grid position indexes straight into the large list. setListPhoto builds the same lists
 * synchronously and also turns on multi-select mode.
 */
package com.alvonix.momento.PromosiActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonix.lib.progressHUD.ProgressHUD;
import com.alvonix.momento.adapter.AdapterGallery;
import com.alvonix.momento.adapter.GalleryClass;
import com.alvonix.momento.component.Fonts;
import com.alvonix.momento.component.SetBitmap;
import com.alvonix.momento.staticvariable.StaticVariable;
import com.alvonix.socabandung.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("DefaultLocale")
public class ListGalleryActivity extends Activity {

	GridView gridPhoto;
	Fonts fonts;
	/**
	 * Thumbnails shown by the grid; the entry at index i belongs to the same photo as bitmapsLarge
	 * at index i.
	 */
	ArrayList<Bitmap> bitmaps=new ArrayList<>();
	/**
	 * Full-size bitmap plus file path for each photo, passed to FullPhotoActivity as a static
	 * list.
	 */
	ArrayList<GalleryClass> bitmapsLarge=new ArrayList<>();
	ArrayList<String> pathToDelete=new ArrayList<>();
	TextView txtTitle;
	ImageView btnBack;
	AdapterGallery adapterGallery;
	ProgressHUD progressHUD;
	@SuppressLint("DefaultLocale") @Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fonts=new Fonts(this);
		setContentView(R.layout.activity_gallery);
		gridPhoto=(GridView)findViewById(R.id.gridPhoto);
		btnBack=(ImageView)findViewById(R.id.btnBack);
		txtTitle=(TextView)findViewById(R.id.txtTitle);
		txtTitle.setTypeface(fonts.Bellerose());
		txtTitle.setText("GALLERY");
		// The lists are filled off the UI thread, so the grid stays empty until onPostExecute sets
		// the adapter.
		new LoadPhotosTask().execute();
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	
		
	  }
	
	void setListPhoto() {
		
		File d=new File(StaticVariable.DIRECTORY);

        FilenameFilter imageFilter=new FilenameFilter() {
             
			@SuppressLint("DefaultLocale")
			@Override
            public boolean accept(File dir, String name) {
				File file=new File(dir, name);
				 
				// Directories are rejected even when their name ends in .jpg, and the name test
				// ignores case, so "A.JPG" is accepted.
				if(file.isDirectory())
					return false;
				else
					return (name.toLowerCase().endsWith(".jpg"));
            }
        };
         
        String[] children=d.list(imageFilter);
        // the directory may not exist yet
        if(children==null)
        	children=new String[0];
         
         for (int i=children.length-1; i>=0; i--) {
        	 GalleryClass gallery = new GalleryClass();
        	 // Every photo is decoded at full size and kept in memory, in addition to its
        	 // thumbnail.
        	 Bitmap bmp=BitmapFactory.decodeFile(d.getPath()+"/"+children[i]);
        	 gallery.setBitmap(bmp);
        	 gallery.setPath(d.getPath()+"/"+children[i]);
        	 
             try {
				// SetBitmap is asked for a copy bounded by 100 and 140; if it throws IOException,
				// the photo is left out of both lists.
				bitmaps.add(SetBitmap.decodeSampledBitmapFromFile(d.getPath()+"/"+children[i],100,140));
				// only with its thumbnail, so both lists keep the same positions
				bitmapsLarge.add(gallery);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
         }
         
         adapterGallery=new AdapterGallery(this, bitmaps);
         // FullPhotoActivity reads the photos from this static field, not from the intent.
         FullPhotoActivity.bitmaps=bitmapsLarge;
		 gridPhoto.setAdapter(adapterGallery);
		 
		 // In this modal mode a long press opens an action mode; the listener's callbacks all
		 // return true, so the mode opens with an empty menu.
		 gridPhoto.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		 
	    gridPhoto.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				mode.setTitle("Select Items");
	            return true;
			}
			
			@Override
			public void onDestroyActionMode(ActionMode mode) {
				
			}
			
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return true;
			}
			
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return true;
			}
			
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
					boolean checked) {
				// The count is read after the change, so it already includes this item; checking a
				// third photo shows "3 items selected", and unchecking down to zero shows "0 items
				// selected".
				int selectCount = gridPhoto.getCheckedItemCount();
		        switch (selectCount) {
		        case 1:
		            mode.setSubtitle("One item selected");
		            break;
		        default:
		            mode.setSubtitle("" + selectCount + " items selected");
		            break;
		        }
			}
		});
		 
		 
		 gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Set before the activity starts so FullPhotoActivity can read it from the static
				// field.
				FullPhotoActivity.position=position;
				Intent intent=new Intent(ListGalleryActivity.this,FullPhotoActivity.class);
				startActivity(intent);
			}
		});
		 
		 
	}

	private class LoadPhotosTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHUD=ProgressHUD.show(ListGalleryActivity.this, getResources().getString(R.string.harap_tunggu), true, false, null);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressHUD.dismiss();
			// Runs on the UI thread only after doInBackground has returned, so the adapter sees
			// the complete lists.
			adapterGallery=new AdapterGallery(ListGalleryActivity.this, bitmaps);
	        FullPhotoActivity.bitmaps=bitmapsLarge;
			gridPhoto.setAdapter(adapterGallery);
			
			gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					FullPhotoActivity.position=position;
					Intent intent=new Intent(ListGalleryActivity.this,FullPhotoActivity.class);
					startActivity(intent);
				}
			});
		}

		@Override
		protected Void doInBackground(Void... params) {
			File d=new File(StaticVariable.DIRECTORY);

	        FilenameFilter imageFilter=new FilenameFilter() {
	             
				@SuppressLint("DefaultLocale")
				@Override
	            public boolean accept(File dir, String name) {
					File file=new File(dir, name);
					 
					if(file.isDirectory())
						return false;
					else
						return (name.toLowerCase().endsWith(".jpg"));
	            }
	        };
	         
	        String[] children=d.list(imageFilter);
	        // the directory may not exist yet
	        if(children==null)
	        	children=new String[0];
	        // the names carry the save time; sorted, the loop below starts at the newest
	        Arrays.sort(children);
	         
	         // Counting down over the sorted names reverses them, so names a, b, c are shown as c,
	         // b, a.
	         for (int i=children.length-1; i>=0; i--) {
	        	 GalleryClass gallery = new GalleryClass();
	        	 Bitmap bmp=BitmapFactory.decodeFile(d.getPath()+"/"+children[i]);
	        	 gallery.setBitmap(bmp);
	        	 gallery.setPath(d.getPath()+"/"+children[i]);
	        	 
	             try {
					bitmaps.add(SetBitmap.decodeSampledBitmapFromFile(d.getPath()+"/"+children[i],100,140));
					// only with its thumbnail, so both lists keep the same positions
					bitmapsLarge.add(gallery);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
	         }
	         
	         return null;
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the custom exit animation after the default back handling finishes the activity.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	
}
