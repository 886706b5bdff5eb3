package za.sollaRex.OpenMobile.Hotspot;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import za.sollaRex.OpenMobile.Util.OmLog;

/**
 * Base of the hotspot finder's server queries (hotspot directory, Google
 * geocoding and places): fetches getUrlString() in the background, hands the
 * answer to parseResponse() and reports the result to the handler with
 * getMessageType(), or HTTP_FAILED with the HTTP status in arg1 (unless
 * reportsFailureAsResult()).
 */
public abstract class HotspotSearchHandler
{
	protected Context context;
	protected Handler handler;
	protected String latitude;
	protected String longitude;
	protected HotspotJsonParser responseParser;
	protected HttpClient httpClient;
	ProgressDialog progressDialog;
	boolean showProgressDialog = true;
	private boolean paused;
	private AsyncTask<String, Void, Integer> searchTask;

	public HotspotSearchHandler(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.responseParser = new HotspotJsonParser(context);
	}

	protected final void createHttpClient()
	{
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		httpClient = new DefaultHttpClient(params);
	}

	protected abstract String getUrlString();

	protected abstract String getShowMessageString();

	protected int getMessageType()
	{
		return HandlerMessageType.HTTP_CALLBACK.ordinal();
	}

	/** Whether a failed query reports its result, left empty, instead of HTTP_FAILED. */
	protected boolean reportsFailureAsResult()
	{
		return false;
	}

	/** The object sent with the result message. */
	public Object getMessageObject()
	{
		return null;
	}

	/** Reads the server's answer into the search's result. */
	protected void parseResponse(String response)
	{
	}

	public final void setShowProgressDialog(boolean show)
	{
		showProgressDialog = show;
	}

	public void search()
	{
		if (showProgressDialog && !paused)
		{
			progressDialog = ProgressDialog.show(context, null, getShowMessageString(), true);
		}
		searchTask = new SearchTask();
		searchTask.execute(getUrlString());
	}

	/** The screen went away: hide the progress dialog until it comes back. */
	public final void activityPaused()
	{
		paused = true;
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	public final void activityResumed()
	{
		paused = false;
		if (showProgressDialog && searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			progressDialog = ProgressDialog.show(context, null, getShowMessageString(), true);
		}
	}

	private final class SearchTask extends AsyncTask<String, Void, Integer>
	{
		@Override
		protected Integer doInBackground(String... urls)
		{
			try
			{
				OmLog.debug("OM.HotspotSearchHandler", "search: " + urls[0]);
				HttpResponse response = httpClient.execute(new HttpGet(urls[0]));
				int status = response.getStatusLine().getStatusCode();
				if (status == 200)
				{
					parseResponse(EntityUtils.toString(response.getEntity(), "UTF-8"));
				}
				return status;
			}
			catch (Exception e)
			{
				OmLog.error("OM.HotspotSearchHandler", "search failed: " + e.getMessage());
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer status)
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			Message message = handler.obtainMessage();
			if (status == 200 || reportsFailureAsResult())
			{
				message.what = getMessageType();
				message.obj = getMessageObject();
			}
			else
			{
				message.what = HandlerMessageType.HTTP_FAILED.ordinal();
				message.arg1 = status;
			}
			handler.sendMessage(message);
		}
	}
}
