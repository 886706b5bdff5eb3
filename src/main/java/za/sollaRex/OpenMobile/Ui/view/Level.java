/*
 * Three ordered grades: high, average and low.
 */
package za.sollaRex.OpenMobile.Ui.view;

public enum Level
{
    HIGH,
    AVERAGE,
    LOW;
}
