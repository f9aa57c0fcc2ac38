/*
 * Shows a preferences editor as a split pane, with a tree of node descriptions on the left, the
 * selected node's editor on the right and a button bar below. Selecting a tree node turns its tree
 * path into a preferences path and passes it to setEditedNode. That method stops the previous node
 * editor, starts the next one on the scratchpad copy of the node and places its pane in the
 * right-hand panel. If a switch is vetoed, the selection listener restores the previous selection;
 * at construction the first child of the root is opened.
 */
package torn.prefs.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import torn.gui.GUIUtils;
import torn.prefs.NodeDescription;
import torn.prefs.Preferences;
import torn.util.ResourceManager;
import torn.util.VetoException;

public class TreeBasedPreferencesEditor extends AbstractPreferencesEditor {
  /**
   * Holds only the current node editor's pane; it is emptied and refilled on every node switch.
   */
  private final JPanel nodeEditorPaneAccomodation =  new JPanel(new BorderLayout());
  /**
   * Scratchpad node being edited, compared by identity in setEditedNode; null while no editor is
   * shown.
   */
  private Preferences currentNode = null;
  private PreferencesNodeEditor currentEditor = null;

  protected JTree tree = new JTree();

  public TreeBasedPreferencesEditor(Preferences prefs, PreferencesNodeEditorFactory factory) {
    super(prefs, factory);
    setupPane(prefs.getMetaData());
  }

  protected PreferencesNodeEditor getActiveNodeEditor() {
    return currentEditor;
  }

  protected void setupPane(NodeDescription root) {
    setLayout(new BorderLayout());

    Component treePane = createTreePane(root);
    Component buttonPane = createButtonPane();
    JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, nodeEditorPaneAccomodation);
    splitter.setOneTouchExpandable(true);
    add(splitter, BorderLayout.CENTER);
    add(buttonPane, BorderLayout.SOUTH);

    //select first child
    try {
      // The root is hidden, so its first child is opened at start, e.g. a child named "general"
      // gives the path "/general". A veto of this first switch is turned into an
      // IllegalStateException.
      TreeModel treeModel = tree.getModel();
      if (treeModel.getChildCount(root) > 0) {
        NodeDescription child = (NodeDescription) treeModel.getChild(root, 0);
        setEditedNode("/" + child.getName());
      }
    }
    catch (VetoException e) {
      //should never happen
      throw new IllegalStateException();
    }
  }

  protected Component createTreePane(NodeDescription node) {
    //model
    tree.setModel(GUIParts.createTreeModel(node));
    tree.setBorder(new EmptyBorder(2, 2, 2, 2));
    tree.setShowsRootHandles(true);
    // With the root hidden and root handles shown, the top-level nodes appear as expandable roots.
    tree.setRootVisible(false);
    tree.setEditable(false);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    //cell renderer
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus)
      {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        NodeDescription nodeDesc = (NodeDescription) value;
        // The label falls back from "ui-name" to "short-description" to the node name. The icon is
        // set to null when there is no "icon" property, because the renderer component is reused
        // across cells.
        String uiName = nodeDesc.getProperty("ui-name");
        if (uiName == null) uiName = nodeDesc.getProperty("short-description");
        if (uiName == null) uiName = nodeDesc.getName();
        String iconName = nodeDesc.getProperty("icon");
        setText(uiName);
        setIcon(iconName != null ? ResourceManager.getIcon(iconName) : null);
        return this;
      }
    });

    tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
      // Last path whose switch was accepted, used to undo a vetoed selection.
      TreePath lastPath = null;
      public void valueChanged(TreeSelectionEvent e) {
        TreePath tp = tree.getSelectionPath();
        // Events whose path equals the last accepted one are skipped, including the event raised
        // when a veto restores lastPath, so the restore does not call setEditedNode again.
        if (lastPath == null ? tp != null : !lastPath.equals(tp)) {
          try {
            setEditedNode(tp != null ? GUIParts.treePathToPreferencesPath(tp) : null);
            lastPath = tp;
          }
          catch (VetoException ex) {
            tree.setSelectionPath(lastPath);
          }
        }
      }
    });

    UI.maybeApplyStyle(tree, "style.nodeTree");
    GUIUtils.expandAll(tree);
    return new JScrollPane(tree);
  }

  public void setEditedNode(String nodePath) throws VetoException {
    // Paths are resolved against the scratchpad's preferences, not those passed to the
    // constructor; a null path means no editor is shown.
    Preferences scratch = getScratchpad().getScratchPreferences();
    Preferences nextNode = nodePath != null ? scratch.node(nodePath) : null;

    // Same node object means nothing to do, so repeated calls for the shown node are no-ops.
    if (currentNode != nextNode) {
      if (currentEditor != null) {
        // If stopEditing throws VetoException, the method exits before any field or pane changes,
        // so the old editor stays shown.
        currentEditor.stopEditing();
      }
      if (currentNode != null) {
        nodeEditorPaneAccomodation.removeAll();
      }

      //next one
      currentEditor = nextNode == null ? null : getNodeEditor(nextNode);
      if (currentEditor != null) {
        currentEditor.startEditing(nextNode);
        nodeEditorPaneAccomodation.add(currentEditor.getPane(), BorderLayout.WEST);
      }

      nodeEditorPaneAccomodation.revalidate();
      nodeEditorPaneAccomodation.repaint();
      currentNode = nextNode;

      if (currentNode != null) {
        // Keeps the tree selection in step when the node is set from outside the tree.
        tree.setSelectionPath(GUIParts.preferencesPathToTreePath(tree.getModel(), nextNode));
      }
      else {
        tree.clearSelection();
      }
    }
  }

  public String getEditedNode() {
    return currentNode == null ? null : currentNode.getPath();
  }
}
