/*
 * Reflection helpers that look up a declared method by name and parameter types, make it
 * accessible, log the call and invoke it.
 */
package com.garvotor.outsdk.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodUtil {

    private static final String TAG = "MethodUtil";

    /**
     * Uses getDeclaredMethod on the object's runtime class only, so a method declared only in a
     * superclass is not found and causes NoSuchMethodException. Exceptions thrown by the target
     * method arrive wrapped in InvocationTargetException.
     */
    public static Object objectCall(Object obj, String methodName, Class<?>[] arrayClass, Object[] arrayObject)
            throws ClassNotFoundException, SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Class<?> cls = obj.getClass();
        Method method = cls.getDeclaredMethod(methodName, arrayClass);
        method.setAccessible(true);

        LogUtil.d(TAG, "objectCall=" + cls.getName() + "->" + methodName
                + " CALLED");
        return method.invoke(obj, arrayObject);
    }

    public static Object classCall(Class<?> cls, String methodName, Class<?>[] arrayClass, Object[] arrayObject)
            throws ClassNotFoundException, SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Method method = cls.getDeclaredMethod(methodName, arrayClass);
        method.setAccessible(true);

        LogUtil.d(TAG, "classCall=" + cls.getName() + "->" + methodName + " CALLED");
        // The class object is passed as the receiver, and for a static method the receiver is
        // ignored.
        return method.invoke(cls, arrayObject);
    }

}
