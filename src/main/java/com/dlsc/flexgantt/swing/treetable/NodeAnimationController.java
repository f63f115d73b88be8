package com.dlsc.flexgantt.swing.treetable;

/**
 * You can use a node animation controller to determine the animation time of a node to another row in a TreeTable.
 */
public class NodeAnimationController {

	private boolean nodeAnimated;

	private int maximumAnimationTime;

	private int minimumAnimationTime;

	private boolean shadowVisible;

	private int animationTimePerRow;
	
	private boolean usingTransparency; 

	/**
	 * By default animation, shadow and transparency are on, at 50 ms per row, held between 500 and
	 * 1000 ms.
	 */
	public NodeAnimationController() {
		nodeAnimated = true;
		maximumAnimationTime = 1000;
		minimumAnimationTime = 500;
		shadowVisible = true;
		animationTimePerRow = 50;
		usingTransparency = true;
	}

	/**
	 * Defines if the node should be animated. The default value is true.
	 * 
	 * @param animate
	 *            the animation flag
	 */
	public void setNodeAnimated(boolean animate) {
		nodeAnimated = animate;
	}

	/**
	 * The node is not consulted, so every node gets the same flag.
	 */
	public boolean isNodeAnimated(TreeTableNode node) {		
		return nodeAnimated;
	}

	/**
	 * Defines if a shadow should be shown by the animation or not. The default
	 * value is true.
	 * 
	 * @param visible
	 *            flag
	 */
	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
	}

	public boolean isShadowVisible() {
		return shadowVisible;
	}
	
	/**
	 * Defines of the node should be shown transparent during the animation or
	 * not. The default value is true.
	 * @param use
	 * 			  the transparency flag
	 */
	public void setUsingTransparency(boolean use) {
		usingTransparency = use;
	}

	public boolean isUsingTransparency() {
		return usingTransparency;
	}

	/**
	 * Defines the maximum animation duration in milliseconds. This value
	 * controls the animation duration for longer distances in a TreeTable. For
	 * example: if the distance between source row and target row is 12 rows and
	 * the default animationTimePerRow is set to 50 milliseconds the
	 * animation duration would be 600 milliseconds. If the maximum animation
	 * duration is set to 200 the animation duration for 12 rows is 200
	 * milliseconds.
	 * 
	 * @see NodeAnimationController#setAnimationTimePerRow(int)
	 * @param millis
	 *            the maximum animation duration
	 */
	public void setMaximumAnimationDuration(int millis) {
		maximumAnimationTime = millis;
	}

	public int getMaximumAnimationDuration() {
		return maximumAnimationTime;
	}

	/**
	 * Defines the minimum animation duration in milliseconds. This value
	 * controls the animation duration for shorter distances in a TreeTable. For
	 * example: if the distance between source row and target row is 12 rows and
	 * the default animationTimePerRow is set to 50 milliseconds the
	 * animation duration would be 600 milliseconds. If the minimum animation
	 * duration is set to 1000 the animation duration for 1 row is 1000
	 * milliseconds.
	 * 
	 * @see NodeAnimationController#setAnimationTimePerRow(int)
	 * @param millis
	 *            the minimum animation duration
	 */
	public void setMinimumAnimationDuration(int millis) {
		minimumAnimationTime = millis;
	}

	public int getMinimumAnimationDuration() {
		return minimumAnimationTime;
	}

	public int getAnimationTimePerRow() {
		return animationTimePerRow;
	}

	/**
	 * Defines the animation duration per row.
	 * 
	 * @param millis the millis per row
	 */
	public void setAnimationTimePerRow(int millis) {
		// Only the per-row time is checked. The minimum and maximum setters accept any value,
		// including a minimum above the maximum.
		if (millis <= 0) {
			throw new IllegalArgumentException("time must be positive but was " + millis); //$NON-NLS-1$
		}

		animationTimePerRow = millis;
	}

	/**
	 * Returns the animation duration for given distance. This method itself
	 * depends on the animation time per row. If the distance is not too short
	 * or long this methods returns the distance mulitplied by the animation
	 * time per row. If the distance is too long this methods returns the
	 * maximum animation duration. If the distance is too short this methods
	 * returns the minimum animation duration.
	 * 
	 * @param distance
	 *            the distance in rows
	 * @return the animation duration in milliseconds
	 */
	public int getAnimationDuration(int distance) {
		// With the defaults, 3 rows give 150 ms, which is raised to 500. 12 rows give 600 ms. 30
		// rows give 1500 ms, which is cut to 1000. The minimum is applied last, so it wins when it
		// exceeds the maximum. A distance of zero or less yields the minimum. The product uses int
		// arithmetic and wraps on overflow.
		return Math.max(minimumAnimationTime, Math.min(maximumAnimationTime, distance * animationTimePerRow));
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("animate = "); //$NON-NLS-1$
		builder.append(nodeAnimated);

		builder.append(", max duration = "); //$NON-NLS-1$
		builder.append(maximumAnimationTime);

		builder.append(", min duration = "); //$NON-NLS-1$
		builder.append(minimumAnimationTime);

		builder.append(", show shadow = "); //$NON-NLS-1$
		builder.append(shadowVisible);

		builder.append(", time per row = "); //$NON-NLS-1$
		builder.append(animationTimePerRow);
		
		builder.append(", use transparency = ");
		builder.append(usingTransparency);

		return builder.toString();
	}

}
