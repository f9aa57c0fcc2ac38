package torn.prefs.gui;

import java.awt.Component;

import torn.prefs.Preferences;
import torn.util.VetoException;

/**
 * Edits the values of one preferences node on its own pane.
 */
public interface PreferencesNodeEditor
{
    /**
     * The caller places this pane in its own window, and startEditing fills it with a node's
     * values.
     */
    Component getPane();

    /**
     * Shows the node's values and writes each edit into the node.
     */
    void startEditing(Preferences preferences);

    /**
     * Stops writing into the node; a veto keeps the node being edited.
     */
    void stopEditing() throws VetoException;

    /**
     * Shows the node's values again, dropping edits not yet written.
     */
    void cancelEditing();
}
