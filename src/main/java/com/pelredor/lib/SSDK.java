package com.pelredor.lib;

/**
 * The game's settings for the launcher library.
 */
public class SSDK {
	/** The game's language; ini readers prefer keys written as key_Language. */
	public static String Language = "zh_TW";
}
