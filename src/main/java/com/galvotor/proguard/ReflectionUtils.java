/*
 * Wraps reflection so that failures come back as null: a public method that is not found, or any
 * exception from invoke, including one thrown by the called method.
 */
package com.galvotor.proguard;

import java.lang.reflect.Method;

public final class ReflectionUtils {
  public static Method findMethod(Class<?> cls, String methodName, Class<?>[] paramTypes) {
    try {
      return cls.getMethod(methodName, paramTypes);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  public static Object invokeMethod(Object target, Method method, Object[] args) {
    try {
      return method.invoke(target, args);
    } catch (Exception ignored) {
      return null;
    }
  }
}
