/*
 * Base class for JSON requests to the EULA server. The constructor makes a progress dialog when
 * given an Activity, and onPreExecute shows it with the subclass's message. doInBackground waits
 * out the optional delay, serializes the first argument with Gson, sends it to getServerHostURL,
 * and turns the reply or any failure into a DomainObject; onPostExecute then dismisses the dialog.
 * Subclasses supply the URL, the reply parser and the message.
 */
package com.calvilor.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;
import com.hollywood.basics.log.DumpLogger;
import com.hollywood.basics.utils.HTTPRequestUtil;
import com.calvilor.bubbles.SocketService;
import com.calvilor.domain.BubbleVariables;
import com.calvilor.domain.DomainObject;
import com.calvilor.domain.ErrorMessageException;

public class GenericAsyncTask extends
		AsyncTask<DomainObject, Void, DomainObject> {

	protected Activity activity;

	public ProgressDialog dialog;
	int delaySeconds = 0;

	public GenericAsyncTask(Activity aActivity) {
		activity = aActivity;

		// With a null Activity there is no dialog, and every dialog step is skipped.
		if (activity != null)
			dialog = new ProgressDialog(activity);
	}

	protected void onPreExecute() {

		if (dialog != null) {
			dialog.setMessage(getProgressComment());
			dialog.show();
		}
	}

	@Override
	protected DomainObject doInBackground(DomainObject... domainOjectArray) {
		// optional delay before sending the request

		if (delaySeconds > 0) {
			// An interrupted sleep ends early, and the request still goes out unless the task was
			// cancelled; for 3 delay seconds the wait is 3000 ms.
			try {
				Thread.sleep(delaySeconds * 1000);
			} catch (InterruptedException e) {
			}
		}

		if (isCancelled())
			return null;

		try {
			Gson gson = new Gson();

			DomainObject request = null;
			// Only the first argument is sent; if there are none, or the first is null, the task
			// returns null without sending anything.
			if (domainOjectArray.length > 0)
				request = domainOjectArray[0];

			if (request == null)
				return null;

			log("Create Json String");

			String jsonString = gson.toJson(request);
			log("JSON String Size: " + jsonString.length());
			log("JSON String to Send: " + jsonString);

			String responseJSON = HTTPRequestUtil.sendJsonRequest(
					jsonString, getServerHostURL());

			log("responseJSON: " + responseJSON);

			// Any reply whose text contains the marker anywhere is parsed as an
			// ErrorMessageException. Every other reply goes to the subclass parser, which returns
			// null in this base class.
			if (responseJSON.contains(ErrorMessageException.JSON_EYECTACHER)) {
				return gson.fromJson(responseJSON,
						ErrorMessageException.class);
			} else {
				return parseDomainObjectFromJSON(responseJSON);
			}

		} catch (Exception e) {
			log("Exception: " + e.getClass().getName() + " "
					+ e.getMessage());

			// Failures while serializing, sending or parsing, including a null reply reaching
			// contains, end up here as an ErrorMessageException whose message starts with "Error:
			// ".
			return new ErrorMessageException("Error: " + e.getMessage());
		}

	}

	public void onPostExecute(DomainObject reply) {

		try {
			// The dialog is dismissed only when it reports itself as indeterminate, and any
			// exception thrown while dismissing is ignored.
			if (dialog != null && dialog.isIndeterminate()) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	public void executeOnThreadPool(DomainObject requestNDO) {
		// From Honeycomb on, plain execute runs tasks one at a time, so using the thread-pool
		// executor lets several of these requests run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestNDO);
		} else {
			this.execute(requestNDO);
		}
	}

	public void interrupt() {
		// Sets the interrupt flag on whichever thread calls this method.
		Thread.currentThread().interrupt();
	}

	public String getServerHostURL() {
		return getHostURL();
	}

	public String getHostURL() {

		String hostURL;

		if (BubbleVariables.USE_DEV_EULA_SERVER) {
			hostURL = "http://" + BubbleVariables.EULA_DEV_URL;
		} 	else {
			hostURL = "https://" + BubbleVariables.EULA_PROD_URL;
		}
		
		return withEulaServer(activity, hostURL);
	}

	/** The setting that points the EULA registry and its terms page at another server, e.g. "http://127.0.0.1:8080". */
	public static final String PREFERENCE_EULA_SERVER = "eulaServer";

	/** The url with the setting's scheme and host in place of its own, when the setting is made. */
	public static String withEulaServer(Context context, String url) {
		// With no Context, or no value saved under the key in SocketService's preferences, the URL
		// is returned unchanged.
		String server = context == null ? null : context.getSharedPreferences(SocketService.MY_PREFERENCES,
				Context.MODE_PRIVATE).getString(PREFERENCE_EULA_SERVER, null);
		// The pattern matches a lowercase scheme, "://" and everything up to the next slash. So
		// only the scheme and host are swapped, and the path and query that follow a slash are
		// kept.
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}

	public int getDelaySeconds() {
		return delaySeconds;
	}

	public void setDelaySeconds(int delaySeconds) {
		this.delaySeconds = delaySeconds;
	}

	/**
	 * Returning null means a non-error reply gives null unless a subclass overrides this method.
	 */
	DomainObject parseDomainObjectFromJSON(String responseJSON) {
		return null;
	}

	private void log(String aString) {
		DumpLogger.log(activity, "GenericAsyncTask: " + aString);
	}

	/**
	 * Shown in the dialog by onPreExecute; subclasses replace it with their own message.
	 */
	public String getProgressComment() {
		return "Processing. Please Wait..";
	}
}
