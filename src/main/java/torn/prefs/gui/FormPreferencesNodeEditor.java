/*
 * Binds a Form to one preferences node whose metadata must be the NodeDescription given at
 * construction. The form is either built from that description, with one field per entry keyed by
 * the entry key, or supplied by the caller. In both cases a listener writes each user edit of a
 * field into the node currently being edited. startEditing and cancelEditing copy every field's
 * value out of the node, and stopEditing only detaches the node once the form validates; otherwise
 * it shows the error and vetoes.
 */
package torn.prefs.gui;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Iterator;

import torn.gui.form.FieldValidationException;
import torn.gui.form.Form;
import torn.gui.form.FormEvent;
import torn.gui.form.FormListener;
import torn.gui.form.StandardForm;
import torn.prefs.DataType;
import torn.prefs.DataTypes;
import torn.prefs.EntryDescription;
import torn.prefs.NodeDescription;
import torn.prefs.Preferences;
import torn.util.VetoException;

/**
 * This is a "generic", simple implementation of
 * torn.prefs.gui.PreferencesNodeEditor. 
 *
 * The default implementation of this class creates a Form
 * that contains a field for each data-entry in the 
 * NodePreferences that are being edited.
 *
 */
public class FormPreferencesNodeEditor
    implements PreferencesNodeEditor
{
    private final NodeDescription node;
    private final Form form;
    private Preferences preferences;

    public FormPreferencesNodeEditor(NodeDescription node) {
        this.node = node;
        this.form = createDefaultForm(node);
	installFormListener();
    }

    public FormPreferencesNodeEditor(NodeDescription node, Form form) {
        this.node = node;
        this.form = form;
	installFormListener();
    }


    private void installFormListener() {
	form.addFormListener(new FormListener() {
				 public void fieldAdded(FormEvent formEvent) {
				 }
	    
		                 public void dataChanged(FormEvent formEvent) {
				     // Edits made while no node is attached are not stored, and neither are
				     // non-user changes such as the setField calls in reload.
				     if (preferences != null) { // if someone is editing
					 if (formEvent.isUserAction()) {
					     String id = (String) formEvent.getFieldId();
					     
					     if (id != null) 
						 preferences.put(id, form.getField(id));
					 }
				     }
				 }
	    
			     });
    }
    

    protected Form createDefaultForm(NodeDescription n) {
        StandardForm    form;
        int             count;

        form = new StandardForm();
        count = n.getEntryCount();

        for (int i=0; i<count; i++)
            createField(form, n.getEntry(i));

        return form;
    }


    private void createField(StandardForm form, EntryDescription entry) {
        String          name;
        DataType        type;

        type = entry.getType();
        // The label falls back from "ui-name" to "short-description"; if both are absent, name
        // stays null.
        name = entry.getProperty("ui-name");

        if (name == null)
            name = entry.getProperty("short-description");

        // Types are compared by identity. An entry whose type matches none of these branches gets
        // no field, so reload never reads or writes its key.
        if (type == DataTypes.STRING)
            form.addStringField(entry.getKey(), name, 8);
        else if (type == DataTypes.INT)
            form.addNumericField(entry.getKey(), name, Integer.class, 8);
        else if (type == DataTypes.INTEGER)
            form.addNumericField(entry.getKey(), name, BigInteger.class, 8);
        else if (type == DataTypes.DECIMAL)
            form.addNumericField(entry.getKey(), name, BigDecimal.class, 8);
        else if (type == DataTypes.FLOAT)
            form.addNumericField(entry.getKey(), name, Float.class, 8);
        else if (type == DataTypes.BOOLEAN)
            form.addYesNoField(entry.getKey(), name);
        else if (type == DataTypes.COLOR)
            form.addColorField(entry.getKey(), name, 8);
        else if (type == DataTypes.DATE_TIME)
            form.addTimestampField(entry.getKey(), name, DateFormat.getDateTimeInstance());
    }


    public Form getForm() {
        return form;
    }


    public Component getPane() {
        return form.getPane();
    }


    public void startEditing(Preferences p) {
        // Identity check: the node's metadata must be the very description this editor was built
        // for, because the form fields were derived from it.
        if (p.getMetaData() != node)  {
            throw new IllegalArgumentException("Node type mismatch");
	}

        preferences = p;
        reload();
    }


    public void stopEditing()
        throws VetoException
    {
        // If validation fails, the node stays attached, so the user keeps editing the same values
        // and the caller gets a VetoException.
        try {
            form.validateContents();
            preferences = null;
        } catch (FieldValidationException e) {
            UI.getMessageDialogStyle().showErrorMessage(form.getPane(), e.getMessage());
            throw new VetoException();
	}
    }


    public void cancelEditing() {
        reload();
    }


    private void reload() {
        // Walks the form's field ids and sets each one from the attached node's value under the
        // same key; it relies on startEditing having set preferences.
        for (Iterator i = form.getFields().iterator(); i.hasNext(); ) {
            String fieldId = (String) i.next();
            
            form.setField(fieldId, preferences.get(fieldId));
	}
    }
}
