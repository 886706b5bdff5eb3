/*
 * Row showing the connected network's icon, name, a status line and a signal icon. Click handling
 * is done by hand: setOnClickListener keeps the listener in this class instead of passing it to
 * View, and onTouchEvent calls it.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;

public class ConnectedNetworkView extends RelativeLayout {

    private ImageView networkIcon;
    private TextView networkName;
    private TextView connectedSince;
    private ImageView signalIcon;

    private OnClickListener clickListener;

    public ConnectedNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.connected_network_view, this);
        setClickable(true);

        networkIcon = (ImageView) findViewById(R.id.network_icon);
        networkName = (TextView) findViewById(R.id.network_name);
        connectedSince = (TextView) findViewById(R.id.connected_since);
        signalIcon = (ImageView) findViewById(R.id.wifi_connected_signal);

        signalIcon.setImageResource(R.drawable.wifi_connected_signal);
        // The signal drawable starts with an empty state set; setSignalLevel afterwards changes
        // only its level.
        signalIcon.setImageState(new int[0], true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // The listener fires on every finger lift, even one outside the view, and the event
            // still goes on to the base class.
            case MotionEvent.ACTION_UP: {
                if ((clickListener != null)) {
                    clickListener.onClick(this);
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setConnectedSince(String s) {
        connectedSince.setText(s);
    }

    public void setNetworkIcon(Bitmap bmp) {
        networkIcon.setImageBitmap(bmp);
    }

    public void setNetworkName(String networkNameString) {
        this.networkName.setText(networkNameString);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setSignalLevel(int level) {
        signalIcon.setImageLevel(level);
    }

    /**
     * Writes the same TextView as setConnectedSince, so whichever of the two runs last is what
     * shows.
     */
    public void setStatus(String s) {
        connectedSince.setText(s);
    }
}
