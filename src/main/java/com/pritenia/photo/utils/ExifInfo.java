/*
 * Serializable holder for photo EXIF values, each kept as a plain String with no parsing or
 * checks; callers set and read the public fields directly.
 */
package com.pritenia.photo.utils;

import java.io.Serializable;

public class ExifInfo implements Serializable{
	private static final long serialVersionUID = 7445923159249560122L;
	public String apertrue;
	public String datetime;
	public String exposureTime;
	public String flash;
	public String imageWidth;
	public String imageLength;
	public String iso;
	public String latitude;
	public String latitudeRef;
	public String longitude;
	public String longitudeRef;
	public String make;
	public String model;
	public String orientation;
	public String whiteBalance;
}
