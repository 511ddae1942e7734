package com.km.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

	//Get current image name, built from the current timestamp
	public static String getCurrentImageName()
	{
		// The name has second resolution, so two images saved in the same second get the same
		// name.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(new Date())+".png";
	}

}
