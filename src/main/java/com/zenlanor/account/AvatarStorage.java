/*
 * Keeps saved accounts as newline-separated User strings in the "cyou_users" preferences, newest
 * first, and maps avatar keys to .jpg files under StoragePaths.imageDir. Every lookup reparses the
 * whole list, and saveUser rewrites it.
 */
package com.zenlanor.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.StoragePaths;

import java.util.ArrayList;

/**
 * Saved accounts, one User.toString() per line, the last saved first, and their avatar files.
 */
public class AvatarStorage {
	private static SharedPreferences prefs() {
		return SdkCore.getContext().getSharedPreferences("cyou_users", Context.MODE_PRIVATE);
	}

	private static ArrayList<User> loadUsers() {
		ArrayList<User> users = new ArrayList<User>();
		// A missing or empty value splits into one empty line. Lines that User.parse rejects with
		// null are skipped.
		for (String line : prefs().getString("users", "").split("\n")) {
			User user = User.parse(line);
			if (user != null) {
				users.add(user);
			}
		}
		return users;
	}

	public static User loadUser() {
		ArrayList<User> users = loadUsers();
		// Returns null when no account is saved.
		return users.isEmpty() ? null : users.get(0);
	}

	public static User findUser(String userId) {
		for (User user : loadUsers()) {
			if (user.getUserId().equals(userId)) {
				return user;
			}
		}
		return null;
	}

	public static void saveUser(User user) {
		// The new user is written first and any saved entry with the same id is dropped, so saving
		// again moves an account to the front without a duplicate.
		StringBuilder sb = new StringBuilder(user.toString());
		for (User saved : loadUsers()) {
			if (!saved.getUserId().equals(user.getUserId())) {
				sb.append('\n').append(saved);
			}
		}
		prefs().edit().putString("users", sb.toString()).commit();
	}

	public static String getAvatarPath(String key) {
		return StoragePaths.imageDir + key + ".jpg";
	}

	public static Bitmap loadAvatar(String key) {
		// decodeFile returns null if the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(getAvatarPath(key));
	}
}
