/*
 * Demo panel that draws a red source box and a blue target box and connects them with a dependency
 * line from a PathCalculator. The relationship type decides which calculator method builds the
 * path. After each path is built, the panel asks the calculator for an arrow direction and a
 * target location, and it draws the location's text in the corner. The mouse moves either box, and
 * every move repaints, so the line is calculated again.
 */
package com.dlsc.flexgantt.swing.util;

import com.dlsc.flexgantt.model.gantt.RelationshipType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;

/**
 * Example panel for dependency line calculation.
 * 
 */
class MyPanel extends JPanel implements MouseListener, MouseMotionListener {

	/**
	 * Size shared by both boxes.
	 */
	private static final Dimension dim = new Dimension(60, 20);

	private RelationshipType relationshipType = RelationshipType.END_TO_START;
	private PathCalculator calculator = new PathCalculator();
	/**
	 * The source and target boxes are changed in place while dragging, and every paint reads them
	 * again.
	 */
	private Rectangle sourceRect;
	private Rectangle targetRect;
	/**
	 * Refers to sourceRect or targetRect itself, not a copy, so translating it moves that box.
	 */
	private Rectangle draggedRect;
	/**
	 * Mouse position at the last press or drag event, used to work out how far the mouse moved
	 * since then.
	 */
	private Point dragLocation;
	private boolean drawArrowHead = true;

	public MyPanel() {
		setBackground(Color.WHITE);
		sourceRect = new Rectangle(50, 50, dim.width, dim.height);
		targetRect = new Rectangle(350, 250, dim.width, dim.height);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setDrawArrowHead(boolean drawArrowHead) {
		this.drawArrowHead = drawArrowHead;
		repaint();
	}

	public void setPathCalculator(PathCalculator c) {
		this.calculator = c;
		repaint();
	}

	public void setRelationshipType(RelationshipType relationshipType) {
		this.relationshipType = relationshipType;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Works on a copy so the stroke, hints and colour do not carry over to later painting with
		// g.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setStroke(new BasicStroke(2));
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.RED);
		g2d.fillRect(sourceRect.x, sourceRect.y, sourceRect.width,
				sourceRect.height);
		g2d.setColor(Color.BLUE);
		g2d.fillRect(targetRect.x, targetRect.y, targetRect.width,
				targetRect.height);

		GeneralPath path = null;
		switch (relationshipType) {
		case END_TO_START:
			path = calculator.calculatePathEndToStart(sourceRect, targetRect);
			break;
		case START_TO_END:
			path = calculator.calculatePathStartToEnd(sourceRect, targetRect);
			break;
		case START_TO_START:
			path = calculator.calculatePathStartToStart(sourceRect, targetRect);
			break;
		case END_TO_END:
			path = calculator.calculatePathEndToEnd(sourceRect, targetRect);
			break;
		default:
			break;
		}

		g2d.setColor(Color.GRAY);
		g2d.draw(path);

		if (drawArrowHead) {

			// The path's current point is its last point, and the arrow head is drawn there.
			int x = (int) path.getCurrentPoint().getX();
			int y = (int) path.getCurrentPoint().getY();
			switch (calculator.getArrowDirection()) {
			case LEFT:
				// Each pass draws a vertical line that is longer by one pixel on each side and one
				// column further right, so the point faces left at the end of the line. For
				// example, i = 4 draws a line from y-4 to y+4 at x+4.
				for (int i = 0; i < 5; i++) {
					g2d.drawLine(x + i, y - i, x + i, y + i);
				}
				break;
			case RIGHT:
				for (int i = 0; i < 5; i++) {
					g2d.drawLine(x - i, y - i, x - i, y + i);
				}
				break;
			default:
				break;
			}
		}

		// Asked for only after this paint's path calculation.
		PathCalculator.TargetLocation location = calculator.getTargetLocation();
		g2d.drawString(location.toString(), 20, 20);

		g2d.dispose();
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// The source box is checked first, so it is picked where the two boxes overlap.
		if (sourceRect.contains(e.getPoint())) {
			draggedRect = sourceRect;
		} else if (targetRect.contains(e.getPoint())) {
			draggedRect = targetRect;
		}
		// Recorded even when the press hits neither box, so a later drag starts from this point.
		dragLocation = e.getPoint();
		repaint();
	}

	public void mouseReleased(MouseEvent e) {
		draggedRect = null;
		repaint();
	}

	public void mouseDragged(MouseEvent e) {
		if (draggedRect != null) {
			Point p = e.getPoint();
			// Moves the box by the change since the last event. For example, going from (60,60) to
			// (70,65) moves it by (10,5).
			draggedRect.translate(p.x - dragLocation.x, p.y - dragLocation.y);
			// Updating this point keeps each move step-by-step, so the change is not added again.
			dragLocation = p;
			repaint();
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

}
