package torn.gui;

import javax.swing.JTree;

public class GUIUtils {

	/**
	 * Expands every node; rows below an expanded one are reached as the row count grows.
	 */
	public static void expandAll(JTree tree) {
		// getRowCount is read on every pass; reading it once would stop at the top level.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}
}
