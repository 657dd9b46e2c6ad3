package com.aldatia.authclient;

/**
 * A view's place and size on the reference screen: id, x, y, width, height.
 */
public class UIObject {
	/**
	 * Holds values only: the constructor checks nothing, so negative or zero sizes are kept as
	 * given.
	 */
	public String ID;
	public int x;
	public int y;
	public int width;
	public int height;

	public UIObject(String ID, int x, int y, int width, int height) {
		this.ID = ID;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
