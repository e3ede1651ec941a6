package com.drarilin.slifepey.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.drarilin.slifepey.activities.RemitterLoginActivity;
import com.drarilin.slifepey.extra.CustomToastNotification;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class Utils {

    /** The stored login: one preferences file holding the token. */
    public static final String PREFS_LOGIN = "login";
    public static final String KEY_TOKEN = "token";

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Activity activity, String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static SharedPreferences getLogin(Context context) {
        return context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
    }

    /** Clears the stored login and returns to the login screen as a new task. */
    public static void userLogoutDeleteAccount(Activity activity) {
        getLogin(activity).edit().clear().apply();
        activity.startActivity(new Intent(activity, RemitterLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** The request headers: the stored login as a bearer token. */
    public static HashMap<String, String> getHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + getLogin(context).getString(KEY_TOKEN, ""));
        return headers;
    }

    /** A JSON object body from keys and values given in turn. */
    public static RequestBody jsonBody(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    /** The field's text, or null after showing the message when it is empty. */
    public static String getRequired(EditText field, int messageId) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            new CustomToastNotification(field.getContext(), field.getContext().getString(messageId));
            return null;
        }
        return text;
    }

    /** An error answer's text: its error body, or for a 2xx, which has none, its own body as JSON. */
    public static String errorText(Response<?> response) throws IOException {
        return response.errorBody() != null ? response.errorBody().string() : new Gson().toJson(response.body());
    }
}
