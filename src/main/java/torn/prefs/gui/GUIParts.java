/*
 * Bridges a NodeDescription hierarchy and Swing trees. createTreeModel exposes the descriptions
 * themselves as tree nodes. It hides any child whose "hidden" property is "yes" and caches each
 * node's visible children on first access. treePathToPreferencesPath turns a tree path into a
 * slash-separated node path. preferencesPathToTreePath walks a Preferences node up through its
 * parents to build the matching root-first TreePath of descriptions.
 */
package torn.prefs.gui;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import torn.prefs.NodeDescription;
import torn.prefs.Preferences;
import torn.util.CollectionUtils;

/**
 * A helper class for handling the GUI artifacts of PrefManager and the likes.
 *
 */
public class GUIParts {
   /**
    * Returns a TreeModel that can be used to display a preferences
    * hierarchy represented by the <code>root</code> metadata
    * into a JTree.
    *
    */
    public static TreeModel createTreeModel(final NodeDescription root) { 
        return new TreeModel() {
                   // Maps each NodeDescription to its array of visible children. It is filled
                   // lazily and never cleared, so later changes to a description are not
                   // reflected.
                   final HashMap childList_cache = new HashMap();

                   public Object getRoot() {
                       return root;
                   }

                   public Object getChild(Object parent, int index) {
                       Object[] children;

                       children = getChildList(parent);

                       // An index outside the visible child array throws
                       // ArrayIndexOutOfBoundsException.
                       return children[index];
                   }

                   public int getChildCount(Object parent) {
                       Object[] children;

                       children = getChildList(parent);

                       return children.length;
                   }

                   public int getIndexOfChild(Object parent, Object child) {
                       Object[] children;

                       children = getChildList(parent);

                       return CollectionUtils.indexOf(children, child);
                   }

                   public boolean isLeaf(Object node) {
                       // A node whose children are all hidden counts as a leaf.
                       return getChildList(node).length == 0;
                   }

	           // Every model query goes through here, so a node's children are computed once and
	           // all callers share the same array and ordering.
	           Object[] getChildList(Object node) {
		       Object cachedList = childList_cache.get(node);

		       if (cachedList == null) {
			   ArrayList childList = new ArrayList();
			   NodeDescription nodeDescription = (NodeDescription) node;

			   int nodeCount = nodeDescription.getNodeCount();

			   for (int i = 0; i < nodeCount; i++) {
			       NodeDescription child = nodeDescription.getNode(i);

			       // Calling equalsIgnoreCase on the literal means a missing "hidden" property
			       // (null) counts as not hidden, so the child is shown.
			       if (!"yes".equalsIgnoreCase(child.getProperty("hidden"))) 
				   childList.add(child);
			   }

			   cachedList = childList.toArray();

			   childList_cache.put(node, cachedList);
		       }
		       return (Object[]) cachedList;
		   }
	           

                   // The listener methods do nothing because the model never fires events; a JTree
                   // using it is not told about changes to the hierarchy.
                   public void addTreeModelListener(TreeModelListener treeModelListener) {
                   }

                   public void removeTreeModelListener(TreeModelListener treeModelListener) {
                   }

                   public void valueForPathChanged(TreePath treePath, Object object) {
                   }
               };
    }


   /**
    * Returns a string that is the "/" -separated concatenation of the Strings
    * returned by the getName() calls in <code>treePath</code>'s path-elements.
    *
    */
    static public String treePathToPreferencesPath(TreePath treePath) {
        // A path holding only the root maps to "/". The root's own name never appears in the
        // result: for root, then "general", then "fonts", the loop starts at index 1 and yields
        // "/general/fonts".
        if (treePath.getPathCount() == 1)
            return "/";

        StringBuffer  pp;
        int           count;
        NodeDescription node;

        pp = new StringBuffer();
        count = treePath.getPathCount();

        for (int i=1; i < count; i++) {
            node = (NodeDescription) treePath.getPathComponent(i);
            pp.append('/').append(node.getName());
        }

        return pp.toString();
    }

    static private ArrayList preferencesPathToTreePath(Object root,
                                                       Preferences preference,
                                                       ArrayList array) {
        // Reaching null means the parent chain ended without meeting a node whose metadata is the
        // model root.
        if (preference == null)
            throw new IllegalArgumentException("The preferences are not in the tree model");

        // The recursion runs before the add, so ancestors come first. For node fonts under general
        // under the root, the result is [root, general, fonts] descriptions, with the root matched
        // by identity.
        if (preference.getMetaData() != root)
            preferencesPathToTreePath(root, preference.parent(), array);

        array.add(preference.getMetaData());

        return array;
    }


    static public TreePath preferencesPathToTreePath(TreeModel treeModel,
                                                     Preferences preference) {
        ArrayList arrayList = preferencesPathToTreePath(treeModel.getRoot(),
                                                        preference,
                                                        new ArrayList());
        return new TreePath(arrayList.toArray());
    }
}
