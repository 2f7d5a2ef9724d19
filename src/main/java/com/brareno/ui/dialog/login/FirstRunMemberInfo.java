/*
 * Holds the email, nickname and profile image URL that LoginControllerDataStore reads back.
 */
package com.brareno.ui.dialog.login;

/**
 * The member of the last successful login on this device.
 */
public class FirstRunMemberInfo {
	public String email;
	public String nickname;
	public String profileImageUrl;
}
