/*
 * Static holder for the look of the preferences GUI. Loading the class registers an image pool and
 * fills a shared UIPreferences with bundle texts, three icons, button-bar settings and a button
 * style, and installs a default message dialog style. Factory methods build check boxes, labels
 * and buttons from text keys, where '&' marks the following character as the mnemonic, and apply
 * component styles looked up by key. The mnemonic's display index is set by reflection only on
 * Java 1.4 and later.
 */
package torn.prefs.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import torn.dynamic.Dynamic;
import torn.gui.ComponentStyle;
import torn.gui.customize.DefaultMessageDialogStyle;
import torn.gui.customize.MessageDialogStyle;
import torn.gui.customize.UIPreferences;
import torn.util.ResourceManager;
import torn.util.SimpleImageResourcePool;

public class UI {
  /*package - components use it*/
  static final class Preferences extends UIPreferences {
    /**
     * Copies every bundle key into the inherited resources map; ResourceBundle.getString throws
     * ClassCastException for a non-string value.
     */
    public void loadFromResourceBundle(ResourceBundle b) {
      for (Enumeration e = b.getKeys(); e.hasMoreElements();) {
        final String key = (String) e.nextElement();
        resources.put(key, b.getString(key));
      }
    }
  }

  private static final Preferences preferences;
  private static MessageDialogStyle messageDialogStyle;

  /**
   * Cached result of the version check; null until isMerlinFunctionality first runs.
   */
  private static Boolean merlin;

  static {
    // The image pool is registered before the icon lookups below, which depend on it.
    ResourceManager.addResourcePool(new SimpleImageResourcePool(UI.class.getClassLoader(), "torn/prefs/gui/images"));

    preferences = new Preferences();

    ResourceBundle b = ResourceBundle.getBundle("torn/prefs/gui/text/text");
    preferences.loadFromResourceBundle(b);

    //icons
    preferences.setIcon("icon.ok", ResourceManager.getIcon("prefs/ok.gif"));
    preferences.setIcon("icon.cancel", ResourceManager.getIcon("prefs/cancel.gif"));
    preferences.setIcon("icon.apply", ResourceManager.getIcon("prefs/apply.gif"));

    //button bar
    preferences.setText("buttonBar.placement", "NORTH");
    preferences.setText("buttonBar.align", "CENTER");

    //button style
    preferences.setComponentStyle("style.button",
      new ComponentStyle(){
        // One Insets instance is shared by every button this style sets up.
        final Insets margin = new Insets(4, 10, 4, 10);
        public void setupComponent(Component component) {
          JButton button = (JButton) component;
          button.setHorizontalTextPosition(SwingConstants.CENTER);
          button.setVerticalTextPosition(SwingConstants.BOTTOM);
          button.setRequestFocusEnabled(false);
          button.setMargin(margin);
        }
      });

    // Default style, replaceable through setMessageDialogStyle.
    messageDialogStyle = new DefaultMessageDialogStyle();
  }

  public static UIPreferences getPreferences() {
    return preferences;
  }

  public static MessageDialogStyle getMessageDialogStyle() {
    return messageDialogStyle;
  }

  public static void setMessageDialogStyle(MessageDialogStyle messageDialogStyle) {
    UI.messageDialogStyle = messageDialogStyle;
  }

  static boolean isMerlinFunctionality() {
    if (merlin == null) {
       // versions without the "1." prefix (9 and later) are newer than 1.4
       String version = System.getProperty("java.specification.version");
       // For 1.x versions the digit after "1." decides: "1.8" gives '8' >= '4', so true; "1.3"
       // gives false.
       merlin = !version.startsWith("1.") || version.charAt(2) >= '4';
    }
    return merlin.booleanValue();
  }

  private static void setDisplayedMnemonicIndex(Component c, int index) {
    if (isMerlinFunctionality()) {
      // The method is looked up by name at run time through Dynamic rather than called directly.
      Dynamic.invoke(c, "setDisplayedMnemonicIndex", new Object[]{new Integer(index)});
    }
  }

  static JCheckBox createCheckBox(String textKey) {
    JCheckBox cb = new JCheckBox();
    String text = preferences.getText(textKey);
    // Example: "&Apply" gives index 0, text "Apply", mnemonic 'A' shown at index 0. Only the first
    // '&' is handled, and a trailing '&' as in "Save&" stays as plain text because it must come
    // before the last character.
    int index = text.indexOf('&');
    if (index >= 0 && index < text.length() - 1) { //mnemonic
      String buff = text.substring(0, index) + text.substring(index + 1);
      cb.setText(buff);
      cb.setMnemonic(buff.charAt(index));
      setDisplayedMnemonicIndex(cb, index);
    }
    else {
      cb.setText(text);
    }
    return cb;
  }

  static JLabel createLabelFor(Component labelFor, String textKey) {
    JLabel l = new JLabel();
    l.setLabelFor(labelFor);
    String text = preferences.getText(textKey);
    int index = text.indexOf('&');
    // Same '&' handling as createCheckBox; a label's mnemonic is set with setDisplayedMnemonic,
    // and pressing it moves focus to labelFor.
    if (index >= 0 && index < text.length() - 1) { //mnemonic
      String buff = text.substring(0, index) + text.substring(index + 1);
      l.setText(buff);
      l.setDisplayedMnemonic(buff.charAt(index));
      setDisplayedMnemonicIndex(l, index);
    }
    else {
      l.setText(text);
    }
    return l;
  }

  static JButton createButton(String textKey, String iconKey) {
    return createButton(textKey, iconKey, null);
  }

  static void maybeApplyStyle(Component c, String styleKey) {
    // A null key or a key with no registered style leaves the component unchanged.
    if (styleKey != null) {
      ComponentStyle cs = preferences.getComponentStyle(styleKey);
      if (cs != null) {
        cs.setupComponent(c);
      }
    }
  }

  static JButton createButton(String textKey, String iconKey, String styleKey) {
    JButton b = new RigidButton();
    String text = preferences.getText(textKey);
    int index = text.indexOf('&');
    if (index >= 0 && index < text.length() - 1) { //mnemonic
      String buff = text.substring(0, index) + text.substring(index + 1);
      b.setText(buff);
      b.setMnemonic(buff.charAt(index));
      setDisplayedMnemonicIndex(b, index);
    }
    else {
      b.setText(text);
    }
    Icon icon;
    // The icon is set only when a key is given and an icon is found for it.
    if (iconKey != null && (icon = preferences.getIcon(iconKey)) != null) {
      b.setIcon(icon);
    }
    maybeApplyStyle(b, styleKey);
    return b;
  }

  /*package*/ static final class RigidButton extends JButton {
    /**
     * Width is raised to at least 80 pixels, e.g. a preferred width of 52 becomes 80. Minimum and
     * maximum sizes return this same size, so layouts can neither stretch nor shrink the button.
     */
    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      return new Dimension(Math.max(d.width, 80), d.height);
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

  }
}
