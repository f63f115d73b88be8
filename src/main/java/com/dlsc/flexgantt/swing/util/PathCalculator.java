package com.dlsc.flexgantt.swing.util;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * Calculates the path of a relationship between the bounds of a source and a target object. Each
 * path leaves the source horizontally at the middle of its start or end edge, runs through
 * horizontal and vertical segments only, and enters the target horizontally at the middle of its
 * start or end edge. The path ends at the target, so its current point is where the arrow head
 * goes.
 * <p>
 * After each calculation the calculator keeps the direction of the arrow head and the location of
 * the target relative to the source, so a calculator instance must not be shared by concurrent
 * calculations.
 */
public class PathCalculator {

	/**
	 * The direction the arrow head at the end of the last path points to.
	 */
	public enum ArrowDirection {
		/** the path enters the end (right edge) of the target, moving left */
		LEFT,
		/** the path enters the start (left edge) of the target, moving right */
		RIGHT
	}

	/**
	 * The location of the target relative to the source, as seen from the point where the path
	 * leaves the source. Targets whose vertical extent overlaps the source are in the same row.
	 */
	public enum TargetLocation {
		/** above the source, the entry point left of the exit point */
		ABOVE_LEFT,
		/** above the source, the entry point right of (or at) the exit point */
		ABOVE_RIGHT,
		/** in the same row, the entry point left of the exit point */
		LEFT,
		/** in the same row, the entry point right of (or at) the exit point */
		RIGHT,
		/** below the source, the entry point left of the exit point */
		BELOW_LEFT,
		/** below the source, the entry point right of (or at) the exit point */
		BELOW_RIGHT
	}

	/**
	 * The length of the horizontal piece that the path keeps straight after leaving the source
	 * and before entering the target.
	 */
	private static final int STUB_LENGTH = 8;

	private ArrowDirection arrowDirection = ArrowDirection.RIGHT;

	private TargetLocation targetLocation = TargetLocation.RIGHT;

	/**
	 * Path from the end of the source to the start of the target.
	 */
	public GeneralPath calculatePathEndToStart(Rectangle source, Rectangle target) {
		return calculatePath(source, false, target, true);
	}

	/**
	 * Path from the start of the source to the end of the target.
	 */
	public GeneralPath calculatePathStartToEnd(Rectangle source, Rectangle target) {
		return calculatePath(source, true, target, false);
	}

	/**
	 * Path from the start of the source to the start of the target.
	 */
	public GeneralPath calculatePathStartToStart(Rectangle source, Rectangle target) {
		return calculatePath(source, true, target, true);
	}

	/**
	 * Path from the end of the source to the end of the target.
	 */
	public GeneralPath calculatePathEndToEnd(Rectangle source, Rectangle target) {
		return calculatePath(source, false, target, false);
	}

	/**
	 * Returns the direction of the arrow head at the end of the last calculated path.
	 */
	public ArrowDirection getArrowDirection() {
		return arrowDirection;
	}

	/**
	 * Returns the location of the target relative to the source in the last calculation.
	 */
	public TargetLocation getTargetLocation() {
		return targetLocation;
	}

	/**
	 * Calculates the path for the given anchors.
	 * 
	 * @param source the source bounds
	 * @param fromStart true if the path leaves the start (left edge) of the source, false for its
	 *            end (right edge)
	 * @param target the target bounds
	 * @param toStart true if the path enters the start (left edge) of the target, false for its end
	 *            (right edge)
	 * @return the path ending at the target
	 */
	protected GeneralPath calculatePath(Rectangle source, boolean fromStart, Rectangle target, boolean toStart) {
		int sx = fromStart ? source.x : source.x + source.width;
		int sy = source.y + source.height / 2;
		int tx = toStart ? target.x : target.x + target.width;
		int ty = target.y + target.height / 2;

		// +1 means moving right, -1 moving left. The path leaves a start edge to the left and an
		// end edge to the right; it enters a start edge moving right and an end edge moving left.
		int dirOut = fromStart ? -1 : 1;
		int dirIn = toStart ? 1 : -1;

		arrowDirection = toStart ? ArrowDirection.RIGHT : ArrowDirection.LEFT;
		targetLocation = calculateTargetLocation(source, sx, target, tx);

		// the ends of the straight pieces next to the source and the target
		int x1 = sx + dirOut * STUB_LENGTH;
		int x2 = tx - dirIn * STUB_LENGTH;

		GeneralPath path = new GeneralPath();
		path.moveTo(sx, sy);

		if (dirOut != dirIn) {
			// Both pieces point the same way (both left or both right), so one vertical segment
			// beyond the outermost of them connects them.
			int x = dirOut > 0 ? Math.max(x1, x2) : Math.min(x1, x2);
			path.lineTo(x, sy);
			path.lineTo(x, ty);
		} else if ((x2 - x1) * dirOut >= 0) {
			// The target lies ahead in the direction the path leaves the source: turn half way.
			int x = (x1 + x2) / 2;
			path.lineTo(x, sy);
			path.lineTo(x, ty);
		} else {
			// The target lies behind: go around, running back between the rows of the two
			// objects, or below both when they share a row.
			int y = calculateDetourY(source, target);
			path.lineTo(x1, sy);
			path.lineTo(x1, y);
			path.lineTo(x2, y);
			path.lineTo(x2, ty);
		}

		path.lineTo(tx, ty);

		return path;
	}

	/**
	 * Returns the y coordinate at which a path that has to turn back runs horizontally: half way
	 * between the two objects, or one stub length below the lower object when they share a row.
	 */
	private int calculateDetourY(Rectangle source, Rectangle target) {
		switch (targetLocation) {
			case ABOVE_LEFT:
			case ABOVE_RIGHT:
				return (target.y + target.height + source.y) / 2;
			case BELOW_LEFT:
			case BELOW_RIGHT:
				return (source.y + source.height + target.y) / 2;
			default:
				return Math.max(source.y + source.height, target.y + target.height) + STUB_LENGTH;
		}
	}

	private TargetLocation calculateTargetLocation(Rectangle source, int sx, Rectangle target, int tx) {
		boolean left = tx < sx;
		if (target.y + target.height <= source.y) {
			return left ? TargetLocation.ABOVE_LEFT : TargetLocation.ABOVE_RIGHT;
		} else if (target.y >= source.y + source.height) {
			return left ? TargetLocation.BELOW_LEFT : TargetLocation.BELOW_RIGHT;
		} else {
			return left ? TargetLocation.LEFT : TargetLocation.RIGHT;
		}
	}
}
