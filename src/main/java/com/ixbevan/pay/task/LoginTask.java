/*
 * Checks a login token against the channel backend off the main thread. doInBackground GETs
 * login/verify through the static fetchJson helper, which PayOrderTask also uses, and maps the
 * JSON to a LoginResult. onPostExecute hands that result to the callback on the main thread, and a
 * cancelled task reaches callback.onCancelled instead.
 */
package com.ixbevan.pay.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixbevan.pay.model.LoginResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the channel backend whether a token belongs to a user. Executed with (token, userId,
 * gameId); the result is null when the exchange fails.
 */
public class LoginTask extends AsyncTask<String, Void, LoginResult> {
	static final String BACKEND = "http://i.channel.example/";

	private LoginCallback callback;

	public interface LoginCallback {
		void onCancelled();

		void onCompleted(LoginResult result);
	}

	public LoginTask(Activity activity, LoginCallback callback) {
		this.callback = callback;
	}

	/**
	 * GETs path + the name=value pairs from the channel backend and reads its JSON answer.
	 */
	static JSONObject fetchJson(String path, String... pairs) throws Exception {
		StringBuilder url = new StringBuilder(BACKEND + path);
		// Arguments are read two at a time, so an even count is required. The first pair gets '?'
		// and later pairs get '&'. Names go in as given, and a null value is sent as empty. For
		// example, ("token", "a b") gives login/verify?token=a+b.
		for (int i = 0; i < pairs.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Buffers the whole body in memory until end of stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// A body that is not a JSON object throws here, and doInBackground turns that into a
			// null result.
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	@Override
	protected LoginResult doInBackground(String... params) {
		try {
			JSONObject json = fetchJson("login/verify", "token", params[0], "userid", params[1], "gameid", params[2]);
			LoginResult result = new LoginResult();
			// Missing keys give false and "", so any JSON object still yields a result, with
			// success false.
			result.success = json.optBoolean("success");
			result.userId = json.optString("userid");
			result.token = json.optString("token");
			return result;
		} catch (Exception e) {
			// Any failure gives null, which onCompleted receives: network or HTTP error, bad JSON,
			// or fewer than three params.
			return null;
		}
	}

	@Override
	protected void onPostExecute(LoginResult result) {
		callback.onCompleted(result);
	}

	@Override
	protected void onCancelled() {
		callback.onCancelled();
	}
}
