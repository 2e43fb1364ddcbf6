/*
 * Wraps the private "user" SharedPreferences file. saveUser writes the saved login fields together
 * and clear removes them together, while the push switch and the data time limit survive a clear.
 */
package com.drasator.esd;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved account and preferences: the login kept between sessions, the avatar URL, the push
 * switch and the data time limit the server sends.
 */
public class UserStore {

	private final SharedPreferences preferences;

	/**
	 * Package-private, so only classes in com.drasator.esd can build a store; BaseApplication
	 * keeps its one instance.
	 */
	UserStore(Context context) {
		preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public void saveUser(String userId, String guid, String username, String md5Password) {
		// commit writes synchronously on the calling thread, and its success result is ignored
		// here and in every other setter.
		preferences.edit().putString("userId", userId).putString("guid", guid)
				.putString("username", username).putString("password", md5Password).commit();
	}

	public void saveUserImage(String url) {
		preferences.edit().putString("userImage", url).commit();
	}

	public String getUserId() {
		return preferences.getString("userId", null);
	}

	public String getGuid() {
		return preferences.getString("guid", null);
	}

	public String getUsername() {
		return preferences.getString("username", null);
	}

	/** The MD5 hex of the login password. */
	public String getPassword() {
		return preferences.getString("password", null);
	}

	public String getPortraitUrl() {
		// Unlike the other getters, this one returns "" rather than null when no avatar has been
		// saved.
		return preferences.getString("userImage", "");
	}

	/** Forgets the saved login; the preferences stay. */
	public void clear() {
		preferences.edit().remove("userId").remove("guid").remove("username")
				.remove("password").remove("userImage").commit();
	}

	public boolean isPushEnabled() {
		// Push stays on until the user turns it off.
		return preferences.getBoolean("push", true);
	}

	public void setPushEnabled(boolean enabled) {
		preferences.edit().putBoolean("push", enabled).commit();
	}

	public void setDataTimeLimit(int limit) {
		preferences.edit().putInt("dataTimeLimit", limit).commit();
	}
}
