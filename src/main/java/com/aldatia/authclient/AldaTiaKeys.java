package com.aldatia.authclient;

/**
 * Renaming or reordering a constant changes its name() and ordinal(), so anything keyed on those
 * changes with it.
 */
public enum AldaTiaKeys {
	/**
	 * Game logo
	 */
	GameLogo,
	
	/**
	 * Store Standard Profile App ID
	 */
	AppID,
	/**
	 * Store API Key of your App
	 */
	ApiKey,
	
	/**
	 * Whether display 9s floating icon or not
	 */
	show9sicon,

	/**
	 * Country of the MyCard payment page (TW, SG or TH)
	 */
	Country,

	/**
	 * Result state of the MyCard payment page
	 */
	State,
}
