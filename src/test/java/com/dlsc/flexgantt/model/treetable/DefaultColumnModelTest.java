/*
 * Checks that a default column model reports column inserts, moves and removals to its listeners,
 * and that it keeps the key column apart from the value columns. A model built from names starts
 * with one value column per name.
 */
package com.dlsc.flexgantt.model.treetable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultColumnModelTest {

	@Test
	void changingColumnsNotifiesListeners() {
		DefaultColumnModel model = new DefaultColumnModel(new String[] { "a", "b" });
		List<ColumnModelEvent> events = new ArrayList<ColumnModelEvent>();
		model.addColumnModelListener(events::add);
		TreeTableColumn c = new TreeTableColumn("c", Object.class, 2);

		model.insertColumn(c, 0);
		// Moves c from the front to index 2; the move event carries the column itself.
		model.moveColumn(0, 2);
		model.removeColumn(c);

		assertEquals(Arrays.asList(ColumnModelEvent.ID.COLUMN_INSERTED, ColumnModelEvent.ID.COLUMN_MOVED,
				ColumnModelEvent.ID.COLUMN_REMOVED), Arrays.asList(events.get(0).getId(), events.get(1).getId(), events.get(2).getId()));
		assertSame(c, events.get(1).getColumn());
		assertSame(model, events.get(1).getModel());
		assertEquals(2, model.getColumnCount());
		// The key column is not among the value columns, so its index lookup returns -1.
		assertEquals(-1, model.getColumnIndex(model.getKeyColumn()));
	}

	@Test
	void keyColumnsAndDuplicatesAreNotValueColumns() {
		DefaultColumnModel model = new DefaultColumnModel();
		TreeTableColumn c = new TreeTableColumn("c", Object.class, 0);
		model.addColumn(c);
		// The same column cannot be added twice, and a KeyColumn cannot be added as a value
		// column.
		assertThrows(IllegalArgumentException.class, () -> model.addColumn(c));
		assertThrows(IllegalArgumentException.class, () -> model.addColumn(new KeyColumn("key", String.class)));
	}
}
