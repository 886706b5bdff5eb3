/*
 * Builds a concrete action for an action type from a Bundle of parameters, reading the shared
 * name, scope and synchronous flag first and then any type-specific keys such as the target SSID
 * or notification id.
 */
package za.sollaRex.OpenMobile.eventactions;

import android.os.Bundle;

import za.sollaRex.OpenMobile.Util.StringUtils;

final class ActionFactory {

    static BaseAction create(AccountType type, ActionType action, Bundle params) {
      BaseAction baseAction = null;
      // Missing keys fall back to Bundle defaults, false for the flag and null for strings, so an
      // empty Bundle yields an unnamed, asynchronous action with scope ANY.
      boolean isSynchronous = params.getBoolean("IsSynchronous");
      String name = params.getString("name");
      String scopeStr = params.getString("scope");
      Scope scope;
      // valueOf needs an exact constant name, so a string like "PARTNER" works and any other text
      // throws IllegalArgumentException.
      if (scopeStr != null)
          scope = Scope.valueOf(scopeStr);
      else
          scope = Scope.ANY;

      switch (action) {
        case DoNothing:
          baseAction = new DoNothingAction(name, scope, type, isSynchronous);
          break;
        case ConnectAction:
          baseAction = new ConnectAction(name, scope, type, params.getBoolean(
              "IsSynchronous"),
                  params.getString("ssid"));
          break;
        case DisconnectAction:
          baseAction = new DisconnectAction(name, scope, type, isSynchronous);
          break;
        case NotifyAction:
            String notification = params.getString(
                    "NotificationId");
            // A notify action without a notification id becomes a synchronous no-op, so nothing is
            // posted.
            if (StringUtils.isNullOrEmpty(notification)) {
                baseAction = new DoNothingAction(name, scope,type, true);
            } else {
                baseAction = new EventNotifyAction(name,scope, type,
                    params.getBoolean("IsSynchronous"),
                          params.getString("NotificationId"));
          }
          break;
        case UpdateAction:
          baseAction = new UpdateAction(name, scope, type, isSynchronous);
          break;
        case DeactivateAction:
            baseAction = new DeactivateAction(name, scope, type, isSynchronous);
          break;
          // Uninitialized, or any value not listed, leaves baseAction null, so the caller receives
          // null.
          default: /*Do Nothing*/ break;
      }
      return baseAction;
    }

}
