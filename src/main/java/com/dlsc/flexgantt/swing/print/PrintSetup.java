package com.dlsc.flexgantt.swing.print;

/**
 * The user's choices for laying a Gantt chart out over pages: the scale of the printout and which
 * parts are repeated on every page. A chart keeps one setup (see
 * {@link com.dlsc.flexgantt.swing.AbstractGanttChart#getPrintSetup()}), which the preview dialog
 * edits.
 */
public class PrintSetup {

	private double scale = 1;
	private boolean headerRepeated = true;
	private boolean treeTableRepeated = true;

	/**
	 * Returns the scale of the printout, 1 prints one screen pixel as one point (1/72 inch).
	 * 
	 * @return the scale
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * Sets the scale of the printout.
	 * 
	 * @param scale
	 *            the scale, for example 0.5 prints the chart at half its size
	 * @throws IllegalArgumentException
	 *             if the scale is not larger than 0
	 */
	public void setScale(double scale) {
		if (scale <= 0) {
			throw new IllegalArgumentException("scale must be larger than 0 but was " + scale);
		}
		this.scale = scale;
	}

	/**
	 * Returns whether the column headers and the timeline are printed at the top of every page
	 * and not only of the first row of pages.
	 * 
	 * @return true if the header is repeated
	 */
	public boolean isHeaderRepeated() {
		return headerRepeated;
	}

	public void setHeaderRepeated(boolean headerRepeated) {
		this.headerRepeated = headerRepeated;
	}

	/**
	 * Returns whether the tree table is printed at the left of every page and not only of the
	 * first column of pages.
	 * 
	 * @return true if the tree table is repeated
	 */
	public boolean isTreeTableRepeated() {
		return treeTableRepeated;
	}

	public void setTreeTableRepeated(boolean treeTableRepeated) {
		this.treeTableRepeated = treeTableRepeated;
	}
}
