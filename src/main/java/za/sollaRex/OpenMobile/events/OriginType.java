package za.sollaRex.OpenMobile.events;

/**
 *  enum OriginType
 *  Defines the source of the data
 */


public enum OriginType {
    /**
     * Only these two origins exist, so every value is either OS or APP.
     */
    OS,     //Data originates from the operating system
    APP     //Data originates from application
}
