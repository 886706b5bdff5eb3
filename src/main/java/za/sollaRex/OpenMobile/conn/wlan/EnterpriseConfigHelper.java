/*
 * Uses reflection to write enterprise (EAP) wifi settings into a WifiConfiguration through the
 * platform's nested EnterpriseField type. The private constructor runs once through the lazy
 * singleton. It binds eight known names to public fields of WifiConfiguration and marks the helper
 * available only if every name was bound. It then looks up setValue on the nested class.
 * setEnterpriseField finds the bound field by name, reads its EnterpriseField object from the
 * given configuration and calls setValue on it. Setup errors are printed rather than thrown.
 */
package za.sollaRex.OpenMobile.conn.wlan;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class EnterpriseConfigHelper
{
   /**
    * The first call creates the shared instance and later calls return it, so the reflection
    * lookups in the constructor run once.
    */
   public static EnterpriseConfigHelper getInstance()
   {
      if (instance == null)
      {
         instance = new EnterpriseConfigHelper();
      }
      return instance;
   }

   private EnterpriseConfigHelper()
   {
      available = false;
      enterpriseFieldClassName = "android.net.wifi.WifiConfiguration$EnterpriseField";
      // These strings must equal WifiConfiguration field names exactly; a name with no match keeps
      // a null field.
      fields = (new ReflectedField[] {
            new ReflectedField(this, "eap"), new ReflectedField(this, "phase2"), new ReflectedField(this, "identity"), new ReflectedField(this, "anonymous_identity"), new ReflectedField(this, "ca_cert"), new ReflectedField(this, "client_cert"), new ReflectedField(this, "password"), new ReflectedField(this, "private_key")
         });
      try
      {
         // bind each known enterprise field name to the matching public field of WifiConfiguration
         Field wifiFields[] = WifiConfiguration.class.getFields();
         int i = wifiFields.length;
         for (int j = 0; j < i; j++)
         {
            Field field = wifiFields[j];
            ReflectedField candidates[] = fields;
            int l = candidates.length;
            // The inner break stops at the first candidate with this name, so a name listed twice
            // would bind only its first entry.
            for (int i1 = 0; i1 < l; i1++)
            {
               ReflectedField candidate = candidates[i1];
               if (field.getName().equals(candidate.name))
               {
                  candidate.field = field;
                  break;
               }
            }

         }

         // Starts true and is cleared if any name was left unbound; for example, seven matches out
         // of eight end as false.
         available = true;
         ReflectedField boundFields[] = fields;
         int k = boundFields.length;
         for (int j1 = 0; j1 < k; j1++)
         {
            ReflectedField boundField = boundFields[j1];
            if (boundField.field == null)
            {
               available = false;
            }
         }

         // If the nested class is absent, ClassNotFoundException skips this lookup and is caught
         // below.
         Method methods[] = Class.forName(enterpriseFieldClassName).getMethods();
         int l1 = methods.length;
         for (int i2 = 0; i2 < l1; i2++)
         {
            Method method = methods[i2];
            // The first public method named setValue is taken and the constructor returns at once,
            // without comparing parameter types.
            if (method.getName().equals("setValue"))
            {
               setValueMethod = method;
               return;
            }
         }
      }
      catch (ClassNotFoundException classnotfoundexception)
      {
         classnotfoundexception.printStackTrace();
      }
      catch (IllegalArgumentException illegalargumentexception)
      {
         illegalargumentexception.printStackTrace();
      }
   }

   /**
    * Returns false when the name matches none of the eight, when its field was not bound, or when
    * reflection throws. For example, "password" reads the password object from the configuration
    * and passes value to its setValue.
    */
   final boolean setEnterpriseField(String fieldName, String value, WifiConfiguration wificonfiguration)
   {
      Field field = null;
      ReflectedField candidates[] = fields;
      int i = candidates.length;
      for (int j = 0; j < i; j++)
      {
         ReflectedField candidate = candidates[j];
         if (fieldName.equals(candidate.name))
         {
            field = candidate.field;
            break;
         }
      }
      if (field != null)
      {
         try
         {
            Object obj = field.get(wificonfiguration);
            // The value goes onto the object the configuration already holds, so the field itself
            // is never reassigned.
            setValueMethod.invoke(obj, value);
            return true;
         }
         catch (IllegalArgumentException illegalargumentexception)
         {
            illegalargumentexception.printStackTrace();
            return false;
         }
         catch (IllegalAccessException illegalaccessexception)
         {
            illegalaccessexception.printStackTrace();
            return false;
         }
         catch (InvocationTargetException invocationtargetexception)
         {
            // Falls through to the final return false.
            invocationtargetexception.printStackTrace();
         }
      }
      return false;
   }

   private static EnterpriseConfigHelper instance;
   private boolean available;
   private ReflectedField fields[];
   private final String enterpriseFieldClassName;
   private Method setValueMethod;

}
