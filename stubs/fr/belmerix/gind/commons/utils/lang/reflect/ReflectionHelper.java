// Stand-in for the gind commons module: reaches declared (even private) methods.
package fr.belmerix.gind.commons.utils.lang.reflect;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionHelper {

	/**
	 * The method declared by the class or by one of its super classes.
	 */
	public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
		for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
			try {
				return current.getDeclaredMethod(name, parameterTypes);
			} catch (NoSuchMethodException e) {
				// look in the super class
			}
		}
		throw new UncheckedException(new NoSuchMethodException(clazz.getName() + "." + name));
	}

	public static Object invokeMethod(Object target, Method method, Object[] args) throws InvocationTargetException {
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new UncheckedException(e);
		}
	}
}
