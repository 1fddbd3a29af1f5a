/*
 * Turns a bean into a string map by calling each public getter found by reflection, inherited ones
 * included, and keying each result by the getter name without "get" and with its first letter
 * lowered, so getUserName becomes userName. Null results and getClass are left out. A getter that
 * throws, such as one needing arguments, is logged and skipped, and a null model yields an empty
 * map.
 */
package com.ixsatro.orangecow.tools;

import com.ZaldaTo.common.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ModelUtils
{

    public static <T> Map<String, String> getValue(T model)
    {
        Map<String, String> map = new HashMap<String, String>();
        try
        {
            Class<?> clazz = Class.forName(model.getClass().getName());

            Method[] methods = clazz.getMethods();
            for (int i = 0; i < methods.length; i++)
            {
                String method = methods[i].getName();
                if (!method.startsWith("get")) continue;
                try
                {
                    Object rtnObj = methods[i].invoke(model);
                    if (rtnObj != null)
                    {
                        String v = method.substring(3);
                        String value = v.substring(0, 1).toLowerCase() + v.substring(1);
                        if (!"class".equals(value))
                        {
                            map.put(value, String.valueOf(rtnObj));
                        }
                    }
                } catch (Exception ee)
                {
                    LogUtils.w("error:" + method);
                }
            }

        } catch (Exception e)
        {
            LogUtils.w(LogUtils.getStackTraceString(e));
        }
        return map;
    }

}
