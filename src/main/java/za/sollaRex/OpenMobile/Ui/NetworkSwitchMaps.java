/*
 * Holds four lookup tables that turn an enum constant's ordinal into a small case number, one
 * table each for RtnAuthResult, ProviderType, ConnectionStatus and ResponseType. Each table is an
 * int array sized to its enum's values() length and filled once in the static initializer when the
 * class loads. Constants named here get numbers counting up from 1 in the order written,
 * restarting at 1 for each table; any ordinal slot not assigned keeps Java's default 0. Each store
 * is guarded so that a constant absent from its enum at run time only leaves its own slot at 0.
 */
package za.sollaRex.OpenMobile.Ui;

import com.evtavia.rtn.RtnAuthResult;

import za.sollaRex.OpenMobile.Ui.notification.ResponseType;
import za.sollaRex.OpenMobile.security.ConnectionStatus;
import za.sollaRex.OpenMobile.security.ProviderType;

final class NetworkSwitchMaps
{

    /**
     * Indexed by RtnAuthResult ordinal and allocated in its field initializer, which runs before
     * the static block, so the first two stores find it ready; AUTH_SUCCESS maps to 1,
     * AUTH_REJECTED to 2, every other result to 0.
     */
    static final int[] $SwitchMap$com$messaging$rtn$AuthStatus = new int[RtnAuthResult.values().length];
    /**
     * Indexed by ProviderType ordinal; allocated in the static block just before its six entries,
     * GIS as 1 through OCR as 6.
     */
    static final int[] $SwitchMap$za$alwaysOn$OpenMobile$connection$LoginMethod;
    /**
     * Indexed by ConnectionStatus ordinal, holding 1 through 30 for the thirty statuses listed,
     * ASSOCIATION_FAILED first and DISCONNECTED last; any other status reads 0.
     */
    static final int[] $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus;
    /**
     * Indexed by ResponseType ordinal; only Accept is assigned (1), so every other response type
     * reads 0.
     */
    static final int[] $SwitchMap$za$alwaysOn$OpenMobile$Ui$notification$ResponseType;

    /**
     * Runs once at class load, top to bottom; each of the three later tables is allocated
     * immediately before its stores, because storing into a still-null array would throw
     * NullPointerException, which these catches do not handle.
     */
    static 
    {
        // Each store sits in its own try, so a NoSuchFieldError for one missing constant is
        // swallowed and the remaining stores still run; one catch around several stores would skip
        // every entry after the first failure.
        try
        {
            // Example: if AUTH_SUCCESS had ordinal 0 and AUTH_REJECTED ordinal 3, the array would
            // read 1, 0, 0, 2 and then zeros.
            $SwitchMap$com$messaging$rtn$AuthStatus[RtnAuthResult.AUTH_SUCCESS.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$com$messaging$rtn$AuthStatus[RtnAuthResult.AUTH_REJECTED.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        $SwitchMap$za$alwaysOn$OpenMobile$connection$LoginMethod = new int[ProviderType.values().length];
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$LoginMethod[ProviderType.GIS.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$LoginMethod[ProviderType.GC.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$LoginMethod[ProviderType.CG.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$LoginMethod[ProviderType.IxviRio.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$LoginMethod[ProviderType.FHIS.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$LoginMethod[ProviderType.OCR.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus = new int[ConnectionStatus.values().length];
        try
        {
            // The stored value is the listing number, not the ordinal: the index is whatever
            // ordinal ASSOCIATION_FAILED has, while the value written is 1.
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.ASSOCIATION_FAILED.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.IP_CONFIG_FAILED.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.WIFI_KEY_INVALID.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.WIFI_KEY_REQUIRED.ordinal()] = 4;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CONNECTION_CANCELLED.ordinal()] = 5;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.NOT_IPASS_NETWORK.ordinal()] = 6;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.SERVICE_OUTAGE.ordinal()] = 7;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.SERVICE_OUTAGE_ABORT_ATTEMPT.ordinal()] = 8;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CONNECTION_FAILED.ordinal()] = 9;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CERTIFICATE_EXPIRED.ordinal()] = 10;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CONNECTING.ordinal()] = 11;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.LINK_CONNECTING.ordinal()] = 12;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.AUTHENTICATING.ordinal()] = 13;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CHECKING_CONNECTVITY.ordinal()] = 14;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.OBTAINING_IP.ordinal()] = 15;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.RECEIVED_IP.ordinal()] = 16;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.LOGGING_IN.ordinal()] = 17;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CAPTCHA_PENDING.ordinal()] = 18;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CAPTCHA_SUCCESS.ordinal()] = 19;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CAPTCHA_GATEWAY_REJECTED.ordinal()] = 20;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CAPTCHA_FAILED.ordinal()] = 21;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // A lookup with CONNECTED.ordinal() yields 22 wherever CONNECTED is declared in
            // ConnectionStatus.
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CONNECTED.ordinal()] = 22;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.LINK_LOCAL.ordinal()] = 23;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.AMION_FAILED.ordinal()] = 24;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.CONNECTED_WALLED.ordinal()] = 25;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.LOGIN_FAILED.ordinal()] = 26;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.LOGGING_OUT.ordinal()] = 27;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.LOGOUT_COMPLETED.ordinal()] = 28;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.DISCONNECTING.ordinal()] = 29;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            // DISCONNECTED is the last status listed and takes the highest number, 30.
            $SwitchMap$za$alwaysOn$OpenMobile$connection$ConnectionStatus[ConnectionStatus.DISCONNECTED.ordinal()] = 30;
        }
        catch(NoSuchFieldError ignored) { }
        // Sized from ResponseType.values(), so every ordinal of that enum is in range even though
        // only one slot is filled.
        $SwitchMap$za$alwaysOn$OpenMobile$Ui$notification$ResponseType = new int[ResponseType.values().length];
        try
        {
            $SwitchMap$za$alwaysOn$OpenMobile$Ui$notification$ResponseType[ResponseType.Accept.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
    }
}
