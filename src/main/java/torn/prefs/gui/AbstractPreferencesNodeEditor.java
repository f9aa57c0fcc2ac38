/*
 * Keeps a list of named controls and copies values both ways between them and the node being
 * edited. startEditing attaches a node and pushes its stored values into every control. After
 * that, each control change is written back to the node under that control's name. stopEditing
 * detaches the node so later control changes are dropped, and cancelEditing reloads the controls
 * from the attached node.
 */
package torn.prefs.gui;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.gui.AbstractControl;
import torn.prefs.Preferences;
import torn.util.VetoException;

/**
 * This class is useful, when you write a PreferencesNodeEditor that
 * manages simple-type NodePreferences. This class will do the tedious
 * data transfer between the "form" and the NodePreferences.
 *
 */
public abstract class AbstractPreferencesNodeEditor
    implements PreferencesNodeEditor 
{
    /**
     * Holds alternating pairs: an even index has the preference key, and the next odd index has
     * its control.
     */
    private final ArrayList controls_names = new ArrayList();
    private Preferences activePreferences;

    protected void addControl(String name, final AbstractControl control) {
        if ((name == null) || (control == null))
            throw new IllegalArgumentException();

	controls_names.add(name);
	controls_names.add(control);

        control.addChangeListener(new ChangeListener() {
				      public void stateChanged(ChangeEvent changeEvent) {
					  // No node is attached before startEditing, after stopEditing, or during a
					  // reload, so changes at those times are not stored.
					  if (activePreferences != null)
					      activePreferences.put(name, control.getValue());
				      }
				  });
    }


    private void loadDataFromPreferences() {
        Preferences p;
        String      name;

        if ((p = activePreferences) != null) {
            // Detached while controls are set, so that any change events raised by setValue are
            // ignored by the listener instead of being written back.
            activePreferences = null;

	    for (int i=0, count=controls_names.size(); i<count; i+=2) {
		name = (String) controls_names.get(i);
		((AbstractControl) controls_names.get(i+1)).setValue(p.get(name));
	    }

	    activePreferences = p;
       }
    }


    public void cancelEditing() {
        loadDataFromPreferences();
    }


    public void startEditing(Preferences p) {
        activePreferences = p;
        loadDataFromPreferences();
    }


    public void stopEditing()
        throws VetoException
    {
        activePreferences = null;
    }
}
