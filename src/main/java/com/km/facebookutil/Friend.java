package com.km.facebookutil;

/**
 * A row of the friends list: the Facebook id ("me" for the signed-in user) and the name shown.
 */
public class Friend {
	public String id;
	public String name;

	/**
	 * Neither value is checked, so either field may be null.
	 */
	public Friend(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
