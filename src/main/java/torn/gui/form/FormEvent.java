package torn.gui.form;

import java.util.EventObject;

/**
 * Tells of a field of a form; a user action is a change the user made, not setField.
 */
public class FormEvent extends EventObject {

	private final Object fieldId;
	private final boolean userAction;

	/**
	 * StandardForm passes the id String. userAction is false for fieldAdded and for changes made
	 * by setField.
	 */
	public FormEvent(Form source, Object fieldId, boolean userAction) {
		super(source);
		this.fieldId = fieldId;
		this.userAction = userAction;
	}

	public Object getFieldId() { return fieldId; }

	public boolean isUserAction() { return userAction; }
}
