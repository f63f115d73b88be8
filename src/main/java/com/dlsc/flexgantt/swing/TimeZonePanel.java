package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A panel displaying all time zones of the Java runtime.
 * 
 */
public class TimeZonePanel extends JPanel
{
	private JList list;
	
	/**
	 * Creates a time zone panel.
	 */
	public TimeZonePanel()
	{
		super();
		list = new JList();
		// A null filter fills the list with every available zone.
		updateList(null);
		list.setCellRenderer(new TimeZoneListCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(20);
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, new JScrollPane(list));
	}
	
	/**
	 * Shows only time zones matching the given filter.
	 * @param filter (optional) filter string used to restrict time zones, can be null or empty string
	 */
	private void updateList(String filter)
	{
		// convert filter to lower case
		if (filter != null)
		{
			// Makes the match case-insensitive. An empty filter also matches every zone, because
			// every string contains "".
			filter = filter.toLowerCase();
		}
		
		// create new cleared model
		DefaultListModel model = new DefaultListModel();
		
		// create a list of time zones matching the given filter
		String[] available = TimeZone.getAvailableIDs();
		int l = available.length;
		List<TimeZone> zones = new ArrayList<TimeZone>();

		for (int i = 0; i < l; i++)
		{
			TimeZone zone = TimeZone.getTimeZone(available[i]);
			// Matches only the display name in the default locale, so typing a zone ID such as one
			// containing "/" may find nothing.
			if (filter == null || zone.getDisplayName().toLowerCase().contains(filter))
			{
				zones.add(zone);
			}
		}
		
		// sort list of time zones
		Collections.sort(zones, new Comparator<TimeZone>()
		{
			public int compare(TimeZone tz1, TimeZone tz2)
			{
				// Several IDs can share one display name. Appending the ID orders those entries
				// among themselves instead of leaving them tied.
				String s1 = tz1.getDisplayName() + tz1.getID();
				String s2 = tz2.getDisplayName() + tz2.getID();
				return s1.compareTo(s2);
			}			
		});

		// fill model
		for (TimeZone zone : zones)
		{
			model.addElement(zone);
		}

		// set model on list
		list.setModel(model);
	}

	/**
	 * Returns the selected time zone.
	 * @return the selected time zone or null
	 */
	public TimeZone getSelectedTimeZone()
	{
		return (TimeZone) list.getSelectedValue();
	}
	
	/**
	 * Selects the specified time zone.
	 * @param zone the specified time zone
	 */
	public void setSelectedTimeZone(TimeZone zone)
	{
		// Passing true scrolls the list so that the selected entry is visible.
		list.setSelectedValue(zone, true);
	}

	/**
	 * Show only time zones matching this filter. 
	 * @param filter
	 */
	public void setFilter(String filter)
	{
		updateList(filter);
	}

	/**
	 * A reference to the list showing the time zones.
	 * @return the list
	 */
	public JList getList()
	{
		return list;
	}

	/**
	 * This ListCellRenderer is used to display a time zone consisting of time
	 * zone display name and the unique time zone id.
	 * 
	 */
	private class TimeZoneListCellRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);

			TimeZone zone = (TimeZone) value;
			// Every model entry is a TimeZone, because updateList only adds TimeZone objects.
			setText(zone.getDisplayName() + " (" + zone.getID() + ")");
			setIcon(IconRegistry.getIcon(IconId.TIME_ZONE));
			return this;
		}
	};
}
