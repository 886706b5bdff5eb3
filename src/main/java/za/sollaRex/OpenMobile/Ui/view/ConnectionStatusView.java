/*
 * Status panel with a state icon, status text, a signal-strength line and an area that shows
 * either connection details or an action message. showAction and showConnectionInfo switch between
 * those two modes. showNetworkStatus picks the icon for a ConnectionState and may clear the signal
 * line, which showSignalQuality fills in. Clicks reach a listener kept in this class through
 * onTouchEvent, because setOnClickListener is overridden and never calls View's version.
 */
package za.sollaRex.OpenMobile.Ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import za.sollaRex.OpenMobile.R;
import za.sollaRex.OpenMobile.Ui.roboto.RobotoTextView;

public class ConnectionStatusView extends LinearLayout {

    private ImageView statusIcon;
    private TextView statusText;
    private LinearLayout detailsLayout;
    private ImageView networkIcon;
    private TextView networkNameText;
    private TextView connectedSinceText;
    private TextView actionText;

    private OnClickListener clickListener;

    private RobotoTextView signalStrengthText;

    public ConnectionStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.connection_status_view, this);
        setClickable(true);
        
        statusIcon = (ImageView) findViewById(R.id.network_status_icon);
        networkIcon = (ImageView) findViewById(R.id.network_icon);
        statusText = (TextView) findViewById(R.id.status);
        detailsLayout = (LinearLayout) findViewById(R.id.details);
        networkNameText = (TextView) findViewById(R.id.network_name);
        connectedSinceText = (TextView) findViewById(R.id.connected_since);
        actionText = (TextView) findViewById(R.id.action);
        signalStrengthText = (RobotoTextView) findViewById(R.id.text_signal_strength);

    }
    
    private void clearSignalStrength() {
    	signalStrengthText.setText("");
    }
    
	private void setSignalIndicator(Level level) {
		// Starting from the "good" text means a null level or any level other than the three
		// tested still gets a word.
		String level_str = getResources().getString(R.string.good);

		String strengthLabel = getResources().getString(R.string.signal_strength_lbl);
		if (level == Level.HIGH)
			level_str = getResources().getString(R.string.excellent);
		else if (level == Level.AVERAGE)
			level_str = getResources().getString(R.string.good);
		else if (level == Level.LOW)
			level_str = getResources().getString(R.string.poor);

		// The line is the label, then a colon and space, then the level word.
		String signal_strength = strengthLabel.concat(": ").concat(level_str);
		signalStrengthText.setText(signal_strength);

		return;
	}


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Every ACTION_UP calls the stored listener before the event goes to the base class.
            case MotionEvent.ACTION_UP: {
                if (clickListener != null) {
                    clickListener.onClick(this); 
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setStatus(String s) {
        statusText.setText(s);
    }

    public void showAction(String text) {
        // Details are removed from the layout with GONE here, while showConnectionInfo hides the
        // action text with INVISIBLE, which keeps its space.
        detailsLayout.setVisibility(View.GONE);
        actionText.setVisibility(View.VISIBLE);
        actionText.setText(text);
    }

    public void showConnectionInfo(Bitmap bmp, String name, String connectedSince) {
        networkIcon.setImageBitmap(bmp);
        networkNameText.setText(name);
        connectedSinceText.setText(connectedSince);
        detailsLayout.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.INVISIBLE);
    }

	public void showNetworkStatus(ConnectionState connectionState, String networkType) {
		/* What status to show on the network icon? */
		if (ConnectionState.ONLINE == connectionState) {
			statusIcon.setImageResource(R.drawable.icon_connected);
			if (networkType == "mobile") {
				clearSignalStrength();
			}
		} else if (ConnectionState.OFFLINE == connectionState) {
			statusIcon.setImageResource(R.drawable.icon_x_gray);
			clearSignalStrength();
		} else if (ConnectionState.ONLINE_NOT_AUTHENTICATED == connectionState) {
			statusIcon.setImageResource(R.drawable.icon_attention);
		} else if (ConnectionState.CONNECTING == connectionState) {
			statusIcon.setImageResource(R.drawable.icon_connecting);
		}
	}

	public void showSignalQuality(Level level) {
		setSignalIndicator(level);
	}


}
