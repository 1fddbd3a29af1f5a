/*
 * Loads a properties file once and caches it in a static field, and each later getProperties call
 * returns that same object, even for a different file name. A file that can't be read is logged,
 * and an empty Properties is cached instead.
 */
package com.ixsatro.orangecow.tools;

import com.ZaldaTo.common.utils.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil
{

    private static Properties mProp = null;

    public static Properties getProperties(final String propertiesFile)
    {
        if (mProp != null)
        {
            return mProp;
        }

        Properties p = new Properties();
        InputStream inputStream = null;

        try
        {
            inputStream = new FileInputStream(propertiesFile);
            p.load(inputStream);
        } catch (Exception e)
        {
            LogUtils.w("getProperties[" + propertiesFile + "]" + " failed. " + e.getMessage());
        } finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (IOException e)
                {
                }
            }
        }
        mProp = p;
        return mProp;
    }

    public static String get(Properties props, String field, String defVal)
    {
        // A null or empty Properties returns defVal without a lookup, and a missing key also
        // yields defVal.
        return (props != null && !props.isEmpty()) ? props.getProperty(field, defVal) : defVal;
    }
}
