/*
 * Stand-in for the Facebook SDK's FacebookError (Facebook's servers can't be reached here):
 * the error that the stand-in's sign-in and requests report.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
