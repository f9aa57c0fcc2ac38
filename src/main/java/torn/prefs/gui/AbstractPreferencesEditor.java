package torn.prefs.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.gui.ButtonPane;
import torn.prefs.NodeDescription;
import torn.prefs.Preferences;
import torn.util.GenericActionListener;
import torn.util.VetoException;

/**
  * This class is a useful base implementation for
  * <code>PreferencesEditor</code> derivatives.
  */
public abstract class AbstractPreferencesEditor
    extends JPanel
{
    /**
     * This key/identifier is used for events caused by the OK button of the
     * <code>PreferencesEditor</code> implementation.
     */
    public static final String OK = "ok";
    /**
     * This key/identifier is used for events caused by the APPLY button of
     * the <code>PreferencesEditor</code> implementation.
     */
    public static final String APPLY = "apply";
    /**
     * This key/identifier is used for events caused by the CANCEL button of the
     * <code>PreferencesEditor</code> implementation.
     */
    public static final String CANCEL = "cancel";

    /**
     * Every editor created here works on this scratchpad's copy, so edits reach the given
     * preferences only through flushChanges and are discarded by cancelChanges.
     */
    private final Scratchpad scratchpad;
    private final PreferencesNodeEditorFactory nodeEditorFactory;

    /**
     * Sentinel meant to mark a node with no editor in the cache, so that a cached null answer
     * differs from an absent entry; only ever compared by identity.
     */
    private final Object NONE = "NONE";

    /**
     * A cache for the node editor instances.
     */
    private final HashMap nodeEditPaneCache = new HashMap(31);

    private JButton defaultButton;

    /**
     * @param    preferences
     * The root of the node hierarchy handled by this editor.
     */
    public AbstractPreferencesEditor(Preferences preferences,
                                     PreferencesNodeEditorFactory nodeEditorFactory) {
        // A null layout manager; subclasses are expected to install their own, as
        // TabBasedPreferencesEditor does.
        super(null);
        scratchpad = new Scratchpad(preferences);
        this.nodeEditorFactory = nodeEditorFactory;
    }

    /**
     * Returns the {@link PreferencesNodeEditor} that is used to view/edit the
     * attributes of the node <code>preferences</code>.
     *
     * <p>Yes, the return value can be <b><code>null</code></b> if the node
     * cannot be edited.
     *
     * @return
     * A node editor for the specified node; <code>null</code> if the
     * specified node is not editable.
     */
    protected PreferencesNodeEditor getNodeEditor(Preferences preferences) {
        // Editors are cached per node instance, so each node keeps one editor, and its pane, for
        // the whole life of this editor.
        Object nodeEditor = nodeEditPaneCache.get(preferences);

        // A value that is neither NONE nor null is a cached editor and is returned without calling
        // the factory again.
        if (nodeEditor == NONE)
            return null;
        else if (nodeEditor != null)
            return (PreferencesNodeEditor) nodeEditor;

        NodeDescription nodeDescription = preferences.getMetaData();

        // A null result from the factory is stored as null, so a non-editable node asks the
        // factory again on every lookup.
        nodeEditor = nodeEditorFactory.createEditor(nodeDescription);
        nodeEditPaneCache.put(preferences, nodeEditor);

        return (PreferencesNodeEditor) nodeEditor;
    }

    /**
     * Adds a listener that will be notified when the user presses the OK/APPLY/CANCEL
     * buttons.
     */
    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    /**
     * Removes a listener that will be notified when the user presses the OK/APPLY/CANCEL
     * buttons.
     */
    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    /**
     * Sends one ActionEvent carrying the given command to every registered ActionListener.
     */
    protected void fireActionPerformed(java.lang.String command) {
        Object[] listeners = listenerList.getListenerList();
        ActionEvent actionEvent = null;

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            // The listener list stores class/listener pairs, so index i is the type and i+1 the
            // listener; only ActionListener entries are notified.
            if (listeners[i]==ActionListener.class) {
                // One event object is created on first need and shared by all listeners; when none
                // are registered no event is created.
                if (actionEvent == null) {
                    actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
                }
                ((ActionListener) listeners[i+1]).actionPerformed(actionEvent);
            }
        }
    }


    public JButton getDefaultButton() {
        return defaultButton;
    }


    /**
     * Builds the OK/Apply/Cancel row and remembers OK as the default button. Calling it again
     * replaces defaultButton and adds one more scratchpad listener.
     */
    protected Component createButtonPane() {
        final JButton  button_ok       = UI.createButton("label." + OK,     "icon." + OK,     "style.button");
        final JButton  button_apply    = UI.createButton("label." + APPLY,  "icon." + APPLY,  "style.button");
        final JButton  button_cancel   = UI.createButton("label." + CANCEL, "icon." + CANCEL, "style.button");

        button_ok.addActionListener(new GenericActionListener(this, OK));
        button_apply.addActionListener(new GenericActionListener(this, APPLY));
        button_cancel.addActionListener(new GenericActionListener(this, CANCEL));

        defaultButton = button_ok;

        // Apply and Cancel start disabled and are enabled only while the scratchpad reports
        // uncommitted changes.
        button_apply.setEnabled(false);
        button_cancel.setEnabled(false);

        scratchpad.addChangeListener(new ChangeListener() {
                                         public void stateChanged(ChangeEvent changeEvent) {
                                             // Runs on the event dispatch thread, since Scratchpad
                                             // delivers state changes through invokeLater.
                                             boolean isModified = scratchpad.getModificationState();

                                             button_apply.setEnabled(isModified);
                                             button_cancel.setEnabled(isModified);
                                         }
                                     });

        ButtonPane       buttonPane = new ButtonPane(0, 0);

        buttonPane.add(button_ok);
        buttonPane.add(button_apply);
        buttonPane.add(button_cancel);
        buttonPane.setAllButtonsHaveEqualSize(true);
        buttonPane.setBorder(new EmptyBorder(8, 8, 8, 8));

        return buttonPane;
    }


    /**
     * @param   node
     * The path of the preference node to be edited by this editor.
     *
     * @exception   VetoException
     */
    public abstract void setEditedNode(java.lang.String node) throws VetoException;


    public abstract String getEditedNode();


    protected abstract PreferencesNodeEditor getActiveNodeEditor();


    /**
     * Copies the scratch area into the master preferences before listeners hear OK, so they see
     * the committed values.
     */
    public void ok() {
        scratchpad.flushChanges();
        fireActionPerformed(OK);
    }

    public void apply() {
        scratchpad.flushChanges();
        fireActionPerformed(APPLY);
    }

    /**
     * The scratch area is reset first so the active editor reloads the restored values when it
     * cancels editing.
     */
    public void cancel() {
        scratchpad.cancelChanges();

        PreferencesNodeEditor e;

        if ((e = getActiveNodeEditor()) != null)
            e.cancelEditing();

        fireActionPerformed(CANCEL);
    }


    public Scratchpad getScratchpad() {
        return scratchpad;
    }

    /**
    * Also updates the UI of cached node editor panes that are
    * currently not part of the component hierarchy.
    */
    @Override
    public void updateUI() {
        // JPanel's constructor already calls updateUI before this class's fields are set, so the
        // cache can still be null here.
        super.updateUI();

        if (nodeEditPaneCache == null)
            return ;

        // Panes attached to the hierarchy are refreshed by super; only detached cached panes, such
        // as tabs not shown yet, need updating by hand.
        for (Iterator i = nodeEditPaneCache.values().iterator(); i.hasNext(); ) {
            PreferencesNodeEditor e;

            // Null entries come from nodes the factory could not edit and are skipped.
            if ((e = (PreferencesNodeEditor) i.next()) != null) {
                Component pane = e.getPane();

                if ( (pane instanceof JComponent) &&
                     (pane.getParent() == null) )
                    SwingUtilities.updateComponentTreeUI((JComponent) pane);
            }
        }
    }
}
