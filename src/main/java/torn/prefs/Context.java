package torn.prefs;

/**
 * Base for parse-time builders that gather properties before their description is created.
 */
abstract class Context
{
	/**
	 * Property list. This field may contain the following values:
	 * <ul>
	 *   <li>null - the context has no properties defined
	 *   <li>Property - the context has only one property defined
	 *   <li>Property[] - the context has multiple properties defined
	 * </ul>
	 */
	Object properties;
}
