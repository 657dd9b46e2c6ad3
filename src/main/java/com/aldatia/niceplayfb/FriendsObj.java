package com.aldatia.niceplayfb;

/**
 * One friend from the Facebook friends list: name, id, picture url, and the size of the list it
 * came in.
 */
public class FriendsObj {

	private String name;
	private String id;
	private String url;
	/**
	 * The list size is kept twice, as text and as a number. The setters keep them apart, so each
	 * must be set on its own.
	 */
	private String friendsSizeMeg;
	private int friendsSize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFriendsSizeMeg() {
		return friendsSizeMeg;
	}

	public void setFriendsSizeMeg(String friendsSizeMeg) {
		this.friendsSizeMeg = friendsSizeMeg;
	}

	public int getFriendsSize() {
		return friendsSize;
	}

	public void setFriendsSize(int friendsSize) {
		this.friendsSize = friendsSize;
	}
}
