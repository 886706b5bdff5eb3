package za.sollaRex.OpenMobile.Util;

public enum LogSendState {
    /** Busy state */
    LOG_BUSY, 
    /** Idle state */
    LOG_IDLE, 
    /** Sent email state */
    LOG_SENT

}
