package torn.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A panel laying the buttons added to it in a row, or in a column when the orientation is
 * SwingConstants.VERTICAL. A row is aligned by SwingConstants.LEFT, CENTER or RIGHT.
 */
public class ButtonPane extends JPanel {

	public ButtonPane(int orientation, int alignment) {
		// Any orientation other than VERTICAL gives a row. Any alignment other than LEFT or RIGHT
		// centres that row, and a column ignores the alignment.
		if (orientation == SwingConstants.VERTICAL)
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		else
			setLayout(new FlowLayout(alignment == SwingConstants.LEFT ? FlowLayout.LEFT
				: alignment == SwingConstants.RIGHT ? FlowLayout.RIGHT : FlowLayout.CENTER));
	}

	/**
	 * With true, gives every button added so far the width of the widest one.
	 */
	public void setAllButtonsHaveEqualSize(boolean equal) {
		// Passing false leaves sizes already set, and buttons added later keep their own width.
		if (!equal)
			return;
		Component[] buttons = getComponents();
		int width = 0;
		for (int i = 0; i < buttons.length; i++)
			width = Math.max(width, buttons[i].getPreferredSize().width);
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setPreferredSize(new Dimension(width, buttons[i].getPreferredSize().height));
		revalidate();
	}
}
