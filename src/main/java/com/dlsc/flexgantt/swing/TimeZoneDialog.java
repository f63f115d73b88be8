package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A simple dialog showing all time zones of the Java runtime environment.
 * 
 */
public class TimeZoneDialog extends JDialog
{
	private TimeZonePanel timeZonePanel;
	private TimeZone selectedTimeZone;
	private JTextField textField;
	private JButton okButton, cancelButton;
	
	public TimeZoneDialog()
	{
		super();
		init();
	}

	public TimeZoneDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		init();
	}

	public TimeZoneDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
		init();
	}

	public TimeZoneDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init();
	}

	public TimeZoneDialog(Dialog owner, String title)
	{
		super(owner, title);
		init();
	}

	public TimeZoneDialog(Dialog owner)
	{
		super(owner);
		init();
	}

	public TimeZoneDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		init();
	}

	public TimeZoneDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
		init();
	}

	public TimeZoneDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		init();
	}

	public TimeZoneDialog(Frame owner, String title)
	{
		super(owner, title);
		init();
	}

	public TimeZoneDialog(Frame owner)
	{
		super(owner);
		init();
	}
	
	/**
	 * Initializes the components and the layout.
	 */
	private void init()
	{
		// Closing the window from its title bar counts as cancel, so getSelectedTimeZone returns
		// null afterwards instead of a zone left over from an earlier use.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancelPressed();
			}
		});
		
		// root panel with border layout
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout(10, 10));
		content.setBorder(new EmptyBorder(10, 10, 10, 10));
		
		// add text field for filter criteria
		textField = new JTextField();
		// A document listener fires only on edits, so the list is rebuilt only when the filter text
		// changes. The rebuild sets a new list model, which clears the selection and so disables the
		// ok button.
		textField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				timeZonePanel.setFilter(textField.getText());
			}

			public void removeUpdate(DocumentEvent e)
			{
				timeZonePanel.setFilter(textField.getText());
			}

			public void changedUpdate(DocumentEvent e)
			{
			}
		});
		content.add(BorderLayout.NORTH, textField);
		
		// add panel with filtered time zone list
		timeZonePanel = new TimeZonePanel();
		timeZonePanel.getList().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double click confirms whatever is selected at that moment, the same as
				// pressing ok.
				if (e.getClickCount() == 2)
				{
					okPressed();
				}
			}
		});

		// disable ok button if there is no selection
		timeZonePanel.getList().getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Keeps the ok button enabled only while something is selected. This also covers a
				// selection cleared by a filter change.
				if (timeZonePanel.getList().getSelectedValue() != null)
				{
					okButton.setEnabled(true);
				}
				else
				{
					okButton.setEnabled(false);
				}
			}
		});

		content.add(BorderLayout.CENTER, timeZonePanel);

		// add buttons at the bottom
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton(Messages.getString("TimeZoneDialog.OK_BUTTON"));
		// Starts disabled because the list has no selection when the dialog is first shown.
		okButton.setEnabled(false);
		cancelButton = new JButton(Messages.getString("TimeZoneDialog.CANCEL_BUTTON"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okPressed();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelPressed();
			}
		});

		content.add(BorderLayout.SOUTH, buttonPanel);
		
		add(BorderLayout.CENTER, content);
		
		// Sizes the dialog only after all components are added, so the 20 visible rows of the list
		// decide its height.
		pack();
	}

	/**
	 * Remember the selected time zone if the user didn't hit the cancel button.
	 */
	protected void okPressed()
	{
		// The dialog is hidden, not disposed, so it can be shown again and the result can still be
		// read after a modal setVisible(true) returns.
		selectedTimeZone = timeZonePanel.getSelectedTimeZone();
		setVisible(false);
	}

	/**
	 * The user didn't hit the ok button so the selected time zone wasn't
	 * confirmed.
	 */
	protected void cancelPressed()
	{
		// Clears any result from an earlier ok, so a cancelled reuse of the dialog returns null.
		selectedTimeZone = null;
		setVisible(false);
	}

	/**
	 * Returns the selected time zone if the user hit the ok button. The
	 * selected time zone is null if the user aborted the selection by hitting
	 * the cancel button or by closing the dialog.
	 * 
	 * @return the selected time zone or null
	 */
	public TimeZone getSelectedTimeZone()
	{
		return selectedTimeZone;
	}

	/**
	 * The time zone panel is used to show the time zone list.
	 * 
	 * @return the time zone panel, never null
	 */
	public TimeZonePanel getTimeZonePanel()
	{
		return timeZonePanel;
	}

	/**
	 * Selects the specified time zone.
	 * 
	 * @param zone
	 *            specified time zone
	 */
	public void setSelectedTimeZone(TimeZone zone)
	{
		// A zone that is not in the current, possibly filtered, list cannot be selected this way.
		// A successful selection enables the ok button through the selection listener.
		timeZonePanel.setSelectedTimeZone(zone);
	}

	/**
	 * A reference to the cancel button.
	 * 
	 * @return the cancel button, never null
	 */
	public JButton getCancelButton()
	{
		return cancelButton;
	}

	/**
	 * A reference to the ok button.
	 * 
	 * @return the ok button, never null
	 */
	public JButton getOkButton()
	{
		return okButton;
	}

	/**
	 * A reference to the text field on top of dialog.
	 * 
	 * @return the text field on top of dialog, never null
	 */
	public JTextField getTextField()
	{
		return textField;
	}
}
