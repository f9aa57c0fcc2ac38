/*
 * Shows each visible direct child of the root node as a tab and edits one child at a time. Tabs
 * start as empty panels. When a node is selected, its editor comes from the base-class cache, is
 * started on the matching node of the scratch copy, and its pane replaces that tab's content.
 * Switching tabs first stops the current editor, which may veto; if it does, the tab selection is
 * put back. The tabs list records node names in tab order and is the only link between tab indexes
 * and nodes.
 */
package torn.prefs.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.prefs.NodeDescription;
import torn.prefs.Preferences;
import torn.util.ResourceManager;
import torn.util.VetoException;

/**
 * This is the default implementation of PreferencesEditor.
 */
public class TabBasedPreferencesEditor
    extends AbstractPreferencesEditor
{
    /**
     * The node of the scratch copy being edited; it stays null until the first setEditedNode
     * succeeds.
     */
    private Preferences currentNode = null;
    /**
     * The editor for currentNode, or null when that node has no editor.
     */
    private PreferencesNodeEditor currentEditor = null;

    /**
     * The tabbed pane that has user node-accessible as its tabs.
     */
    protected JTabbedPane tabbedPane;

    /**
     * The node names, in the order of their tabs.
     */
    private ArrayList tabs = new ArrayList();


    public TabBasedPreferencesEditor(Preferences preferences,
                                        PreferencesNodeEditorFactory nodeEditorFactory) {
        super(preferences, nodeEditorFactory);
        // Runs after the superclass constructor has created the scratchpad that createButtonPane
        // and setEditedNode use.
        setupPane(preferences.getMetaData());
    }

    protected void setupPane(torn.prefs.NodeDescription nodeDescription) {
        setLayout(new BorderLayout());

        Component    buttonPane;

        tabbedPane  = createTabbedPane(nodeDescription);
        buttonPane  = createButtonPane();

        add(tabbedPane, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.SOUTH);

        // Opens the first visible tab. No editor is active yet, so stopEditing is not called and a
        // veto cannot arise; any VetoException is turned into IllegalStateException.
        try {
            if (tabs.size() > 0)
                setEditedNode('/' + (String) tabs.get(0));
        } catch (VetoException e) {
            throw new IllegalStateException();
        }
    }


    /**
     * @return 	the index of the tab that corresponds to the node
     * 		with the specified name, or -1, if such node is not edited
     * 		by this editor.
     *
     * @see #getNodeAtTabIndex
     */
    protected int getTabIndexForNode(String nodePreferencesPath) {
        // Matches against simple node names, not full paths, and returns -1 for a name with no
        // tab.
        return tabs.indexOf(nodePreferencesPath);
    }

    /**
     * @return 	the name of the node that corresponds to this tab index.
     *
     * @see #getTabIndexForNode
     */
    protected String getNodeAtTabIndex(int tabIndex) {
        return (String) tabs.get(tabIndex);
    }


    protected JTabbedPane createTabbedPane(NodeDescription rootNode) {
        final JTabbedPane  tabbedPane       = new JTabbedPane();

        NodeDescription node;
        String       label;
        String       icon;
        int          count;

        count = rootNode.getNodeCount();

        for (int i=0; i<count; i++) {
            node = rootNode.getNode(i);

            // Uses the same "hidden" rule as the tree model, so the tab order matches the visible
            // children.
            if ("yes".equalsIgnoreCase(node.getProperty("hidden")))
                continue;

            label = node.getProperty("ui-name");

            if (label == null)
                label = node.getProperty("short-description");

            // The tab label may be null when neither "ui-name" nor "short-description" is set.
            icon = node.getProperty("icon");

            if (icon != null)
                tabbedPane.addTab(label,
                                  ResourceManager.getIcon(icon),
                                  new JPanel());
            else
                tabbedPane.addTab(label, new JPanel());

            tabs.add(node.getName());
        }

        tabbedPane.addChangeListener(new ChangeListener() {
                                         // Starts at 0 to match the tab that JTabbedPane selects
                                         // first.
                                         int lastSelectedIndex  = 0;

                                         public void stateChanged(ChangeEvent e) {
                                             int selectedIndex;

                                             selectedIndex = tabbedPane.getSelectedIndex();

                                             if (selectedIndex != lastSelectedIndex) {
                                                 try {
                                                     TabBasedPreferencesEditor.this.setEditedNode('/' + getNodeAtTabIndex(selectedIndex));

                                                     lastSelectedIndex = selectedIndex;
                                                 } catch (VetoException ex) {
                                                     // Restoring the old index fires this listener again,
                                                     // but selectedIndex then equals lastSelectedIndex,
                                                     // so it does nothing.
                                                     tabbedPane.setSelectedIndex(lastSelectedIndex);
                                                 }
                                             }
                                         }
                                     });

        UI.maybeApplyStyle(tabbedPane, "style.nodeTabs");

        return tabbedPane;
    }


    /**
     * @see torn.prefs.gui.AbstractPreferencesEditor#setEditedNode(java.lang.String)
     */
    public void setEditedNode(String path)
        throws VetoException
    {
        Preferences preferences = null;

        if (path != null)
            preferences = getScratchpad().getScratchPreferences().node(path);

        // The tab is found from the node's simple name, because tabs stores names rather than
        // paths.
        int tabIndex = getTabIndexForNode(preferences.getName());

        if (tabIndex == -1)
            throw new IllegalArgumentException("The node is not accessible");

        // Choosing the node already being edited changes nothing. If the old editor's stopEditing
        // throws, the exception leaves currentNode, currentEditor and the selected tab unchanged.
        if (currentNode != preferences) { 
            if (currentEditor != null)
                currentEditor.stopEditing();

            currentEditor = getNodeEditor(preferences);

            // A node without an editor keeps its placeholder panel, and currentEditor stays null,
            // so the next switch skips stopEditing.
            if (currentEditor != null) {
                currentEditor.startEditing(preferences);
                tabbedPane.setComponentAt(tabIndex, currentEditor.getPane());
            }

            currentNode = preferences;

            tabbedPane.setSelectedIndex(tabIndex);
        }
    }

    /**
     * @see torn.prefs.gui.AbstractPreferencesEditor#getEditedNode()
     */
    public String getEditedNode() {
        // Returns the full path of the edited node, while tabs hold simple names only.
        return (currentNode == null)? null : currentNode.getPath();
    }

    protected PreferencesNodeEditor getActiveNodeEditor() {
        return currentEditor;
    }
}
