package com.dlsc.flexgantt.swing.treetable;

import com.dlsc.flexgantt.swing.util.ColorUtil;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Renders a row header as a centred label. A node that has no row header value of its own (the
 * model returns the node itself) shows its row number, counted from 1; an icon value is shown as
 * the icon, any other value as its text. Selected rows and the row of the focused cell can be
 * painted in the selection and focus colours.
 */
public class DefaultTreeTableRowHeaderRenderer extends JLabel implements ITreeTableRowHeaderRenderer {

	private boolean showingSelection = true;

	private boolean showingFocus = true;

	public DefaultTreeTableRowHeaderRenderer() {
		setOpaque(true);
		setHorizontalAlignment(CENTER);
	}

	public Component getRowHeaderRendererComponent(TreeTableRowHeader header, Object node,
			Object value, int row, boolean selected, boolean hasFocus) {
		setIcon(null);
		if (value == node) {
			setText(Integer.toString(row + 1));
		} else if (value instanceof Icon) {
			setText(null);
			setIcon((Icon) value);
		} else if (value != null) {
			setText(value.toString());
		} else {
			setText(null);
		}
		setFont(header.getFont());
		if (hasFocus && showingFocus) {
			setForeground(ColorUtil.getFocusForeground());
			setBackground(ColorUtil.getFocusBackground());
		} else if (selected && showingSelection) {
			setForeground(ColorUtil.getSelectionForeground());
			setBackground(ColorUtil.getSelectionBackground());
		} else {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
		}
		return this;
	}

	/**
	 * Sets whether selected rows are painted in the selection colours. The default is true.
	 * 
	 * @param showing
	 *            the flag
	 */
	public void setShowingSelection(boolean showing) {
		this.showingSelection = showing;
	}

	/**
	 * Sets whether the row of the focused cell is painted in the focus colours. The default is
	 * true.
	 * 
	 * @param showing
	 *            the flag
	 */
	public void setShowingFocus(boolean showing) {
		this.showingFocus = showing;
	}
}
