package torn.dynamic;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls methods by name through reflection.
 */
public class Dynamic {

	/**
	 * Calls the target's public method of that name whose parameters take the arguments; a
	 * wrapper argument stands for a primitive parameter. Throws IllegalArgumentException when no
	 * such method exists; an exception the method throws is passed on unchecked.
	 */
	public static Object invoke(Object target, String method, Object[] args) {
		// getMethods gives public methods only, inherited ones included. The first one that
		// accepts the arguments is called, so when two overloads fit, their order in that array
		// decides.
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(method) && accepts(methods[i].getParameterTypes(), args))
				return call(methods[i], target, args);
		throw new IllegalArgumentException("No such method : " + method);
	}


	private static boolean accepts(Class[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Class type = types[i];
			// A null argument fits any reference parameter but no primitive one. Any other
			// argument must be an instance of the parameter's wrapper class, so an Integer never
			// fits a long parameter.
			if (args[i] == null ? type.isPrimitive() : !wrapperOf(type).isInstance(args[i]))
				return false;
		}
		return true;
	}


	/**
	 * The wrapper class of a primitive type, read off the element of a one-element array; any
	 * other class is returned as it is.
	 */
	private static Class wrapperOf(Class type) {
		// Array.get boxes the default element; for example, int.class gives Integer.class.
		return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
	}


	static Object call(Method method, Object target, Object[] args) {
		try {
			return method.invoke(target, args);
		}
		catch (IllegalAccessException e) {
			throw new IllegalStateException("Cannot call " + method + " : " + e.getMessage());
		}
		catch (InvocationTargetException e) {
			// Unchecked exceptions and errors go on as they are; a checked one is wrapped in
			// RuntimeException.
			Throwable cause = e.getTargetException();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		}
	}
}
