package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * <p>
 * Default table model implementation to display the gantt chart
 * messages in a table form (list).
 * </p>
 * <p>
 * The {@link IMessageListener} interface is implemented in order to receive
 * new/deleted messages from the gantt chart.
 * </p>
 * 
 */
public class MessageTableModel extends AbstractTableModel implements IMessageListener {

	private AbstractGanttChart gc;

	private List<IMessage> model;

	/**
	 * Constructor.
	 * 
	 * @param gc
	 *            gantt chart
	 */
	public MessageTableModel(AbstractGanttChart gc) {
		super();

		model = new ArrayList<IMessage>();

		this.gc = gc;
		// Starts with the messages the chart already holds, then listens for later changes.
		model.addAll(gc.getMessages());
		this.gc.addMessageListener(this);
	}

	@Override
	public int getRowCount() {
		return model.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		IMessage msg = model.get(rowIndex);
		switch (columnIndex) {
		case 0:
			switch (msg.getMessageTypeId()) {
			case INFORMATION:
				return IconRegistry.getIcon(IconId.INFORMATION);
			case WARNING:
				return IconRegistry.getIcon(IconId.WARNING);
			case ERROR:
				return IconRegistry.getIcon(IconId.ERROR);
			default:
				return IconRegistry.getIcon(IconId.BLANK);
			}
		case 1:
			return msg.getMessageText();
		case 2:
			return msg.getMessageTime();
		default:
			return null;
		}
	}

	/**
	 * Returns the message using the specified row index of the table.
	 * 
	 * @param row
	 *            row index
	 * 
	 * @return gantt chart message
	 */
	public IMessage getMessageInRow(int row) {
		// Out-of-range rows, including -1, give null instead of an exception.
		if (row >= 0 && row < model.size())
			return model.get(row);
		return null;
	}

	@Override
	public void messageAdded(IMessage msg) {
		model.add(msg);
		int index = model.indexOf(msg);
		fireTableRowsInserted(index, index);
	}

	@Override
	public void messageRemoved(IMessage msg) {
		// The index is taken before removal because removal shifts the later rows.
		int index = model.indexOf(msg);
		model.remove(msg);
		fireTableRowsDeleted(index, index);
	}

	@Override
	public void messagesCleared() {
		// Size is saved before clearing. No event fires when the model was empty, since the range
		// would be 0 to -1.
		int index = model.size();
		model.clear();
		if (index > 0)
			fireTableRowsDeleted(0, index - 1);
	}
}
