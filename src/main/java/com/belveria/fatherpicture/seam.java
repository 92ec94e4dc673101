package com.belveria.fatherpicture;

/**
 * The remote config node: version "hartley" and the config "burial". Filled by the database
 * client with Gson.
 */
public class seam {
	public long hartley;
	public innovative burial;
}
