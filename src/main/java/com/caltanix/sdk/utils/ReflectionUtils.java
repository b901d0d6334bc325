/*
 * Reaches a module's singleton by class name at run time, so a module that is absent fails only at
 * the call.
 */
package com.caltanix.sdk.utils;

public class ReflectionUtils {
    /**
     * Calls the method on the instance that the class's static getInstance() returns, so that an
     * optional module is reached without a compile-time link.
     */
    public static Object invokeInstanceMethod(String className, String methodName, Class<?>[] types, Object[] args)
            throws Exception {
        // An absent class throws ClassNotFoundException; getMethod finds only public methods, and
        // an exception thrown inside the call comes back wrapped in InvocationTargetException.
        Class<?> clazz = Class.forName(className);
        Object instance = clazz.getMethod("getInstance").invoke(null);
        return clazz.getMethod(methodName, types).invoke(instance, args);
    }
}
