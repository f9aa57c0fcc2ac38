package torn.gui.customize;

import java.awt.Component;

/**
 * Shows messages to the user.
 */
public interface MessageDialogStyle {

	/**
	 * The parent places the message; how it is shown is up to the style.
	 */
	void showErrorMessage(Component parent, String message);
}
