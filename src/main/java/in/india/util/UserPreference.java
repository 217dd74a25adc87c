package in.india.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import in.india.response_model.UserBean;

/**
 * Keeps the logged-in user, as JSON, in the app's shared preferences.
 */
public class UserPreference {

    private static final String PREFERENCES = "user_preference";
    private static final String USER = "user";

    /**
     * The saved user, or null when none has been saved.
     */
    public static UserBean getPreference(Context context) {
        String json = preferences(context).getString(USER, null);
        return json == null ? null : new Gson().fromJson(json, UserBean.class);
    }

    public static void setPreference(Context context, UserBean userBean) {
        preferences(context).edit().putString(USER, new Gson().toJson(userBean)).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
