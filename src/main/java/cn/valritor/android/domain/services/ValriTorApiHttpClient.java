/*
 * Sends the app's HTTP requests through one static AsyncHttpClient, prefixing relative paths with
 * the host from Constants and reporting results through the AsyncHttpResponseHandler each caller
 * passes. The authorized variants first add an Authorization header to the shared client. Headers
 * added there are sent with later requests too, so a header set by one call carries over to the
 * others. The body-posting methods wrap a string in a JSON entity, Base64-encoding it first in the
 * *Base64 variants.
 */
package cn.valritor.android.domain.services;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import cn.valritor.android.models.LoginContent;
import cn.valritor.android.utils.Constants;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

public class ValriTorApiHttpClient {
	private static final String TAG = ValriTorApiHttpClient.class.getName();
	private static AsyncHttpClient client = new AsyncHttpClient();

	private static String host = Constants.APIHOST;

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.d(TAG, "get--" + url);
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static String getAbsoluteUrl(String relativeUrl) {
		return host + relativeUrl;
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.d(TAG, "post--" + url);
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void postOauth(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Encodes the fixed credential string with NO_WRAP so no line break lands inside the
		// header value.
		String authorization = "Basic "
				+ Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(),Base64.NO_WRAP);
		client.addHeader("Authorization",authorization);
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void postTokenOauth(LoginContent user, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The value is the token type, a space and the access token: type "Bearer" and token "abc"
		// give "Bearer abc". A null user throws before any request is made.
		client.addHeader(
				"Authorization",
				user.getToken_type() + " "
						+ user.getAccess_token());
		// The 60000 ms timeout is set on the shared client, so later requests from every method
		// keep it.
		client.setTimeout(60000);
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void getTokenOauth(LoginContent user, String url,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.addHeader(
				"Authorization",
				user.getToken_type() + " "
						+ user.getAccess_token());

		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 带授权头，以POST方式发送Base64编码后的数据包
	 * 
	 * @param user
	 * @param url
	 * @param data
	 * @param responseHandler
	 */
	public static void postTokenOauthDataBase64(LoginContent user, String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		client.addHeader(
				"Authorization",
				user.getToken_type() + " "
						+ user.getAccess_token());
		// Base64.DEFAULT breaks the output into lines, so the body may contain newlines;
		// getBytes() uses the platform default charset.
		postData(
				url,
				Base64.encodeToString(data.getBytes(),
						Base64.DEFAULT), responseHandler);
	}
	
	public static void postTokenOauthDataBase64(Context context, LoginContent user, String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		client.addHeader(
				"Authorization",
				user.getToken_type() + " "
						+ user.getAccess_token());
		postData(context,
				url,
				Base64.encodeToString(data.getBytes(),
						Base64.DEFAULT), responseHandler);
	}

	/**
	 * 以POST方式发送数据包，内容类型为 application/json
	 * 
	 * @param url
	 * @param data
	 * @param responseHandler
	 */
	public static void postData(String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		StringEntity entity;
		// If building the entity or starting the post throws, the error is only printed and the
		// handler is never called.
		try {
			entity = new StringEntity(data, "UTF-8");
			// Passes a null Context, so the request is not grouped under any Context.
			client.post(null, getAbsoluteUrl(url), entity,
					"application/json", responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
		/**
		 * 以POST方式发送数据包，内容类型为 application/json
		 * 
		 * @param url
		 * @param data
		 * @param responseHandler
		 */
		private static void postData(Context context, String url, String data,
				AsyncHttpResponseHandler responseHandler) {
			StringEntity entity;
			try {
				// Built without a charset, so the library default applies; every caller here
				// passes Base64 text, which is plain ASCII.
				entity = new StringEntity(data);
				Log.e("post url:", getAbsoluteUrl(url));
				client.post(context, getAbsoluteUrl(url), entity,
						"application/json", responseHandler);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * Adds to the shared client, so the header goes out with every later request.
	 */
	public static void setHeader(String header, String value) {
		client.addHeader(header, value);
	}

	public static void getSinaUserInfo(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Uses url as given, without the host prefix, so callers must pass an absolute URL.
		client.get(url, params, responseHandler);
	}

	/**
	 * 以POST方式发送Base64编码后的数据包，服务器端必须解开base64进行处理
	 * 
	 * @param url
	 * @param data
	 * @param responseHandler
	 */
	public static void postDataBase64(String url, String data,
			AsyncHttpResponseHandler responseHandler) {
		postData(url,
				Base64.encodeToString(data.getBytes(),
						Base64.DEFAULT), responseHandler);
	}
	
		/**
		 * 以POST方式发送Base64编码后的数据包，服务器端必须解开base64进行处理
		 * 
		 * @param url
		 * @param data
		 * @param responseHandler
		 */
		public static void postDataBase64(Context context, String url, String data,
				AsyncHttpResponseHandler responseHandler) {
			postData(context, url,
					Base64.encodeToString(data.getBytes(),
							Base64.DEFAULT), responseHandler);
		}
}
