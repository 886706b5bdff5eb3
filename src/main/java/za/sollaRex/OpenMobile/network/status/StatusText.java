/*
 * Package-private names that ConnectionReport.getINRConnStatus returns through toString.
 */
package za.sollaRex.OpenMobile.network.status;

enum StatusText
{
	connecting, loggingin;
}
