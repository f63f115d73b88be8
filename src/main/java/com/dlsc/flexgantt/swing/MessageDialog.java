package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * A non-modal dialog that lists the messages of a gantt chart in a
 * {@link MessageTable}. A double click on a message shows its context in the
 * chart. The list follows the chart's messages while the dialog is open.
 * 
 * @see AbstractGanttChart#showMessages()
 */
public class MessageDialog extends JDialog {

	private AbstractGanttChart ganttChart;

	/**
	 * Creates a message dialog owned by a frame.
	 * 
	 * @param owner
	 *            the owning frame
	 * @param gc
	 *            the gantt chart whose messages are shown
	 */
	public MessageDialog(Frame owner, AbstractGanttChart gc) {
		super(owner, Messages.getString("MessageDialog.TITLE")); //$NON-NLS-1$
		init(gc);
	}

	/**
	 * Creates a message dialog owned by a dialog.
	 * 
	 * @param owner
	 *            the owning dialog
	 * @param gc
	 *            the gantt chart whose messages are shown
	 */
	public MessageDialog(Dialog owner, AbstractGanttChart gc) {
		super(owner, Messages.getString("MessageDialog.TITLE")); //$NON-NLS-1$
		init(gc);
	}

	private void init(AbstractGanttChart gc) {
		if (gc == null) {
			throw new IllegalArgumentException("gantt chart can not be NULL"); //$NON-NLS-1$
		}
		ganttChart = gc;
		setModal(false);

		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(new EmptyBorder(10, 10, 10, 10));

		// The table model registers itself as a message listener of the chart.
		MessageTable table = new MessageTable(gc, new MessageTableModel(gc));
		content.add(BorderLayout.CENTER, new JScrollPane(table));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton clearButton = new JButton(Messages.getString("MessageDialog.CLEAR_BUTTON")); //$NON-NLS-1$
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ganttChart.clearMessages();
			}
		});
		JButton closeButton = new JButton(Messages.getString("MessageDialog.CLOSE_BUTTON")); //$NON-NLS-1$
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hidden, not disposed: the chart shows the same dialog again.
				setVisible(false);
			}
		});
		buttonPanel.add(clearButton);
		buttonPanel.add(closeButton);
		content.add(BorderLayout.SOUTH, buttonPanel);

		add(BorderLayout.CENTER, content);
		pack();
		setLocationRelativeTo(gc);
	}
}
