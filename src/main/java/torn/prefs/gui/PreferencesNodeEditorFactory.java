package torn.prefs.gui;

import torn.prefs.NodeDescription;

/**
 * Makes the editor of a node; the editors' caller hands it in.
 */
public interface PreferencesNodeEditorFactory
{
    /**
     * Returns null where the node has no editor.
     */
    PreferencesNodeEditor createEditor(NodeDescription node);
}
