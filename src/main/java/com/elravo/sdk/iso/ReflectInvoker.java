/*
 * Calls methods and reads fields by string names. The class is loaded through the target's loader,
 * or through this class's loader for static use. The descriptor's parameter types are parsed into
 * Class objects, and the member is searched up the superclass chain. Any failure is logged and
 * turned into the type's default value instead of being thrown. Every public entry point comes
 * down to invokeMethod or getFieldValue.
 */
package com.elravo.sdk.iso;

import com.elravo.logger.util.RunLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls members by class name, member name and JVM descriptor, so that callers need no compile
 * time link to the classes on the other side of a class loader.
 */
public class ReflectInvoker {

    private static final String TAG = "ReflectInvoker";

    /**
     * Finds the method by name and by the parameter types of the descriptor (args may hold nulls)
     * and calls it on target. A null target is allowed for static methods only. When the call can't
     * be made, the descriptor's return type decides: false or 0 for a primitive, else null.
     */
    public static Object invokeMethod(Object target, Object[] args, String className, String name, String jvmDescriptor) {
        try {
            // The target's own loader is used so the named class can be one that only that loader
            // sees.
            ClassLoader loader = loaderOf(target);
            // initialize false loads the class without running its static initializers at this
            // point.
            Class<?> clazz = Class.forName(className, false, loader);
            Method method = findMethod(clazz, name, parseParameterTypes(jvmDescriptor, loader));
            // Without this check, a null target with an instance method would throw inside invoke;
            // instead a warning is logged and the default is returned.
            if (target != null || Modifier.isStatic(method.getModifiers())) {
                method.setAccessible(true);
                // An exception thrown by the called method arrives wrapped in
                // InvocationTargetException and is caught below like any other failure.
                return method.invoke(target, args);
            }
            RunLog.w(TAG, "%s.%s%s called on a null target", className, name, jvmDescriptor);
        } catch (Throwable t) {
            RunLog.e(TAG, "invoke %s.%s%s failed", t, className, name, jvmDescriptor);
        }
        // e.g. "(I)Z" gives false, "(I)J" gives 0L, and both "(I)V" and "(I)Ljava/lang/String;"
        // give null.
        return defaultValue(jvmDescriptor);
    }

    // The forms that the callers use, all through invokeMethod.

    public static Object callMethod(Object target, Object[] args, String className, String name, String jvmDescriptor) {
        return invokeMethod(target, args, className, name, jvmDescriptor);
    }

    public static Object invokeInterfaceMethod(Object target, Object[] args, String className, String name, String jvmDescriptor) {
        return invokeMethod(target, args, className, name, jvmDescriptor);
    }

    public static Object invokeForResult(Object target, Object[] args, String className, String name, String jvmDescriptor) {
        return invokeMethod(target, args, className, name, jvmDescriptor);
    }

    public static boolean invokeForBoolean(Object target, Object[] args, String className, String name, String jvmDescriptor) {
        // With a descriptor ending in Z, a failed call unboxes as false.
        return (Boolean) invokeMethod(target, args, className, name, jvmDescriptor);
    }

    public static void invokeVoid(Object target, Object[] args, String className, String name, String jvmDescriptor) {
        invokeMethod(target, args, className, name, jvmDescriptor);
    }

    public static Object invokeStaticMethod(Object[] args, String className, String name, String jvmDescriptor) {
        return invokeMethod(null, args, className, name, jvmDescriptor);
    }

    public static void invokeStaticVoid(Object[] args, String className, String name, String jvmDescriptor) {
        invokeMethod(null, args, className, name, jvmDescriptor);
    }

    /**
     * Reads a field by name, of target or, when static, of the class. When it can't be read, the
     * field descriptor decides as in invokeMethod: false or 0 for a primitive, else null.
     */
    public static Object getFieldValue(Object target, String className, String name, String fieldDescriptor) {
        try {
            Class<?> clazz = Class.forName(className, false, loaderOf(target));
            Field field = findField(clazz, name);
            // A null target with an instance field skips the read and returns the default without
            // a log entry.
            if (target != null || Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                return field.get(target);
            }
        } catch (Throwable t) {
            RunLog.e(TAG, "read %s.%s failed", t, className, name);
        }
        // A field descriptor has no ')', so defaultValue reads the whole string, e.g. "I" gives 0
        // and "Ljava/lang/String;" gives null.
        return defaultValue(fieldDescriptor);
    }

    private static ClassLoader loaderOf(Object target) {
        return target != null ? target.getClass().getClassLoader() : ReflectInvoker.class.getClassLoader();
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // getDeclaredField sees private fields but only those of one class, so each superclass is
        // tried in turn; interfaces are not walked here.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // Parameter types must match exactly, so the descriptor has to name the declared
                // types, not subtypes of the arguments.
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // look in the super class
            }
        }
        // public methods that an interface declares
        return clazz.getMethod(name, types);
    }

    private static Class<?>[] parseParameterTypes(String descriptor, ClassLoader loader) throws ClassNotFoundException {
        List<Class<?>> types = new ArrayList<>();
        // Parsing runs between '(' and ')', e.g. "(I[Ljava/lang/String;J)V" gives int, String[]
        // and long.
        int i = descriptor.indexOf('(') + 1;
        int end = descriptor.indexOf(')');
        while (i < end) {
            int start = i;
            // Array brackets stay in the substring, so "[[I" is kept whole and becomes int[][].
            while (descriptor.charAt(i) == '[') {
                i++;
            }
            // An object type runs to its ';', which the following increment steps past; any other
            // letter is one character long.
            if (descriptor.charAt(i) == 'L') {
                i = descriptor.indexOf(';', i);
            }
            i++;
            types.add(typeOf(descriptor.substring(start, i), loader));
        }
        return types.toArray(new Class<?>[0]);
    }

    /**
     * One field descriptor, e.g. "I", "Ljava/lang/String;" or "[Ljava/lang/String;".
     */
    private static Class<?> typeOf(String desc, ClassLoader loader) throws ClassNotFoundException {
        // Only a one-letter descriptor can be primitive; "[I" is longer and goes to Class.forName.
        Class<?> primitive = desc.length() == 1 ? primitiveOf(desc.charAt(0)) : null;
        if (primitive != null) {
            return primitive;
        }
        // For object types, the L and ; are dropped and slashes become dots. Array descriptors
        // keep their brackets and inner L...; form, which Class.forName accepts, e.g.
        // "[Ljava.lang.String;".
        String name = desc.charAt(0) == 'L' ? desc.substring(1, desc.length() - 1) : desc;
        return Class.forName(name.replace('/', '.'), false, loader);
    }

    private static Class<?> primitiveOf(char c) {
        switch (c) {
            case 'Z': return boolean.class;
            case 'B': return byte.class;
            case 'C': return char.class;
            case 'S': return short.class;
            case 'I': return int.class;
            case 'J': return long.class;
            case 'F': return float.class;
            case 'D': return double.class;
            // V and any unknown letter give null, so void and object returns share the null
            // default.
            default: return null;
        }
    }

    private static Object defaultValue(String descriptor) {
        // Everything after ')' is the return type. When there is no ')', indexOf gives -1, so the
        // whole string is used.
        String returnDesc = descriptor.substring(descriptor.indexOf(')') + 1);
        Class<?> primitive = returnDesc.length() == 1 ? primitiveOf(returnDesc.charAt(0)) : null;
        // a one-element array of a primitive type holds that type's default value
        return primitive != null ? Array.get(Array.newInstance(primitive, 1), 0) : null;
    }
}
