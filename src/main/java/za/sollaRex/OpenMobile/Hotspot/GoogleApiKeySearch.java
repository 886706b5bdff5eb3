package za.sollaRex.OpenMobile.Hotspot;

import android.content.Context;
import android.os.Handler;

import za.sollaRex.OpenMobile.R;

/**
 * Fetches the Google API key of the hotspot finder from the hotspot directory
 * server; the key is left in HotspotState.lastSearchCity for the handler.
 */
public final class GoogleApiKeySearch extends HotspotSearchHandler
{
	public GoogleApiKeySearch(Context context, Handler handler)
	{
		super(context, handler);
		createHttpClient();
		setShowProgressDialog(false);
	}

	@Override
	protected final String getUrlString()
	{
		return HotspotUrls.getGoogleAPIKeyURI();
	}

	@Override
	protected final String getShowMessageString()
	{
		return context.getResources().getString(R.string.searching_googleplace);
	}

	@Override
	protected final int getMessageType()
	{
		return HandlerMessageType.GOOGLE_API_KEY_RESULT.ordinal();
	}

	@Override
	protected final void parseResponse(String response)
	{
		HotspotState.lastSearchCity = responseParser.parseHotspotGoogleAPIKeyResponse(context, response);
	}
}
