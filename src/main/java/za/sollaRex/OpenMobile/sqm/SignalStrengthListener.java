/*
 * Receives Android signal-strength callbacks and passes each new reading to the mdsCounters of the
 * connection helper given at construction.
 */
package za.sollaRex.OpenMobile.sqm;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalStrengthListener
         extends PhoneStateListener {
   final SqmConnectionHelper connectionHelper;

   SignalStrengthListener(SqmConnectionHelper sqmConnectionHelper) {
      connectionHelper = sqmConnectionHelper;
   }

   @Override
   public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
      super.onSignalStrengthsChanged(signalStrength);
      // GSM reports an ASU level, which goes to setSignalLevel; any other network's reading is
      // taken as CDMA dBm and goes to setSignalStrength.
      if (signalStrength.isGsm()) {
         connectionHelper.mdsCounters.setSignalLevel(signalStrength.getGsmSignalStrength());
      } else {
         connectionHelper.mdsCounters.setSignalStrength(signalStrength.getCdmaDbm());
      }

   }
}
