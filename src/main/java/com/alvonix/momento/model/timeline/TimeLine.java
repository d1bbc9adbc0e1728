/*
 * Wraps one timeline response: a result code, a message, the list of Data entries and a total_row
 * count. The list starts empty, so an instance made without calling setData returns an empty list
 * instead of null.
 */
package com.alvonix.momento.model.timeline;

import java.util.ArrayList;

public class TimeLine
{
	private String code;
	private ArrayList<Data> data = new ArrayList<Data>();
	private String message;
	private double total_row;

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setData(ArrayList<Data> data)
	{
		this.data = data;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setTotal_row(double total_row)
	{
		this.total_row = total_row;
	}

	public String getCode()
	{
		return code;
	}

	public ArrayList<Data> getData()
	{
		return data;
	}

	public String getMessage()
	{
		return message;
	}

	public double getTotal_row()
	{
		return total_row;
	}
}
