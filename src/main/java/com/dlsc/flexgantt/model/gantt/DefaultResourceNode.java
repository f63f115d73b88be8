package com.dlsc.flexgantt.model.gantt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default implementation of a resource node.
 * 
 * @param <T>
 *            The user object of this node; may be NULL.
 * @param <S>
 *            The timeline objects of this node - these objects correspond to the tasks (allocations) occupying the
 *            resources (not the resources themselves).
 */
public class DefaultResourceNode<T, S extends ITimelineObject> extends DefaultGanttChartNode<T, S> implements
		IResourceNode<S> {

	/**
	 * Both lists are re-sorted after every add.
	 */
	private List<CapacityLine> majorCapacityLines = new ArrayList<CapacityLine>();
	private List<CapacityLine> minorCapacityLines = new ArrayList<CapacityLine>();
	private double maximumCapacity;
	private double minimumCapacity;

	/**
	 * Constructs an instance with the specified user object.
	 * 
	 * @param userObject
	 *            Any object that is used as user object; may be NULL.
	 * @param allowsChildren
	 *            If TRUE this node is allowed to have child nodes - otherwise it is always a leaf node.
	 */
	public DefaultResourceNode(T userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
		init();
	}

	/**
	 * Constructs an instance with the specified user object.
	 * 
	 * @param userObject
	 *            Any object that is used as user object; may be NULL.
	 */
	public DefaultResourceNode(T userObject) {
		super(userObject);
		init();
	}

	/**
	 * Constructs an instance with no user object.
	 * 
	 * @param allowsChildren
	 *            If TRUE this node is allowed to have child nodes - otherwise it is always a leaf node.
	 */
	public DefaultResourceNode(boolean allowsChildren) {
		super(allowsChildren);
		init();
	}

	/**
	 * Constructs an instance with no user object and that is allowed to have child nodes.
	 */
	public DefaultResourceNode() {
		// The superclass no-argument constructor runs implicitly, giving no user object and
		// allowing children.
		init();
	}

	private void init() {

		// The default scale runs from 0 to 125, so capacities up to 125 fit inside the row above
		// the 100% line.
		setMinimumCapacity(0);
		setMaximumCapacity(125);

		addMajorCapacityLine(new CapacityLine(100, "100%"));
		addMajorCapacityLine(new CapacityLine(50, "50%"));

		// Ten minor lines: 100, 90, and so on down to 10.
		for (int i = 100; i >= 10; i -= 10) {
			addMinorCapacityLine(new CapacityLine(i));
		}
	}

	@Override
	public List<CapacityLine> getCapacityLines(final int rowHeight, final boolean major) {

		// The live lists are returned; rowHeight plays no part.
		if (major) {
			return majorCapacityLines;
		} else {
			return minorCapacityLines;
		}
	}

	/**
	 * Returns the location of a capacity on the view coordinate system.
	 * 
	 * @param rowHeight
	 *            A row height value; should be larger than 0.
	 * @param capacity
	 *            A capacity value, can be any value (negative or positive).
	 * @return A pixel value indicating the location of the capacity on the view coordinate system.
	 */
	@Override
	public int getCapacityLocation(final int rowHeight, final double capacity) {

		// Pixels per capacity unit, then flipped so that higher capacity sits nearer the top. Row
		// height 50 on the default 0 to 125 scale gives 0.4 pixels per unit, so 100 maps to 50 -
		// 40 = 10 and 50 maps to 30. Values outside the range land outside the row. Equal minimum
		// and maximum divide by zero without an exception.
		double pixel = rowHeight / (maximumCapacity - minimumCapacity);
		int loc = rowHeight - (int) ((capacity - minimumCapacity) * pixel);

		return loc;
	}

	/**
	 * Returns the capacity value at a particular pixel location (note that this method expects a pixel
	 * location, not a concrete capacity value).
	 * 
	 * @param rowHeight
	 *            A row height value in pixel (must be &gt; 0).
	 * @param y
	 *            A y-value of the pixel location (0...rowHeight).
	 * @return A capacity value at the specified pixel location.
	 * @throws IllegalArgumentException
	 *             if <code>rowHeight</code> &lt;= 0 or <code>y</code> &lt; 0 or <code>y</code> &gt; rowHeight.
	 */
	@Override
	public double getCapacityAt(final int rowHeight, final int y) {

		// Example: row height 50 and y 10 on the default scale give 0 + 125 * 40 / 50 = 100,
		// matching getCapacityLocation.
		if (rowHeight <= 0) {
			throw new IllegalArgumentException("row height must be larger than 0 but was " + rowHeight);
		}
		if (y < 0) {
			throw new IllegalArgumentException("y must be larger than or equal to 0 but was " + y);
		}
		if (y > rowHeight) {
			throw new IllegalArgumentException("y must be smaller than or equal to the row height (y = " + y
					+ " rowHeight = " + rowHeight + ")");
		}

		// y grows downwards while capacity grows upwards (inverse of getCapacityLocation)
		return minimumCapacity + (maximumCapacity - minimumCapacity) * ((double) (rowHeight - y) / (double) rowHeight);
	}

	/**
	 * Adds a major capacity line to the resource node. These lines will be drawn with a different (and possibly more
	 * prominent) color.
	 * 
	 * @param line
	 *            The line; can not be NULL.
	 */
	public void addMajorCapacityLine(final CapacityLine line) {

		if (line == null) {
			throw new IllegalArgumentException("capacity line can not be NULL");
		}

		if (majorCapacityLines == null) {
			majorCapacityLines = new ArrayList<CapacityLine>();
		}

		majorCapacityLines.add(line);

		// Re-sorting after every add lets callers add lines in any order. CapacityLine must be
		// Comparable for this sort.
		Collections.sort(majorCapacityLines);
	}

	/**
	 * Removes the specified major capacity line from the resource node.
	 * 
	 * @param line
	 *            The capacity line to remove; can not be NULL.
	 */
	public void removeMajorCapacityLine(final CapacityLine line) {

		if (line == null) {
			throw new IllegalArgumentException("capacity line can not be NULL");
		}

		if (majorCapacityLines != null) {
			// remove takes out only the first equal line.
			majorCapacityLines.remove(line);
		}
	}

	/**
	 * Adds a minor capacity line to the resource node. These lines will be drawn with a different (and possibly less
	 * prominent) color than major lines.
	 * 
	 * @param line
	 *            The line; can not be NULL.
	 */
	public void addMinorCapacityLine(final CapacityLine line) {

		if (line == null) {
			throw new IllegalArgumentException("capacity line can not be NULL");
		}

		if (minorCapacityLines == null) {
			minorCapacityLines = new ArrayList<CapacityLine>();
		}

		minorCapacityLines.add(line);

		Collections.sort(minorCapacityLines);
	}

	/**
	 * Removes the specified minor capacity line from the resource node.
	 * 
	 * @param line
	 *            The capacity line to remove; can not be NULL.
	 */
	public void removeMinorCapacityLine(final CapacityLine line) {

		if (line == null) {
			throw new IllegalArgumentException("capacity line can not be NULL");
		}

		if (minorCapacityLines != null) {
			minorCapacityLines.remove(line);
		}
	}

	/** Removes all major capacity lines. */
	public void clearMajorCapacityLines() {
		majorCapacityLines.clear();
	}

	/** Removes all minor capacity lines. */
	public void clearMinorCapacityLines() {
		minorCapacityLines.clear();
	}

	@Override
	public double getMaximumCapacity() {
		return maximumCapacity;
	}

	public void setMaximumCapacity(final double capacity) {
		this.maximumCapacity = capacity;
	}

	@Override
	public double getMinimumCapacity() {
		return minimumCapacity;
	}

	public void setMinimumCapacity(final double capacity) {
		this.minimumCapacity = capacity;
	}
}
