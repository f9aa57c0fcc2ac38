package torn.gui.customize;

import java.util.HashMap;

import javax.swing.Icon;

import torn.gui.ComponentStyle;

/**
 * Texts, icons and component styles by key, all held in one map; a key with nothing under it
 * gives null.
 */
public class UIPreferences {

	/**
	 * Texts, icons and styles share one key space. Setting an icon under a text's key replaces the
	 * text, and getText on that key then fails with ClassCastException.
	 */
	protected final HashMap resources = new HashMap();


	public String getText(String key) { return (String) resources.get(key); }

	public void setText(String key, String text) { resources.put(key, text); }

	public Icon getIcon(String key) { return (Icon) resources.get(key); }

	public void setIcon(String key, Icon icon) { resources.put(key, icon); }

	public ComponentStyle getComponentStyle(String key) { return (ComponentStyle) resources.get(key); }

	public void setComponentStyle(String key, ComponentStyle style) { resources.put(key, style); }
}
