/*
 * Collects the string names of analytics events and the keys of their parameters, grouped by
 * event, for building event payloads.
 */
package com.aldatia.niceplayevent;

public class NPEventConstants {

	// EVENT PARAM for init

	/**
	 * Init
	 */
	public static final String EVENT_NAME_INIT = "EventInit";

	/**
	 * Unlike the mixed-case keys of the other events, these init keys are upper case.
	 */
	public static final String EVENT_PARAM_COMPANYNAME = "NPCOMPANYNAME";
	public static final String EVENT_PARAM_NPAPPID = "NPAPPID";
	public static final String EVENT_PARAM_NPAPPKEY = "NPAPPKEY";

	/**
	 * Register
	 */
	public static final String EVENT_NAME_REGISTRATION = "EventRegistration";
	public static final String EVENT_PARAMS_REGISTRATION = "Registrationway";

	/**
	 * Game Start
	 */
	public static final String EVENT_NAME_GAME_START = "EventGameStart";

	/**
	 * Game Resume
	 */
	public static final String EVENT_NAME_GAME_RESUME = "EventGameResume";

	/**
	 * Game Quit
	 */
	public static final String EVENT_NAME_GAME_QUIT = "EventGameQuit";

	/**
	 * Game Login
	 */
	public static final String EVENT_NAME_GAME_LOGIN = "EventGameLogin";

	/**
	 * Activated App
	 */
	public static final String EVENT_NAME_ACTIVATED_APP = "fb_mobile_activate_app";

	/**
	 * Mission
	 */
	public static final String EVENT_NAME_MISSION = "EventMission";
	/**
	 * The mission type key has the same value "Type" as the level, channel, role and purchase type
	 * keys, so a payload cannot tell these parameters apart by key alone.
	 */
	public static final String EVENT_PARAM_MISSION_ID = "MID";
	public static final String EVENT_PARAM_MISSION_STATUS = "Status";
	public static final String EVENT_PARAM_MISSION_TYPE = "Type";

	/**
	 * Get Level
	 */
	public static final String EVENT_NAME_GET_LEVEL = "EventGetLevel";
	public static final String EVENT_PARAM_LEVEL_TYPE = "Type";
	/**
	 * "Amount" is likewise shared by the level, channel, item use and purchase parameters.
	 */
	public static final String EVENT_PARAM_LEVEL_AMOUNT = "Amount";

	/**
	 * Get Game Coin
	 */
	public static final String EVENT_NAME_GET_GAME_COIN = "EventGetGameCoin";

	/**
	 * Get Store Coin
	 */
	public static final String EVENT_NAME_GET_STORE_COIN = "EventGetStoreCoin";

	/**
	 * These type and amount keys follow the store coin name, but by value they equal the level
	 * keys.
	 */
	public static final String EVENT_PARAM_CHANNEL_TYPE = "Type";
	public static final String EVENT_PARAM_CHANNEL_AMOUNT = "Amount";

	/**
	 * Role Create
	 */
	public static final String EVENT_NAME_ROLE_CREATE = "EventRoleCreate";
	/**
	 * Role creation reuses "Type" as its only key.
	 */
	public static final String EVENT_PARAM_ROLE_CREATE_TYPE = "Type";

	/**
	 * Use Item
	 */
	public static final String EVENT_NAME_USE_ITEM = "EventItemUse";
	/**
	 * Item use and purchase share both "ItemID" and "Amount", so their payloads differ only in the
	 * event name and the purchase's extra "Type".
	 */
	public static final String EVENT_PARAM_USE_ITEM_ID = "ItemID";
	public static final String EVENT_PARAM_USE_ITEM_AMOUNT = "Amount";

	/**
	 * PURCHASE Item
	 */
	public static final String EVENT_NAME_PURCHASE_ITEM = "EventItemPurchase";
	public static final String EVENT_PARAM_PURCHASE_AMOUNT = "Amount";
	public static final String EVENT_PARAM_PURCHASE_COIN_TYPE = "Type";
	public static final String EVENT_PARAM_PURCHASE_ITEM_ID = "ItemID";

	/**
	 * Send OpenId
	 */
	public static final String EVENT_NAME_SENDOPENID = "SendOpenIdToServer";
	/**
	 * Keys for the open-id payload: open id, user id and server id, together with order id and
	 * currency.
	 */
	public static final String EVENT_PARAM_OPENID = "OpenID";
	public static final String EVENT_PARAM_UID = "UID";
	public static final String EVENT_PARAM_SERVER_ID = "ServerID";
	public static final String EVENT_PARAM_ORDERID = "OrderId";
	public static final String EVENT_PARAM_CURRENCY = "Currency";
}
