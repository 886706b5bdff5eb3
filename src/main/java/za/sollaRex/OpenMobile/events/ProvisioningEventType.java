/*
 * Lists four kinds of provisioning event, from scan completion through to provisioning completion.
 */
package za.sollaRex.OpenMobile.events;

public enum ProvisioningEventType {
    ScanCompleted,
    ConnectionStatusUpdate,
    AssessmentUpdate,
    ProvisionCompleted
}
