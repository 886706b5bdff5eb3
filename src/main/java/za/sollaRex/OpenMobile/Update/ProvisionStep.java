package za.sollaRex.OpenMobile.Update;

// Steps in the provisioning flow.
public enum ProvisionStep {

    NONE,                         // No provisioning in progress
    REQUEST_AUTHORIZED,
    JOB_REQUEST_SUCESS,
    DOWNLOADED_RESOURCES,         // Downloaded configuration resources
    CERTIFICATE_INSTALL_PENDING,
    ACCURIS_REGISTRATION,
    PROVISION_COMPLETED           // Provisioning has been completed
}
