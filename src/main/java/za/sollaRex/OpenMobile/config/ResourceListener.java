/*
 * Callback that receives one resource per call as id, type and value.
 */
package za.sollaRex.OpenMobile.config;

import za.sollaRex.OpenMobile.Ui.notification.ResourceType;

public abstract interface ResourceListener
{
  public abstract void addResource(String id, ResourceType type, String value);
}
