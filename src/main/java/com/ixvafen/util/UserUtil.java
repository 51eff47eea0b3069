/*
 * Every instance reads the same "user" preferences file. saveUser writes synchronously with
 * commit, getUser parses the stored JSON back, and isLogin is true only when a saved user has a
 * non-empty id.
 */
package com.ixvafen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixvafen.bean.Users;

/**
 * The logged-in user, kept as JSON in the app's preferences.
 */
public class UserUtil {
    private SharedPreferences sp;

    public UserUtil(Context context) {
        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void saveUser(Users user) {
        sp.edit().putString("user", new Gson().toJson(user)).commit();
    }

    public Users getUser() {
        return new Gson().fromJson(sp.getString("user", null), Users.class);
    }

    public boolean isLogin() {
        return !StringUtil.isEmpty(getUserId());
    }

    public String getUserId() {
        Users user = getUser();
        // If nothing is saved, Gson returns null for the null text, so this returns "" and isLogin
        // is false.
        return user == null || user.id == null ? "" : user.id;
    }
}
