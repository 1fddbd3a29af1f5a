/*
 * Reads Android system properties through reflection on the android.os.SystemProperties class,
 * calling its static get(key, default). A reflection failure is printed and the caller's default
 * is returned. printMethod is a debugging aid that logs the public method and field names of a
 * class.
 */
package com.ixsatro.orangecow.tools;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesUtils {

	private static final String TAG = "XXX";

	private static Class<?> createClassObject()
			throws ClassNotFoundException {

		final String className = "android.os.SystemProperties";

		Class<?> classType = Class.forName(className);

		return classType;
	}

	public static String getProperties(String key, String def) {

		String ret = def;

		try {

			Class<?> classType = createClassObject();

			Method getMethod = classType.getMethod("get", new Class<?>[] {
					String.class, String.class });

			// The receiver argument is ignored because get is static. A null def is passed as an
			// empty string, but a failure still returns the original null.
			Object userName = getMethod.invoke(classType, new Object[] { key,
					def == null ? "" : def });
			ret = (String) userName;

		} catch (SecurityException e) {
			e.printStackTrace();

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static void printMethod(Class<?> classType) {

		Log.e(TAG, "--------printMethod-------");
		// getMethods and getFields include inherited public members.
		Method[] methodList = classType.getMethods();

		for (int i = 0; i < methodList.length; i++) {

			Method m = methodList[i];

			Log.e(TAG, m.getName().toString());

		}

		Log.e(TAG, "--------print static var-------");

		Field[] fields = classType.getFields();

		for (int i = 0; i < fields.length; i++) {

			Field f = fields[i];

			Log.e(TAG, f.getName());

		}
	}
}
