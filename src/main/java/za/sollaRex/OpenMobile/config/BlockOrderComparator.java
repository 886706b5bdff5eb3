/*
 * Orders MatchRule objects ascending by getOrder(), so sorting with it puts lower order values
 * first.
 */
package za.sollaRex.OpenMobile.config;

import java.util.Comparator;

import za.sollaRex.OpenMobile.network.status.MatchRule;

final class BlockOrderComparator implements Comparator<MatchRule>
{
    public final int compare(MatchRule b1, MatchRule b2) {
        // Equal orders return 0; orders 3 and 5 give -1.
        int val = 0;

        if (b1.getOrder() > b2.getOrder()) {
            val = 1;
        } else if (b1.getOrder() < b2.getOrder()) {
            val = -1;
        }

        return val;
    }
}
