/*
 * Returns display text, from a string resource id or given directly, and passes it through
 * ArabicUtilities.reshape only when the default shared preference under key_fasriSupport parses to
 * 2.
 */
package renraria.net.marasitebyan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import renraria.net.marasitebyan.R;

public class TextEditor {


    public static String getStringForReshape(Context context , int id)
    {
     String str_text=context.getString(id);

        SharedPreferences FarsiShare = PreferenceManager.getDefaultSharedPreferences(context);
        // The setting is stored as a string. If it is missing it defaults to "1", leaving the text
        // unchanged. A non-numeric value makes parseInt throw NumberFormatException.
        if (Integer.parseInt(FarsiShare.getString(context.getString(R.string.key_fasriSupport), "1")) == 2)
        {
            str_text=ArabicUtilities.reshape(str_text);

        }
        return str_text;

    }

    public static String getStringForReshape(Context context , String text) {
        String str_text = text;

        SharedPreferences FarsiShare = PreferenceManager.getDefaultSharedPreferences(context);
        // Same check as the resource-id overload; any other value returns text as given.
        if (Integer.parseInt(FarsiShare.getString(context.getString(R.string.key_fasriSupport), "1")) == 2) {
             str_text = ArabicUtilities.reshape(text);

        }
        return str_text;

    }



}
