/*
 * Formats a Date as a short label: the time of day if the date falls on today's calendar date,
 * otherwise day, month name and year. The month name is taken from monthArray by the 0-based month
 * index.
 */
package com.alvonix.momento.component;

import android.content.Context;

import java.util.Date;

public class TimeAgo {

	protected Context context;
	private String[] monthArray = new String[] {
			"Januari", "Februari", "Maret", "April", "Mei", "Juni","Juli", "Agustus",
			"September", "Oktober", "November", "Desember" };
	public TimeAgo(Context context){
		this.context = context;
	}
	
	/**
	 * A null date throws NullPointerException at date.getTime().
	 */
	public String timeAgo(Date date){
		return stdTimeAgo(date,date.getTime());
	}
	
	/**
	 * Both keys use Date's deprecated getters in the default time zone. For example, on 5 March
	 * 2021 a date at 09:07 that day gives "09:07 wib", while one on 4 March gives "4 Maret 2021".
	 */
	public String stdTimeAgo(Date date,long mills){
		Date now = new Date();
		    
		// day.month.year keys, separated so that e.g. 1/Dec and 11/Feb do not collide
		String  todayKey = String.valueOf(now.getDate())+"."+now.getMonth()+"."+(now.getYear()+1900);
			String ret="";
		    String dateKey = String.valueOf(date.getDate())+"."+date.getMonth()+"."+(date.getYear()+1900);
		    int hours = date.getHours();
		    int minutes = date.getMinutes();
		    
		    // 24-hour values, zero-padded, so 00:05 reads "00:05".
		    String h = (hours < 10) ? "0" + hours : hours + "";
		 	String m = (minutes < 10) ? "0" + minutes : minutes + "";
		    if(dateKey.equals(todayKey)){
		    	ret = h+":"+m+" wib";
		    }else{
				ret = date.getDate()+" "+monthArray[date.getMonth()]+" "+(date.getYear()+1900);
		    }
			
			return ret;
		}
	
	public String timeAgoDate(Date date){
		return getOnlyDate(date,date.getTime());
	}
	
	
	
	
	/**
	 * This always returns the day, month and year form, with no check for today.
	 */
	public String getOnlyDate(Date date,long mills){
		int d = date.getDate();
		int m = date.getMonth();
		int y = date.getYear();
		y = y +1900;
		return d+" "+monthArray[m]+" "+y;
		
	}
}
