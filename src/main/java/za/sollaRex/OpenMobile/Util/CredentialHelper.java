/*
 * Checks whether login details are complete and builds an NAI string from stored user preferences.
 * Both areCredentialsSet overloads read username, password, domain and prefix, from UserPrefs or
 * from a Credentials object, and pass them to one private completeness check. That check asks the
 * account configuration whether a domain typed into the username may stand in for a separate
 * domain. getFormattedNai combines the configured auth format with the stored prefix, username and
 * domain.
 */
package za.sollaRex.OpenMobile.Util;

import android.content.Context;

import za.sollaRex.OpenMobile.config.AccountConfigParser;
import za.sollaRex.OpenMobile.config.Config;
import za.sollaRex.OpenMobile.config.UserPrefs;
import za.sollaRex.OpenMobile.conn.Credentials;

public final class CredentialHelper {

  /**
   * True only with a non-empty username and password, plus at least one of these: a domain after
   * '@' in the username, a non-empty domain, or a non-empty prefix.
   */
  private static boolean hasCompleteCredentials(String username, String password, String domain, String prefix) {

    AccountConfigParser accountConfig = Config.getInstance(App.getContext()).getAccounts();
    // Each cb flag holds the isNullOrEmpty result, so it is true when its field is missing; the
    // return expression negates them.
    boolean cbUsernameNotEmpty = StringUtils.isNullOrEmpty(username);
    boolean cbPasswordNotEmpty = StringUtils.isNullOrEmpty(password);
    boolean cbDomainNotEmpty = StringUtils.isNullOrEmpty(domain);
    boolean cbCustomerPrefixNotEmpty = StringUtils.isNullOrEmpty(prefix);
    // An '@' domain inside the username counts only when the account config has no domain
    // configured.
    boolean cbDomainPresent = !accountConfig.isDomainConfigured() && isDomainPresent(username);

      return (! StringUtils.isNullOrEmpty(username)) && (! cbUsernameNotEmpty)
              && (! cbPasswordNotEmpty)
              && (cbDomainPresent || (! cbDomainNotEmpty) || (! cbCustomerPrefixNotEmpty));
  }

  public static boolean areCredentialsSet(Context context) {

    UserPrefs userPrefs = UserPrefs.getInstance(context);
    return hasCompleteCredentials(userPrefs.getUserName(), userPrefs.getPassword(), userPrefs.getDomain(), userPrefs.getPrefix());
  }

  public static boolean areCredentialsSet(Credentials creds) {
    // A null Credentials object counts as not set.
    if (null == creds) {
      return false;
    }
    return hasCompleteCredentials(creds.getUsername(), creds.getPassword(), creds.getDomain(), creds.getCustomerPrefix());
  }

    /**
     * Build a NAI from the stored user data
     *
     * @param context - Application context for storage of config data
     * @return - An authentication ID or '' if no user name is stored
     */
    public static String getFormattedNai(Context context) {

        String retval = "";
        UserPrefs userPrefs = UserPrefs.getInstance(context);
        Config config = Config.getInstance(context);
        AccountConfigParser accountConfig = config.getAccounts();
        NaiAuthBuilder authBuilder = new NaiAuthBuilder();

        authBuilder.setAuthFormat(accountConfig.getAuthFormat());

        // Empty fields are never passed to the builder.
        if (!StringUtils.isNullOrEmpty(userPrefs.getPrefix())) {
            authBuilder.setCustomerPrefix(userPrefs.getPrefix());
        }

        String username = userPrefs.getUserName();
        if (! StringUtils.isNullOrEmpty(username)) {
            authBuilder.setUserName(userPrefs.getUserName());
        }
        if (!StringUtils.isNullOrEmpty(userPrefs.getDomain()))
            authBuilder.setDomain(userPrefs.getDomain());

        // Without a username the result stays "", so the builder's output is not used.
        if (! StringUtils.isNullOrEmpty(username)) {
            retval = authBuilder.naiString();
        }

        // strip a trailing '@' left when no domain is set
        if (retval.endsWith("@")) {
            StringBuffer strippedNai = new StringBuffer(retval);
            strippedNai.deleteCharAt(strippedNai.length() - 1);
            return strippedNai.toString();
        }

        return retval;
    }

    public static boolean isDomainConfigured(Context context) {

        Config config = Config.getInstance(context);
        return config.getAccounts().isDomainConfigured();
    }

    /**
     * split drops trailing empty strings, so "bob@" gives ["bob"] and false, "bob" gives false,
     * and "bob@corp" gives ["bob","corp"] and true.
     */
    public static boolean isDomainPresent(final String username) {

        boolean domainPresent = true;
        String[] tokens = username.split("@");
        if (tokens == null || tokens.length <= 1 ||tokens[1].length() <= 0)
            domainPresent = false;

        return domainPresent;
    }
}
