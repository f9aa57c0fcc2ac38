package torn.gui.form;

import java.awt.Component;
import java.util.List;

/**
 * A set of fields, each with an id and a value, shown on one pane.
 */
public interface Form {

	void addFormListener(FormListener listener);

	/**
	 * The field ids, in the order the fields were added.
	 */
	List getFields();

	Object getField(String id);

	void setField(String id, Object value);

	Component getPane();

	/**
	 * StandardForm's getField gives null both for empty text and for text that does not parse;
	 * this tells the two apart.
	 */
	void validateContents() throws FieldValidationException;
}
