package torn.dynamic;

import java.lang.reflect.Method;

import torn.util.Function;

/**
 * A function calling a public no-argument method of the named class on its argument. The class
 * and method are looked up at the first call.
 */
public class MethodInvocation2 implements Function {

	private static final Object[] NO_ARGUMENTS = new Object[0];

	private final String className;
	private final String methodName;
	/**
	 * This is null until the first invoke. The lookup is not locked, so it may run more than once,
	 * always finding the same method.
	 */
	private Method method;

	public MethodInvocation2(String className, String methodName) {
		this.className = className;
		this.methodName = methodName;
	}

	public Object invoke(Object argument) {
		if (method == null)
			try {
				method = Class.forName(className).getMethod(methodName, new Class[0]);
			}
			catch (ClassNotFoundException e) {
				// A failed lookup is raised as the linkage error that a direct call would meet.
				throw new NoClassDefFoundError(e.getMessage());
			}
			catch (NoSuchMethodException e) {
				throw new NoSuchMethodError(className + '.' + methodName);
			}
		// The argument is the target of the call and must be an instance of the named class.
		return Dynamic.call(method, argument, NO_ARGUMENTS);
	}
}
