/*
 * A frame layout that shows a network icon with an optional overlay image. Once bound to a Wi-Fi
 * network, a click opens a centered popup with the network's SSID, its annotation, a message that
 * depends on confidence, and connect and dismiss buttons. setNetworkIcon must run first: it stores
 * the network, its confidence and its bitmap, which onClick reads, and it registers the click
 * handler. The listeners and the popup window are static, so all instances share one popup and one
 * pair of listeners. A Wi-Fi state subscriber is registered with the event center when the class
 * loads.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.roboto.RobotoButtonView;
import za.sollaRex.OpenMobile.Ui.roboto.RobotoTextView;
import za.sollaRex.OpenMobile.Util.OmLog;
import za.sollaRex.OpenMobile.conn.wlan.WifiNetwork;
import za.sollaRex.OpenMobile.security.NetworkType;
import za.sollaRex.OpenMobile.events.wifi.OMWiFiStateChangeEvent;
import za.sollaRex.OpenMobile.services.ServiceLocator;

/**
 * Custom FrameLayout showing a network icon with an overlay; clicking it
 * opens a popup with the network details.
 */
public class NetworkFrameLayout extends FrameLayout implements View.OnClickListener
{
    static String TAG = "OM." + NetworkFrameLayout.class.getSimpleName();

    /**
     * Shared by every instance, so setting it replaces the listener for all layouts at once.
     */
    static NetworkImageClickListener networkImageClickListener;
    static PopUpConnectClickListener popUpConnectListener;
    /**
     * Replaced on every click, so dismissPopup acts only on the most recently opened popup.
     */
    static PopupWindow popupWindow;

    WifiNetwork network;

    /**
     * Copied from the network in setNetworkIcon. A value of 4 or more selects the high-confidence
     * look, and anything lower selects the low-confidence icon with the network bitmap as overlay.
     */
    private int confidence;
    private Bitmap networkBitmap;
    private Drawable backgroundDrawable;
    private ImageView iconView;
    private ImageView overlayView;

    /**
     * A static initializer runs once per class load, so the subscriber is registered once no
     * matter how many layouts are created.
     */
    static
    {
        ServiceLocator.getEventCenter().subscribe(OMWiFiStateChangeEvent.class, new WifiStateSubscriber());
    }

    public NetworkFrameLayout(Context context)
    {
        this(context, null);
    }

    public NetworkFrameLayout(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public NetworkFrameLayout(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        // With this layout as root, inflate attaches the inflated children to it and returns the
        // root, so both lookups search this layout's own children.
        View iconLayout = inflate(getContext(), R.layout.network_icon, this);
        if (iconLayout != null)
        {
            iconView = (ImageView) iconLayout.findViewById(R.id.icon1);
            overlayView = (ImageView) iconLayout.findViewById(R.id.icon_overlay);
        }
        // Kept in a field so that setNetworkIcon can restore the selector after setImageBitmap has
        // cleared the background.
        backgroundDrawable = getResources().getDrawable(R.drawable.network_image_background_selector);

        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * The popup is dismissed only if it exists and is showing. The listener is notified of the
     * dismissal even when no popup was open.
     */
    static void dismissPopup()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            OmLog.i(TAG, "dismiss popup");
            popupWindow.dismiss();
        }
        if (networkImageClickListener != null)
        {
            networkImageClickListener.onNetworkImageDismiss();
        }
    }

    public static void setNetworkImageClickListener(NetworkImageClickListener networkImageClickListener)
    {
        NetworkFrameLayout.networkImageClickListener = networkImageClickListener;
    }

    public static void setPopUpConnectClickListener(PopUpConnectClickListener popUpConnectListener) {
        NetworkFrameLayout.popUpConnectListener = popUpConnectListener;
    }

    @Override
    public void onClick(View v)
    {
        OmLog.i(TAG, "clicked on confidence ", Integer.valueOf(confidence), "network");
        if (networkImageClickListener != null)
        {
            networkImageClickListener.onNetworkImageClick();
        }

        // Any exception during inflation or setup is logged and swallowed, so a failed click shows
        // no popup instead of crashing.
        try
        {
            // A null root keeps the popup content detached from this layout so that the
            // PopupWindow can host it.
            View popupView = inflate(getContext(), R.layout.network_popup, null);
            FrameLayout networkLayout = (FrameLayout) popupView.findViewById(R.id.network_icon);
            // If the popup layout lacks the network_icon frame, nothing is shown.
            if (networkLayout != null)
            {
                RobotoTextView ssidView = (RobotoTextView) popupView.findViewById(R.id.text1);
                String ssid = network.getSSID();
                if (ssid != null)
                {
                    ssidView.setText(ssid);
                }

                RobotoTextView annotationView = (RobotoTextView) popupView.findViewById(R.id.text2);
                String annotation = network.getAnnotation();
                if (annotation != null)
                {
                    annotationView.setText(annotation);
                }

                ImageView icon = (ImageView)networkLayout.findViewById(R.id.icon1);
                ImageView overlay = (ImageView)networkLayout.findViewById(R.id.icon_overlay);

                String networkName = getResources().getString(R.string.entity_name);
                String popupText;
                // This mirrors setNetworkIcon. For example, confidence 5 shows the network bitmap
                // as the main icon with an empty overlay, while confidence 2 shows the
                // low-confidence drawable with the network bitmap on top.
                if (confidence >= 4)
                {
                    if (icon != null)
                    {
                        icon.setImageBitmap(networkBitmap);
                    }
                    if (overlay != null)
                    {
                        overlay.setImageBitmap(null);
                    }

                    popupText = String.format(getResources().getString(R.string.nl_high_confidence_popup_msg), networkName);
                }
                else
                {
                    if (icon != null)
                    {
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_ipassnetwork_low_confidence));
                    }
                    if (overlay != null)
                    {
                        overlay.setImageBitmap(networkBitmap);
                    }

                    popupText = String.format(getResources().getString(R.string.nl_low_confidence_popup_msg), networkName);
                }

                RobotoTextView popup = (RobotoTextView) popupView.findViewById(R.id.tv_popup);
                if (popup != null)
                {
                    popup.setText(popupText);
                }

                RobotoButtonView connectButton = (RobotoButtonView) popupView.findViewById(R.id.btnConnect);
                connectButton.setOnClickListener(new ConnectClickListener(this));

                RobotoButtonView dismisButton = (RobotoButtonView) popupView.findViewById(R.id.btnDismiss);
                dismisButton.setOnClickListener(new DismissClickListener(this));

                // Here -2 equals LayoutParams.WRAP_CONTENT for both width and height, and true
                // makes the window focusable so its buttons can receive input.
                popupWindow = new PopupWindow(popupView, -2, -2, true);
                popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(false);
                // The popup is centered in the window that holds this view, with no offset.
                popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            }
        }
        catch (Exception e)
        {
            OmLog.e(TAG, "Exception:", e.getMessage());
        }
    }

    /**
     * The icon is always replaced. For MDS, the overlay is cleared only when overlayIcon is null,
     * so a non-null overlayIcon leaves the current overlay unchanged. For WIFI, the overlay is set
     * to overlayIcon, including null. Other types leave the overlay as it is. Background and
     * clickability are not touched.
     */
    public void setConnectedNetworkIcon(Drawable networkIcon, Bitmap overlayIcon, NetworkType connType)
    {
        iconView.setImageDrawable(networkIcon);
        switch (connType)
        {
        case MDS:
            if (overlayIcon == null)
            {
                overlayView.setImageBitmap(null);
            }
            break;
        case WIFI:
            overlayView.setImageBitmap(overlayIcon);
            break;
        default:
            break;
        }
    }

    /**
     * This is for a plain image rather than a network. It removes the selector background and
     * makes the view non-clickable, so touches stop reaching onClick until setNetworkIcon
     * registers the listener again.
     */
    public void setImageBitmap(Bitmap bitmap)
    {
        iconView.setImageBitmap(bitmap);
        overlayView.setImageBitmap(null);
        setBackgroundDrawable(null);
        setClickable(false);
    }

    /**
     * Unlike setImageBitmap, this keeps the current background and clickable state.
     */
    public void setImageDrawable(Drawable drawable)
    {
        iconView.setImageDrawable(drawable);
        overlayView.setImageBitmap(null);
    }

    /**
     * A null entity is ignored, so the previous network, confidence and images stay as they were.
     */
    public void setNetworkIcon(WifiNetwork entity, Bitmap networkIcon)
    {
        if (entity != null)
        {
            network = entity;
            confidence = entity.getConfidence();
            networkBitmap = networkIcon;
            setBackgroundDrawable(backgroundDrawable);
            // Registering a click listener also makes the view clickable again, which undoes
            // setImageBitmap's setClickable(false).
            setOnClickListener(this);
            if (confidence >= 4)
            {
                iconView.setImageBitmap(networkIcon);
                overlayView.setImageBitmap(null);
            }
            else
            {
                Drawable lowConfidenceIcon = getResources().getDrawable(R.drawable.icon_ipassnetwork_low_confidence);
                // The comparison is by reference, so the drawable is set only when the current one
                // is not that same object.
                if (iconView.getDrawable() != lowConfidenceIcon)
                {
                    iconView.setImageDrawable(lowConfidenceIcon);
                }
                overlayView.setImageBitmap(networkIcon);
            }
        }
    }
}
