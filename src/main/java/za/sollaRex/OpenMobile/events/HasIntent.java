/*
 * Lets a type expose an Android Intent through a single getter.
 */
package za.sollaRex.OpenMobile.events;

import android.content.Intent;

public interface HasIntent {
    Intent getIntent();
}
