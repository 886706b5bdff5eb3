/*
 * Begin and end phases of starting and stopping SQM.
 */
package za.sollaRex.OpenMobile.sqm;

public enum SqmState
{
	SQM_START_BEGIN, SQM_START_END, SQM_STOP_BEGIN, SQM_STOP_END
}
