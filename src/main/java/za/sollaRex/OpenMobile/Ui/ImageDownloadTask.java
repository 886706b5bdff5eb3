/*
 * Downloads one image URL in the background and routes the bitmap on completion by mode. Mode 0
 * adds a gallery photo, 1 shows a street view image, 2 stores the reference image that mode-1
 * results are compared with, and 3 shows the static map. Each mode cancels its own timer, so
 * ImageTimeoutTimer reports no timeout for a finished download.
 */
package za.sollaRex.OpenMobile.Ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import za.sollaRex.OpenMobile.Hotspot.HotspotUtils;
import za.sollaRex.OpenMobile.Util.OmLog;

final class ImageDownloadTask extends AsyncTask<String, Void, Bitmap>
{
	/**
	 * outer reference to the Hotspot detail activity
	 */
	final HotspotDetailActivity activity;

    /**
     * mode
     */
    private int mode = 0;

    public ImageDownloadTask(final HotspotDetailActivity _activity, int _mode)
    {
        activity = _activity;
		mode = _mode;
    }

    protected final Bitmap doInBackground(String... params)
    {
        // Only the first URL argument is used.
        return HotspotUtils.HttpGetImage(params[0]);
    }

    protected final void onPostExecute(Bitmap bitmap)
    {
		// pendingRequests counts only photos that arrived with a bitmap. When it equals
		// photoCount, for example 3 of 3, the photo timer is cancelled; after a null bitmap the
		// timer keeps running until its timeout.
		if (mode == 0 && bitmap != null)
		{
			activity.pendingRequests++;
		}

		if (mode == 0)
		{
			synchronized (this)
			{
				if (bitmap != null)
				{
					activity.photoList.add(bitmap);
					activity.photoProgressBar.setVisibility(View.GONE);
					HotspotDetailActivity.refreshPhotoPager(activity);
				}

				if (activity.pendingRequests == activity.photoCount && activity.photoTimer != null)
				{
					activity.photoTimer.cancel();
					activity.clearPhotoDownloadCountDown();
					OmLog.d("OM.HotspotDetailActivity", "cancel mPhotoDownloadCountDown.");
				}
			}
		}

		if (mode == 1)
		{
			// A street view bitmap identical to the stored no-street-view image counts as no
			// picture and is replaced by the static map query. The same happens when either bitmap
			// is null.
			if (bitmap != null && activity.noStreetViewImage != null && !activity.noStreetViewImage.sameAs(bitmap))
			{
				((ImageView)activity.streetViewRef.get()).setImageBitmap(bitmap);
				activity.photosLoaded = true;
				((ImageView)activity.streetViewRef.get()).setVisibility(View.VISIBLE);
			}
			else
			{
				HotspotDetailActivity.startStaticMapQuery(activity);
				activity.photosLoaded = false;
			}

			if (activity.streetViewTimer != null)
			{
				activity.streetViewTimer.cancel();
				activity.clearStreetViewDownloadCountDown();
				OmLog.d("OM.HotspotDetailActivity", "cancel mStreetViewDownloadCountDown.");
			}
		}

		if (mode == 2)
		{
			// The bitmap is stored even when null, and the mode-1 check then sends every street
			// view result to the static map.
			activity.noStreetViewImage = bitmap;

			if (bitmap != null)
			{
				HotspotUtils.saveImageToInternalMemory(activity.appContext, bitmap, "Temp", "noStreetviewImage.png");
			}

			if (activity.noStreetViewTimer != null)
			{
				activity.noStreetViewTimer.cancel();
				activity.clearNoStreetViewDownloadCountDown();
				OmLog.d("OM.HotspotDetailActivity", "cancel mNoStreetViewDownloadCountDown.");
			}
		}

		if (mode == 3)
		{
			if (bitmap != null)
			{
				((ImageView)activity.emptyStreetViewImageRef.get()).setImageBitmap(bitmap);
			}
			else
			{
				HotspotDetailActivity.showEmptyStreetView(activity);
			}

			activity.emptyStreetViewLayout.setVisibility(View.VISIBLE);

			if (activity.staticMapTimer != null)
			{
				activity.staticMapTimer.cancel();
				activity.clearStaticMapDownloadCountDown();
				OmLog.d("OM.HotspotDetailActivity", "cancel mStaticMapDownloadCountDown.");
			}
		}
    }
}
