/*
 * Returns the country code of the device's first system locale, possibly empty.
 */
package tools;

import android.content.res.Resources;

/**
 * 获取用户的国家
 */

public class countryUtils {
    public static  String Country()
    {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
    }
}
