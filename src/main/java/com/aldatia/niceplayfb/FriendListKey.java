/*
 * Two keys telling invitable friends apart from in-app friends.
 */
package com.aldatia.niceplayfb;

public enum FriendListKey {
	InvitableFriend, InAppFriend,
}
