/*
 * Looks up the hidden android.os.SystemProperties.get(String) once through reflection and uses it
 * to read system properties as trimmed strings. It returns "" when the key is null, when the class
 * or method cannot be found, or when the call fails.
 */
package com.pribezo.screen;

import java.lang.reflect.Method;

public class SystemProperty {
    private static Method method;
    private static volatile SystemProperty instance = null;

    /**
     * Checked once outside and once inside the lock, so concurrent first calls create a single
     * instance; the volatile field makes that instance visible to other threads.
     */
    public static SystemProperty getInstance (){
        if(instance == null) {
            synchronized (SystemProperty.class) {
                if (instance == null) instance = new SystemProperty();
            }
        }
        return instance;
    }

    private SystemProperty(){
        method = getMethod(getSystemPropertyClass());
    }

    /**
     * Falls back to the system class loader when Class.forName fails, and returns null if neither
     * finds the class.
     */
    private Class getSystemPropertyClass() {
        try {
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            try {
                return ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            } catch (ClassNotFoundException ex) {
                return null;
            }
        }
    }

    private Method getMethod(Class clazz) {
        Method method = null;
        if(clazz != null){
            try {
                method = clazz.getMethod("get",new Class[] {String.class});
            } catch (Exception e) {
            }
        }
        return method;
    }

    public final String getInvoke(String key) {
        if(key == null) {
            return "";
        }
        try {
            // The receiver is null because get is a static method; a null method or null result
            // leads to "".
            String value = method != null ? (String)method.invoke(null,new Object[] {key}) : null;
            if(value != null){
                return value.trim();
            }
        } catch (Exception e) {
        }
        return "";
    }
}
