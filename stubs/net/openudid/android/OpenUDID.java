// Replacement for OpenUDID (stubs/): an id for this install, made once and kept in the app's
// preferences, so it is the same on every later call and after a restart.
package net.openudid.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID
{
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static String s_open_udid = null;

    public static void syncContext(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        s_open_udid = prefs.getString(PREF_KEY, null);
        if (s_open_udid == null)
        {
            s_open_udid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY, s_open_udid).commit();
        }
    }

    public static String getOpenUDIDInContext()
    {
        return s_open_udid;
    }
}
