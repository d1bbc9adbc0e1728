/*
 * Formats date and time fields and converts between dp and px for a given Context. The Calendar is
 * read once in the constructor, so every formatting method reports the moment this Algo was
 * created, not the moment of the call.
 */
package com.alvonix.momento.component;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Algo {
	
Context context;
	
	Calendar calendar;
	
	public Algo(Context context) {
		super();
		this.context=context;
		calendar=Calendar.getInstance();
	}
	
	public String getDate(){
        // Locale.US keeps the month abbreviation in English whatever the device language is.
        DateFormat df = new SimpleDateFormat("d MMM yyyy",Locale.US);
        String date = df.format(calendar.getTime());

        return date;
    }

    public String getDateDoank(){
        // Gives zero-padded year-month-day, which sorts correctly as a plain string.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
        String date = df.format(calendar.getTime());

        return date;
    }
	
	public String getDay(){
		DateFormat df = new SimpleDateFormat("EEE",Locale.US);
        String day = df.format(calendar.getTime());
        
        // Matches the English three-letter day against six names and returns a fixed local name;
        // anything unmatched, which under Locale.US can only be Sat, falls to the final branch.
        if(day.equalsIgnoreCase("mon"))
        	day="Senin";
        else if(day.equalsIgnoreCase("sun"))
        	day="Minggu";
        else if(day.equalsIgnoreCase("tue"))
        	day="Selasa";
        else if(day.equalsIgnoreCase("wed"))
        	day="Rabu";
        else if(day.equalsIgnoreCase("thu"))
        	day="Kamis";
        else if(day.equalsIgnoreCase("fri"))
        	day="Jum'at";
        else
        	day="Sabtu";
        
        return day;
	}
	
	public String getHour(){
		// HH is the 0-23 hour, padded to two digits.
		DateFormat df = new SimpleDateFormat("HH",Locale.US);
        String hour = df.format(calendar.getTime());
        
        return hour;
	}
	
	public String getMinute(){
		DateFormat df = new SimpleDateFormat("mm",Locale.US);
        String minute = df.format(calendar.getTime());
        
        return minute;
	}
	
	public String getTime24Format(){
		DateFormat df = new SimpleDateFormat("HH:mm",Locale.US);
        String time = df.format(calendar.getTime());
        
        return time;
	}
	
	public String getTime12Format(){
		// h is the 1-12 hour without padding and a is the AM/PM marker, so 13:05 gives "1:05 PM".
		DateFormat df = new SimpleDateFormat("h:mm a",Locale.US);
        String time = df.format(calendar.getTime());
        
        return time;
	}
	
	public Animation selectAnimation(int resource){
		// An unknown resource id makes loadAnimation throw Resources.NotFoundException.
		return AnimationUtils.loadAnimation(context, resource);
	}
	
	public int dpToPx(int dp){
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// This scales by the logical density (densityDpi over the 160 baseline), so 10 dp at 320 dpi
		// gives 20 px.
		int px=Math.round(dp*displayMetrics.density);
	
		return px;
	}
	
	public int pxToDp(int px){
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// This is the inverse of dpToPx and uses float division: with density 2.0, 21 px gives
		// 10.5, which rounds to 11 dp.
		int dp=Math.round(px/displayMetrics.density);
		
		return dp;
	}

}
