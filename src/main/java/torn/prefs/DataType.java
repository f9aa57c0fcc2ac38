/*
 * Base for named value types that convert values to and from strings and test whether an object
 * belongs to the type. Serialization writes only the name and resolves it back through the
 * DataTypes registry, so a deserialized type is the registered instance.
 */
package torn.prefs;

import java.io.ObjectStreamException;
import java.io.Serializable;

import torn.util.FormatHandler;

public abstract class DataType implements FormatHandler, Serializable {


	private final String name;


	protected DataType(String nm) {
		if (nm == null)
			throw new IllegalArgumentException();
		name = nm;
	}


	public String getName() {
		return name;
	}


	public abstract boolean isInstance(Object object);


	Object writeReplace() throws ObjectStreamException {
		return new SerializedForm(name);
	}

	
	static final class SerializedForm implements Serializable {

		private final String name;

		SerializedForm(String nm) {
			name = nm;
		}

		/**
		 * A name missing from the registry resolves to null.
		 */
		public Object readResolve() throws ObjectStreamException {
			return DataTypes.getByName(name); 
		}

		private static final long serialVersionUID = 3442423408961799134L;
	}

}
