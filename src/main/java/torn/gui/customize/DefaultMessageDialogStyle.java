package torn.gui.customize;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows each message in a modal JOptionPane error dialog.
 */
public class DefaultMessageDialogStyle implements MessageDialogStyle {

	public void showErrorMessage(Component parent, String message) {
		// Blocks until the user closes the dialog. A null parent centres the dialog on the screen.
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
