/*
 * Mutable holder of five string values, each set and read through its own setter and getter.
 * Nothing is validated or converted, and every field stays null until its setter is called.
 */
package com.elvavel.nantongehome;

public class CarIllegalInfo
{
	private String time;

	private String place;

	private String things;

	private String point;

	private String money;

	public void setTime(String time)
	{
		this.time = time;
	}

	public void setPlace(String place)
	{
		this.place = place;
	}

	public void setThings(String things)
	{
		this.things = things;
	}

	public void setPoint(String point)
	{
		this.point = point;
	}

	public void setMoney(String money)
	{
		this.money = money;
	}

	public String getTime()
	{
		return this.time;
	}

	public String getPlace()
	{
		return this.place;
	}

	public String getThings()
	{
		return this.things;
	}

	public String getPoint()
	{
		return this.point;
	}

	public String getMoney()
	{
		return this.money;
	}

}
