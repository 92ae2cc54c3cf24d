package com.norsalia.users.base;

import android.text.TextUtils;

/**
 * The signed-in user and the last known location, shared by every screen.
 */
public class ContactUtils
{
	/** Empty until login; every request carries it. */
	public static String USERKEY = "";
	public static String NICKNAME = "";
	public static String HEADPORTRAIT = "";
	/** Null while no location is known; the screens then send none. */
	public static BaseLocation baseLocation;
	
	/** The page URL with the user's key added, for pages opened in the web view. */
	public static String getWebViewWapUrl(String url)
	{
		if (TextUtils.isEmpty(USERKEY))
		{
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "userKey=" + USERKEY;
	}
	
	public static class BaseLocation
	{
		private final double longitude;
		private final double latitude;
		private final String poiName;
		private final String address;
		
		public BaseLocation(double longitude, double latitude, String poiName, String address)
		{
			this.longitude = longitude;
			this.latitude = latitude;
			this.poiName = poiName;
			this.address = address;
		}
		
		public double getLongitude()
		{
			return longitude;
		}
		
		public double getLatitude()
		{
			return latitude;
		}
		
		public String getPoiName()
		{
			return poiName;
		}
		
		public String getAddress()
		{
			return address;
		}
	}
}
