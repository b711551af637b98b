/*
 * Holds constant URI strings: a social page, a market URI for this app's package, and its web
 * store page.
 */
package com.fenlavex.chicken.names;

public class Links {

	public static final String facebook = "https://social.example/pages/sample-page";	
	public static final String gameMarket = "market://details?id=com.fenlavex.chicken";
	public static final String gameWeb = "http://play.google.com/store/apps/details?id=com.fenlavex.chicken";
}
