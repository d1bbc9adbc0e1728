/*
 * Wraps one HTTP request to baseurl and hands the parsed reply to a RequestListener. The caller
 * builds it with a mode, adds parameters, then starts it with execute, Upload or executeSoca, each
 * of which starts one of the AsyncTask inner classes created in the constructor. Post mode
 * collects text parts in a shared multipart entity and an image path in a field, while Get mode
 * collects name/value lists that become a query string. Each task reads the response body on a
 * background thread, then on the main thread parses it with Gson into the runtime class of t and
 * calls onFinish, with null when that step throws.
 */
package com.alvonix.lib.JSON;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpRequest<T> {

	RequesMode requesMode;
	RequestListener requestListener;
	CustomMultiPartEntity multipartContent;
	String baseurl;
	/**
	 * Serves as a type sample: its runtime class, from t.getClass(), chooses what Gson parses
	 * into, so a subclass instance yields that subclass, and a null t makes every reply arrive as
	 * null.
	 */
	public T t;

	/**
	 * Parallel lists: each add call appends to both together, so index i in each list forms one
	 * query pair.
	 */
	List<String> paramGet = new ArrayList<String>();
	List<String> valueGet = new ArrayList<String>();

	/**
	 * Each task object is created once per HttpRequest, and an AsyncTask instance can be executed
	 * only once, so each kind of send can run at most once per HttpRequest object.
	 */
	SendPostRequest sendPostRequest;
	SendGetRequest sendGetRequest;
	SendSocaRequest socaRequest;
	SendPostUpload sendPostUpload;
	

	ProgressListener progressListener = null;

	/**
	 * Path of the image to upload; it stays empty until addParameterImage sets it in Post mode.
	 */
	String file = "";
	String fileParameter = "";

	public Context context;
	
	public HttpRequest(String baseurl, RequesMode requesMode,
			RequestListener requestListener, T t) {

		this.requesMode = requesMode;
		// progressListener is still null at this point; addProgressListener hands a real listener
		// to the entity later through setListener.
		multipartContent = new CustomMultiPartEntity(progressListener);
		this.requestListener = requestListener;
		this.baseurl = baseurl;
		this.t = t;

		sendPostRequest = new SendPostRequest();
		sendGetRequest = new SendGetRequest();
		socaRequest = new SendSocaRequest();
		sendPostUpload = new SendPostUpload();
		
		
	}

	public void addProgressListener(ProgressListener pr) {
		progressListener = pr;
		multipartContent.setListener(pr);
	}

	public void addParameter(String name, String value) {

		// Post parameters become UTF-8 text parts of the shared entity; Get parameters wait in the
		// lists until SendGetRequest builds the URL.
		if (requesMode.equals(RequesMode.Post)) {
			try {
				multipartContent.addPart(name, new StringBody(value, Charset.forName("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (requesMode.equals(RequesMode.Get)) {
			paramGet.add(name);
			valueGet.add(value);
		}

	}

	/**
	 * In Post mode only the last path given is kept, a later call replacing an earlier one; in Get
	 * mode the value joins the query string like any other parameter.
	 */
	public void addParameterImage(String name, String value) {

		if (requesMode.equals(RequesMode.Post)) {
			file = value;
			fileParameter = name;
		} else if (requesMode.equals(RequesMode.Get)) {
			paramGet.add(name);
			valueGet.add(value);
		}

	}

	/**
	 * When the network check fails nothing is sent and the listener is never called. In Post mode
	 * this sends the text parts only, not the image path.
	 */
	public void execute(Context comtex) {

		context = comtex;

		if (Network.isConnectingToInternet(context)) {
			if (requesMode.equals(RequesMode.Post)) {
				sendPostRequest.execute();
			} else if (requesMode.equals(RequesMode.Get)) {
				sendGetRequest.execute();
			}
		}

	}
	/**
	 * Sends only the image set by addParameterImage, without the text parts, and does nothing in
	 * Get mode; unlike execute it does not store the context.
	 */
	public void Upload(Activity comtex) {


		if (Network.isConnectingToInternet(comtex)) {
			
			
			if (requesMode.equals(RequesMode.Post)) {
				sendPostUpload.execute();
			} else if (requesMode.equals(RequesMode.Get)) {
				
			}
		}

	}

	/**
	 * data is the raw request body: in Post mode it is posted as JSON text, while in Get mode it
	 * is ignored and the query request is sent instead.
	 */
	public void executeSoca(Context comtex, String data) {

		context = comtex;

		if (Network.isConnectingToInternet(context)) {
			if (requesMode.equals(RequesMode.Post)) {
				socaRequest.execute(data);
			} else if (requesMode.equals(RequesMode.Get)) {
				sendGetRequest.execute();
			}
		}

	}

	/**
	 * Cancelling with true also interrupts the running background thread, and a cancelled
	 * AsyncTask skips onPostExecute, so onFinish is not called for it.
	 */
	public void cancelRequest() {
		
		
		if (requesMode.equals(RequesMode.Post)) {
			sendPostUpload.cancel(true);
			socaRequest.cancel(true);
			
		} else if (requesMode.equals(RequesMode.Get)) {
			sendGetRequest.cancel(true);
		}
		
	}

	private class SendPostRequest extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String serverResponse = "";

			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(baseurl);
			httpPost.setEntity(multipartContent);
			httpPost.setHeader("Accept", "application/json");
			// The Content-Type header is taken from the entity itself, so it describes the body
			// actually being sent.
			httpPost.setHeader(multipartContent.getContentType());

			try {
				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (IOException e) {
				// On an IOException the empty string is returned and handed to onPostExecute like
				// any other reply.
				e.printStackTrace();
			}

			return serverResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			try {
				
				requestListener.onFinish(gson.fromJson(result, t
						.getClass()));

			} catch (Exception e) {
				requestListener.onFinish(null);
			}

		}
	}

	private class SendPostUpload extends AsyncTask<Void, Integer, String> {

		

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {
			
			// The file is re-encoded as JPEG at quality 75 and sent as the single part named
			// "data". With no file, or one that does not decode, nothing is sent and the listener
			// gets null.
			Bitmap bm = BitmapFactory.decodeFile(file);
			if (bm == null)
				return "";
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole encoded image is held in memory as one byte array before the request is
			// built.
			bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] data = bos.toByteArray();

			String serverResponse = "";

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(baseurl);
			// The part carries an empty file name.
			ByteArrayBody bab = new ByteArrayBody(data, "");
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("data", bab);
			httpPost.setEntity(reqEntity);

			try {
				HttpResponse response = httpClient.execute(httpPost);
				serverResponse = EntityUtils
						.toString(response.getEntity());

			} catch (IOException e) {
				e.printStackTrace();
			}

			return serverResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			

			try {
				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();
				
				requestListener.onFinish(gson.fromJson(result, t
						.getClass()));

			} catch (Exception e) {
				requestListener.onFinish(null);
				e.printStackTrace();
			}
		}
	}

	private class SendGetRequest extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(Void... params) {

			String serverResponse = "";

			HttpClient httpClient = new DefaultHttpClient();

			HttpContext localContext = new BasicHttpContext();

			// Pairs are appended in order, so a=1 then b=2 gives baseurl?a=1&b=2. Names go in as
			// given and values percent-encoded ("Kota Bandung" as Kota%20Bandung), and baseurl itself
			// is extended.
			for (int i = 0; i < paramGet.size(); i++) {
				if (i == 0) {
					baseurl += "?" + paramGet.get(i) + "=" + Uri.encode(valueGet.get(i));
				} else {
					baseurl += "&" + paramGet.get(i) + "=" + Uri.encode(valueGet.get(i));
				}
			}

			// Because baseurl was extended above, the lists are not consulted again after this
			// point.
			HttpGet httpGet = new HttpGet(baseurl);
			try {
				HttpResponse response = httpClient.execute(httpGet,
						localContext);
				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (IOException e) {

				e.printStackTrace();
			}

			return serverResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			try {
				
				requestListener.onFinish(gson.fromJson(result, t.getClass()));

			} catch (Exception e) {
				requestListener.onFinish(null);
			}

		}
	}

	/**
	 * Posts a caller-supplied JSON string as the body instead of multipart form parts.
	 */
	class SendSocaRequest extends AsyncTask<String, Void, String> {

	

		@Override
		protected String doInBackground(String... Info) {

			String serverResponse = "";
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpContext localContext = new BasicHttpContext();
				HttpPost httpPost = new HttpPost(baseurl);
				httpPost.setHeader("Content-Type", "application/json");
				// Only the first vararg is read, and executeSoca always passes exactly one. A
				// failure while building the entity falls to the outer catch, which leaves the
				// response empty.
				StringEntity se = new StringEntity(Info[0], "UTF8");
				httpPost.setEntity(se);
				HttpResponse response;
				try {
					response = httpClient.execute(httpPost, localContext);
					serverResponse = EntityUtils
							.toString(response.getEntity());

				} catch (IOException e) {

					e.printStackTrace();
				}
			} catch (Exception e) {

			}

			return serverResponse;
		}

		@Override
		protected void onPostExecute(String result) {

			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();

			try {
				requestListener.onFinish(gson.fromJson(result, t.getClass()));

			} catch (Exception e) {
				requestListener.onFinish(null);
			}

		}
	}


}
