/*
 * Wraps Java reflection so a declared method can be invoked, or a declared field read or written,
 * by name, with any failure logged through Logger instead of thrown. Every helper looks members up
 * with getDeclaredMethod or getDeclaredField, which see only members declared directly on clazz,
 * and can optionally lift access checks so private members can be reached.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Same as the full overload with accessible set to false, so a member the caller could not
     * reach through normal access rules fails with IllegalAccessException and yields null.
     */
    public static Object invokeMethod(final Class context,final Class clazz, final String methodName, final Class[] params,
                                      final Object object, final Object[] values) {
        return invokeMethod(context,clazz, methodName, params, object, values, false);
    }

    public static Object invokeMethod(final Class context,final Class clazz, final String methodName, final Class[] params,
                                      final Object object, final Object[] values, final boolean accessible) {
        Object result = null;
        try {
            // params must match the declared parameter types exactly; superclasses are not
            // searched, so an inherited method leads to NoSuchMethodException and a null result.
            final Method method = clazz.getDeclaredMethod(methodName, params);
            if (accessible) {
                method.setAccessible(true);
            }
            // object may be null for a static method; values must line up with params in count and
            // type.
            result = method.invoke(object, values);
        } catch (final SecurityException e) {
            Logger.logException(e);
        } catch (final NoSuchMethodException e) {
            Logger.logException(e);
        } catch (final IllegalArgumentException e) {
            Logger.logException(e);
        } catch (final IllegalAccessException e) {
            Logger.logException(e);
        } catch (final InvocationTargetException e) {
            // An exception thrown inside the target method arrives wrapped here and is only
            // logged, so the caller sees null just as for a void method or one that returns null.
            Logger.logException(e);
        } catch (final Exception e) {
            Logger.logException(e);
        } catch (final Throwable e) {
            Logger.logException(e);
        }
        return result;
    }

    /**
     * Returns the field's value, or null when the lookup or read fails; a field that really holds
     * null gives the same result. For a static field param_object may be null.
     */
    public static Object getFieldValue(final Class context,final Class clazz, final String param_name, final Object param_object,
                                       final boolean accessible) {
        Object result = null;
        try {
            final Field field = clazz.getDeclaredField(param_name);
            if (accessible) {
                field.setAccessible(true);
            }
            result = field.get(param_object);
        } catch (final SecurityException e) {
            Logger.logException(e);
        } catch (final NoSuchFieldException e) {
            Logger.logException(e);
        } catch (final IllegalArgumentException e) {
            Logger.logException(e);
        } catch (final IllegalAccessException e) {
            Logger.logException(e);
        } catch (final Throwable e) {
            Logger.logException(e);
        }
        return result;
    }

    /**
     * Writes value into the named field of param_object; failures are logged, and the return is
     * null whatever the outcome.
     */
    public static Object setFieldValue(final Class context,final Class clazz, final String param_name, final Object param_object, final Object value,
                                       final boolean accessible) {
        Object result = null;
        try {
            final Field field = clazz.getDeclaredField(param_name);
            if (accessible) {
                field.setAccessible(true);
            }
            // A value of the wrong type raises IllegalArgumentException, which is logged;
            // primitive fields receive the value unboxed.
            field.set(param_object, value);
        } catch (final SecurityException e) {
            Logger.logException(e);
        } catch (final NoSuchFieldException e) {
            Logger.logException(e);
        } catch (final IllegalArgumentException e) {
            Logger.logException(e);
        } catch (final IllegalAccessException e) {
            Logger.logException(e);
        } catch (final Throwable e) {
            Logger.logException(e);
        }
        return result;
    }
}
