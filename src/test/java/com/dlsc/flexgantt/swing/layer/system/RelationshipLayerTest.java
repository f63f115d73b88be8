/*
 * Checks the geometry that PathCalculator produces for each relationship type, and the
 * relationship layer's hit test. The first two tests give rectangles to one PathCalculator and
 * flatten the returned GeneralPath into rounded points with points(), while path() picks the
 * calculation for a type. They read the calculator's arrow direction and target location after a
 * calculation, because those reflect the last call. The third test paints a fixture chart's layer
 * container on the event thread and queries getRelationshipsAt near the source's end: before and
 * after hiding relations, hiding the source layer, and removing the relationship.
 */
package com.dlsc.flexgantt.swing.layer.system;

import static com.dlsc.flexgantt.swing.ChartFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.swing.ChartFixture;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.util.PathCalculator;
import com.dlsc.flexgantt.swing.util.PathCalculator.ArrowDirection;

/**
 * The paths of relationships, as the relationship and link layers calculate them, and the
 * relationship layer's hit test on the drawn paths.
 */
class RelationshipLayerTest {

	/**
	 * The source spans x 100 to 150 and y 40 to 50. The start y of 45 and the target's middle of
	 * 85 (80 + 10 / 2) in the first test come from this shape.
	 */
	private static final Rectangle SOURCE = new Rectangle(100, 40, 50, 10);

	@Test
	void eachTypeRunsStraightFromItsSourceEdgeOutwardsIntoItsTargetEdge() {
		// the target lies below the source, beyond its end
		Rectangle target = new Rectangle(200, 80, 60, 10);
		PathCalculator calculator = new PathCalculator();
		for (RelationshipType type : RelationshipType.values()) {
			// START_TO_END and START_TO_START leave the source at its start edge; the other types
			// leave at its end.
			boolean fromStart = type == RelationshipType.START_TO_END || type == RelationshipType.START_TO_START;
			boolean toStart = type == RelationshipType.END_TO_START || type == RelationshipType.START_TO_START;
			List<int[]> points = points(path(calculator, type, SOURCE, target));

			// For example, END_TO_START against the target below gives sx = 150 and tx = 200.
			int sx = fromStart ? SOURCE.x : SOURCE.x + SOURCE.width;
			int tx = toStart ? target.x : target.x + target.width;
			assertEquals(List.of(sx, 45), List.of(points.get(0)[0], points.get(0)[1]), type.name());
			int[] last = points.get(points.size() - 1);
			assertEquals(List.of(tx, 85), List.of(last[0], last[1]), type.name());
			// out of the source and into the target horizontally, never across their bodies
			int out = points.get(1)[0], in = points.get(points.size() - 2)[0];
			// The second point must lie outside the source on the side the path leaves by: left of
			// x 100 for a start edge, right of x 150 for an end edge.
			assertTrue(fromStart ? out < sx : out > sx, type.name());
			assertTrue(toStart ? in < tx : in > tx, type.name());
			// Each pair of consecutive points shares an x or a y, so every segment is horizontal
			// or vertical.
			for (int i = 1; i < points.size(); i++) {
				int[] a = points.get(i - 1), b = points.get(i);
				assertTrue(a[0] == b[0] || a[1] == b[1], type + " has a slanted segment");
			}
			// Entering the target's start edge, the arrow points RIGHT; entering its end edge, it
			// points LEFT.
			assertEquals(toStart ? ArrowDirection.RIGHT : ArrowDirection.LEFT, calculator.getArrowDirection(), type.name());
		}
	}

	@Test
	void aPathToATargetBehindItsSourceTurnsBackBetweenTheRowsOrBelowASharedRow() {
		PathCalculator calculator = new PathCalculator();
		// end to start with the target's start left of the source's end
		List<int[]> below = points(calculator.calculatePathEndToStart(SOURCE, new Rectangle(60, 80, 60, 10)));
		// The target's top is at 80 and the source's bottom at 50, so the return run lies halfway
		// between them, at y 65.
		assertEquals(65, below.get(2)[1]);
		List<int[]> above = points(calculator.calculatePathEndToStart(SOURCE, new Rectangle(60, 0, 60, 10)));
		// Above the source, the run lies halfway between the target's bottom (10) and the source's
		// top (40), at y 25.
		assertEquals(25, above.get(2)[1]);
		// This target spans y 42 to 52 and overlaps the source's row, so there is no gap between
		// them to run back through.
		List<int[]> sameRow = points(calculator.calculatePathEndToStart(SOURCE, new Rectangle(60, 42, 30, 10)));
		assertTrue(sameRow.get(2)[1] > 52, "runs back below both objects");
		// getTargetLocation reports on the last calculation only, here the same-row one.
		assertEquals(PathCalculator.TargetLocation.LEFT, calculator.getTargetLocation());
	}

	@Test
	void theHitTestFindsTheDrawnRelationshipsNearAPointOnly() {
		ChartFixture fx = new ChartFixture();
		try {
			onEdt(() -> {
				LayerContainer lc = fx.chart.getLayerContainers()[0];
				RelationshipLayer layer = lc.getSystemLayer(RelationshipLayer.class);
				IRelationship relationship = fx.model.getRelationships().next();
				// The hit test answers from what was last painted, so each change that alters the
				// drawing is followed by a paint before querying.
				Runnable paint = () -> lc.paint(
						new BufferedImage(lc.getWidth(), lc.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
				paint.run();

				// the path leaves the end of the source to the right, at its middle
				Rectangle source = lc.getTimelineObjectLayer(relationship.getSourcePath().getLayer())
						.getObjectBounds(relationship.getSourcePath());
				// x lies 4 pixels right of the source's end and y at its vertical middle, where
				// the path leaves the source.
				int x = source.x + source.width + 4, y = source.y + source.height / 2;
				// A point 2 pixels off the path still hits it, while a point 8 pixels above
				// misses.
				assertEquals(List.of(relationship), layer.getRelationshipsAt(x, y + 2));
				assertEquals(List.of(), layer.getRelationshipsAt(x, y - 8));

				// Hiding relations empties the hit test at once, without a repaint.
				fx.chart.setRelationsVisible(false);
				assertEquals(List.of(), layer.getRelationshipsAt(x, y));
				fx.chart.setRelationsVisible(true);

				// nor is one whose source lies on a hidden layer, which is not painted
				lc.hideLayer(relationship.getSourcePath().getLayer());
				paint.run();
				assertEquals(List.of(), layer.getRelationshipsAt(x, y + 2));
				lc.showLayer(relationship.getSourcePath().getLayer());
				// The source layer is shown and painted again so that the removal check starts
				// from a drawn relationship.
				paint.run();

				// a relationship removed from the model is not hit before the next paint
				fx.model.removeRelationship(relationship);
				// No paint happens between the removal and this query.
				assertEquals(List.of(), layer.getRelationshipsAt(x, y));
				return null;
			});
		} finally {
			// The fixture is disposed even when an assertion fails.
			fx.dispose();
		}
	}

	private static GeneralPath path(PathCalculator calculator, RelationshipType type, Rectangle source,
			Rectangle target) {
		// The default branch serves END_TO_END.
		switch (type) {
			case END_TO_START:
				return calculator.calculatePathEndToStart(source, target);
			case START_TO_END:
				return calculator.calculatePathStartToEnd(source, target);
			case START_TO_START:
				return calculator.calculatePathStartToStart(source, target);
			default:
				return calculator.calculatePathEndToEnd(source, target);
		}
	}

	private static List<int[]> points(GeneralPath path) {
		List<int[]> points = new ArrayList<int[]>();
		float[] coords = new float[6];
		// A null transform gives the path's own coordinates.
		for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
			it.currentSegment(coords);
			// Only the first coordinate pair of each segment is kept, which is the end point of a
			// move or line segment. Rounding to int lets the tests compare exact pixel values.
			points.add(new int[] { Math.round(coords[0]), Math.round(coords[1]) });
		}
		return points;
	}
}
