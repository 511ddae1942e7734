package com.km.facebookutil;

/**
 * An album photo: its id, the thumbnail URL shown in the grid and the source URL downloaded when
 * it is chosen.
 */
public class Photo {
	public String id;
	/**
	 * In FacebookPathTest this is src_small when given, otherwise src.
	 */
	public String thumbnail;
	public String source;
}
