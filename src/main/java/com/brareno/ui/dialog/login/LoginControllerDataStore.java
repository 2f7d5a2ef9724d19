/*
 * Stores login facts in the private SharedPreferences file pp_login. saveFirstRunInfo writes the
 * member's email, nickname and image URL, which getFirstRunInfo reads back. saveMergedApps
 * overwrites a single merged_apps string.
 */
package com.brareno.ui.dialog.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;

/**
 * Login facts kept across runs in the app's SharedPreferences "pp_login".
 */
public class LoginControllerDataStore {

	static SharedPreferences prefs() {
		return PPCore.getInstance().getContext().getSharedPreferences("pp_login", Context.MODE_PRIVATE);
	}

	/** null before any login. */
	static FirstRunMemberInfo getFirstRunInfo() {
		SharedPreferences p = prefs();
		// Only the email key decides the result. SharedPreferences drops a key that is put as
		// null, so a member saved without an email reads back as null.
		if (!p.contains("email"))
			return null;
		FirstRunMemberInfo info = new FirstRunMemberInfo();
		info.email = p.getString("email", null);
		info.nickname = p.getString("nickname", null);
		info.profileImageUrl = p.getString("profile_image_url", null);
		return info;
	}

	static void saveFirstRunInfo(Member m) {
		prefs().edit().putString("email", m.getEmail()).putString("nickname", m.getNickname())
				.putString("profile_image_url", m.getProfileImgUrl()).apply();
	}

	/** The apps of the accounts the server asks to merge. */
	static void saveMergedApps(String apps) {
		prefs().edit().putString("merged_apps", apps).apply();
	}
}
