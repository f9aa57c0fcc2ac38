package torn.util;

/**
 * A function of one argument.
 */
public interface Function {

	Object invoke(Object argument);
}
