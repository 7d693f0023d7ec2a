package org.tordeza.oxm;

import java.lang.reflect.Method;

/**
 * ReflectionUtil.java
 *
 * Looks up the service method that the message receivers call for an operation.
 */
public class ReflectionUtil {

    /**
     * Returns the public method named methodName of clazz, or null when it has none.
     */
    public static Method getMethod(String methodName, Class clazz) {
        Method[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++) {
            // Matches by name only, so with overloads the first one getMethods returns wins, and
            // that order is unspecified.
            if (methods[i].getName().equals(methodName)) {
                return methods[i];
            }
        }
        return null;
    }

}
