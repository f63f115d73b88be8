package com.dlsc.flexgantt.swing.layer.system;

import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.RelationshipType;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.layer.IRelationshipPolicy;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.ObjectBounds;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.util.PathCalculator;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Drives link creation from mouse events on the container. A click picks the source and its
 * handles, a press on a start handle starts linking, a drag picks the target and end handle, and a
 * release creates the relationship and resets all state.
 */
public class LinkLayer extends AbstractSystemLayer implements
		MouseListener, MouseMotionListener {

	private static final Logger LOGGER = Logger.getLogger(LinkLayer.class.getName());

	private enum HandleLocation {
		START, END
	};

	/** the source bounds */
	private ObjectBounds sourceBounds;

	/** the target bounds */
	private ObjectBounds targetBounds;

	/** the start handle */
	private HandleLocation startHandle;

	/** the end handle */
	private HandleLocation endHandle;

	/** whether the link layer is in link mode */
	private boolean linking;

	/** the current handle offset */
	private int handleIconOffset = 0;

	/** the path calculator to use */
	private PathCalculator pathCalculator;

	/** the proximity */
	private int proximity = 10;

	/** the path stroke */
	private Stroke lineStroke = new BasicStroke(2.0f);

	/** the source handle left */
	private Rectangle startHandleLeft;

	/** the source handle right */
	private Rectangle startHandleRight;

	/** the target handle left */
	private Rectangle endHandleLeft;

	/** the target handle right */
	private Rectangle endHandleRight;

	/** the mouse location to draw the relationship path to */
	private Point mouseLocation;

	/** the left source handle icon */
	private Icon leftSourceHandleIcon = IconRegistry
			.getIcon(IconId.LINK_SOURCE_HANDLE_LEFT);

	/** the left source handle focus icon */
	private Icon leftSourceHandleIconFocus = IconRegistry
			.getIcon(IconId.LINK_SOURCE_HANDLE_LEFT_FOCUS);

	/** the right source handle icon */
	private Icon rightSourceHandleIcon = IconRegistry
			.getIcon(IconId.LINK_SOURCE_HANDLE_RIGHT);

	/** the right source handle focus icon */
	private Icon rightSourceHandleIconFocus = IconRegistry
			.getIcon(IconId.LINK_SOURCE_HANDLE_RIGHT_FOCUS);
	
	/** the left target handle icon */
	private Icon leftTargetHandleIcon = IconRegistry
			.getIcon(IconId.LINK_TARGET_HANDLE_LEFT);

	/** the left target handle focus icon */
	private Icon leftTargetHandleIconFocus = IconRegistry
			.getIcon(IconId.LINK_TARGET_HANDLE_LEFT_FOCUS);

	/** the right target handle icon */
	private Icon rightTargetHandleIcon = IconRegistry
			.getIcon(IconId.LINK_TARGET_HANDLE_RIGHT);

	/** the right target handle focus icon */
	private Icon rightTargetHandleIconFocus = IconRegistry
			.getIcon(IconId.LINK_TARGET_HANDLE_RIGHT_FOCUS);

	/**
	 * Public constructor.
	 * @param container the layer container
	 */
	public LinkLayer(LayerContainer container) {
		super("Link Layer", container);
		this.pathCalculator = new PathCalculator();
		// The layer registers itself for the container's mouse events, so it receives them for as
		// long as the container exists.
		container.addMouseListener(this);
		container.addMouseMotionListener(this);
	}

	/**
	 * Sets the stroke used for painting relationship path.
	 * @param lineStroke the stroke
	 */
	public void setLineStroke(Stroke lineStroke) {
		this.lineStroke = lineStroke;
	}

	/**
	 * Returns the stroke used for painting relationship path.
	 * @return the stroke
	 */
	public Stroke getLineStroke() {
		return lineStroke;
	}

	/**
	 * Sets the proximity to expand hotspots.
	 * @param proximity the proximity
	 */
	public void setProximity(int proximity) {
		// Zero is allowed and disables the extra hit tolerance. The value widens hit testing in
		// getObjectBoundsAt and in the target proximity rectangle.
		if (proximity < 0) {
			throw new IllegalArgumentException("proximity has to be larger than 0");
		}
		this.proximity = proximity;
	}

	/**
	 * Returns the proximity.
	 * @return the proximity
	 */
	public int getProximity() {
		return proximity;
	}

	/**
	 * Sets the path calculator to use for drawing relationship path.
	 * @param calculator the path calculator
	 */
	public void setPathCalculator(PathCalculator calculator) {
		if (calculator == null) {
			throw new IllegalArgumentException("calculator can not be NULL");
		}
		this.pathCalculator = calculator;
	}

	/**
	 * Returns the path calculator.
	 * @return the path calculator
	 */
	public PathCalculator getPathCalculator() {
		return pathCalculator;
	}

	/**
	 * Sets the offset for painting the handles.
	 * @param handleIconOffset the offset in pixels
	 */
	public void setHandleIconOffset(int handleIconOffset) {
		this.handleIconOffset = handleIconOffset;
	}

	/**
	 * Returns the offset for painting the handles.
	 * @return the offset
	 */
	public int getHandleIconOffset() {
		return handleIconOffset;
	}

	/**
	 * Returns the handle icon.
	 * @param bounds the bounds
	 * @param source TRUE if the source handle, else FALSE for target handle
	 * @param left TRUE if the left handle, else FALSE for right handle
	 * @param focus TRUE to request focus icon, else FALSE for normal icon
	 * @return the handle icon
	 */
	protected Icon getHandleIcon(ObjectBounds bounds, boolean source, boolean left, boolean focus) {
		// The bounds argument is not consulted in this implementation.
		if (source) {
			if (left) {
				if (focus) {
					return leftSourceHandleIconFocus;
				} else {
					return leftSourceHandleIcon;
				}
			} else {
				if (focus) {
					return rightSourceHandleIconFocus;
				} else {
					return rightSourceHandleIcon;
				}
			}
		} else {
			if (left) {
				if (focus) {
					return leftTargetHandleIconFocus;
				} else {
					return leftTargetHandleIcon;
				}
			} else {
				if (focus) {
					return rightTargetHandleIconFocus;
				} else {
					return rightTargetHandleIcon;
				}
			}
		}
	}

	/**
	 * Returns the offset to paint the icon with. This class always returns
	 * either the offset value, or the negative offset depending on whether
	 * the handle is on the left or right hand side.
	 * @param icon the icon
	 * @param source TRUE if the source handle
	 * @param left TRUE if the left handle
	 * @return the offset in pixels
	 */
	protected int calculateHandleIconOffset(Icon icon, boolean source, boolean left) {
		// A positive offset moves a left handle right and a right handle left. Only the painted
		// icon moves, and the hit rectangle from calculateBox stays where it is.
		if (left) {
			return handleIconOffset;
		} else {
			return -handleIconOffset;
		}
	}

	@Override
	public boolean isVisible() {
		// The layer is shown only while linking is enabled on the container.
		if (super.isVisible() &&
				layerContainer.isLinkingEnabled()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void paintLayer(Graphics g) {
		super.paintLayer(g);
		// Source handles are hidden while dragging, but target handles stay visible so the end
		// side can be chosen.
		if (sourceBounds != null && !isLinking()) {
			paintHandle(g, startHandleLeft, sourceBounds, true, true,
					isFocused(startHandleLeft));
			paintHandle(g, startHandleRight, sourceBounds, true, false,
					isFocused(startHandleRight));
		}

		if (targetBounds != null) {
			paintHandle(g, endHandleLeft, targetBounds, false, true,
					isFocused(endHandleLeft));
			paintHandle(g, endHandleRight, targetBounds, false, false,
					isFocused(endHandleRight));
		}

		if (isLinking()) {
			Rectangle sourceRect = sourceBounds;
			Rectangle targetRect = null;
			// Without a target, the path ends in a 1x1 rectangle at the mouse location of the
			// last drag, which may lie outside the container.
			if (targetBounds == null) {
				Point p = mouseLocation;
				targetRect = new Rectangle(p.x, p.y, 1, 1);
			} else {
				targetRect = targetBounds;
			}
			GeneralPath path = null;
			RelationshipType type = getCurrentRelationshipType();
			if (type != null) {
				switch (type) {
				case END_TO_START:
					path = pathCalculator.calculatePathEndToStart(sourceRect, targetRect);
					break;
				case START_TO_END:
					path = pathCalculator.calculatePathStartToEnd(sourceRect, targetRect);
					break;
				case START_TO_START:
					path = pathCalculator.calculatePathStartToStart(sourceRect, targetRect);
					break;
				case END_TO_END:
					path = pathCalculator.calculatePathEndToEnd(sourceRect, targetRect);
					break;
				}
			} else {
				// No relationship type exists until both handles are known. Until then a plain
				// line runs from the chosen source edge to the mouse.
				path = calculatePath();
			}

			// Drawing on a copy keeps the antialiasing, colour and stroke changes away from the
			// caller's Graphics.
			Graphics2D g2d = (Graphics2D)g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(Color.BLACK);
			g2d.setStroke(lineStroke);
			g2d.draw(path);
			g2d.dispose();
		}
	}

	/**
	 * Calculates the path to paint as relationship.
	 * @return the path
	 */
	private GeneralPath calculatePath() {
		// Stays empty when there is no mouse location or source, so drawing it paints nothing.
		GeneralPath path = new GeneralPath();
		if (mouseLocation != null && sourceBounds != null) {
			switch (startHandle) {
			case START:
				// With START the line leaves the left edge at mid-height, for example bounds (100,
				// 20, 50, 10) give (100, 25), with an 8 pixel stub to (92, 25). END mirrors this
				// from the right edge.
				int x = sourceBounds.x;
				int y = sourceBounds.y + sourceBounds.height / 2;
				path.moveTo(x, y);
				path.lineTo(x - 8, y);
				path.lineTo(mouseLocation.x, mouseLocation.y);
				break;
			case END:
			default:
				x = sourceBounds.x + sourceBounds.width;
				y = sourceBounds.y + sourceBounds.height / 2;
				path.moveTo(x, y);
				path.lineTo(x + 8, y);
				path.lineTo(mouseLocation.x, mouseLocation.y);
			}
		}
		return path;
	}

	/**
	 * Returns TRUE if the given rectangle is focused, i.e. if the mouse location
	 * is contained in the given rectangle.
	 * @param rect the rectangle
	 * @return TRUE if focused
	 */
	private boolean isFocused(Rectangle rect) {
		// Without a known mouse location nothing counts as focused.
		if (mouseLocation != null && rect.contains(mouseLocation)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Paints the given handle.
	 * @param g the graphics
	 * @param r the rectangle
	 * @param bounds the object bounds
	 * @param source TRUE if the source handle
	 * @param left TRUE if the left handle
	 * @param focus TRUE if the handle is focused by the mouse
	 */
	protected void paintHandle(Graphics g, Rectangle r, ObjectBounds bounds,
			boolean source, boolean left, boolean focus) {
		if (r != null) {
			Icon icon = null;
			if (source) {
				if (left) {
					icon = getHandleIcon(bounds, source, left, focus);
				} else {
					icon = getHandleIcon(bounds, source, left, focus);
				}
			} else {
				if (left) {
					icon = getHandleIcon(bounds, source, left, focus);
				} else {
					icon = getHandleIcon(bounds, source, left, focus);
				}
			}
			if (icon != null) {
				int offset = calculateHandleIconOffset(icon, source, left);
				// Only x is shifted by the offset, and y is taken unchanged from the handle
				// rectangle.
				icon.paintIcon(layerContainer, g, r.x + offset, r.y);
			}
		}
	}

	/**
	 * Returns TRUE if the link layer is currently linking objects, i.e.
	 * the user is dragging a relationship from the source towards the
	 * target.
	 * @return TRUE if linking
	 */
	public boolean isLinking() {
		return linking;
	}

	public void mouseClicked(MouseEvent e) {
		// Events already consumed by other listeners are ignored, and only the primary button
		// selects a source.
		if (!e.isConsumed() &&
				e.getButton() == MouseEvent.BUTTON1
					&& layerContainer.isLinkingEnabled()) {
			ObjectBounds bounds = layerContainer.getObjectBoundsAt(e.getX(),
					e.getY(), proximity);
			// Clicking the current source again does nothing, so its handles are not recomputed.
			if (bounds != null && !bounds.equals(this.sourceBounds)) {
				// is it a valid link source?
				IPolicyProvider pp = getLayerPolicyProvider();
				IRelationshipPolicy rp = pp.getPolicy(IRelationshipPolicy.class);
				TimelineObjectPath<?> path = bounds.getPath();
				IGanttChartModel<?, ?> model = getModel();
				if (rp.isRelationshipSource(path, model)) {
					this.sourceBounds = bounds;
					RelationshipType[] types = rp
							.getSupportedRelationshipTypes(path, model);
					// A policy that accepts the object as a source must also report its types,
					// otherwise the click fails with this exception.
					if (types == null) {
						throw new IllegalArgumentException(
								"relationship policy returned NULL for supported"
										+ " relationship types even though"
										+ " timeline object is a possible relationship source");
					}
					for (RelationshipType t : types) {
						// Start-anchored types need the handle on the left edge of the source, and
						// all others use the right edge. A handle stays null when no supported
						// type needs it, and paintHandle then skips it.
						if (t.equals(RelationshipType.START_TO_END) || t.equals(RelationshipType.START_TO_START)) {
							this.startHandleLeft = calculateBox(sourceBounds, true, true);
						} else {
							this.startHandleRight = calculateBox(sourceBounds, true, false);
						}
					}
					this.mouseLocation = e.getPoint();
					repaint();
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		// Only the source is cleared here, so no source handles are painted after the mouse
		// leaves. A link being dragged keeps its source, as the mouse may come back to a target.
		if (!linking) {
			this.sourceBounds = null;
		}
		repaint();
	}

	/**
	 * Returns whether the given point can be used as a link source or not.
	 * @param p the point
	 * @return TRUE if the point is a valid relationship source location
	 */
	public boolean isLinkStartLocation(Point p) {
		if ((startHandleLeft != null && startHandleLeft.contains(p)) ||
				(startHandleRight != null && startHandleRight.contains(p))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the handle location for the given point.
	 * @param p the point
	 * @return the location
	 */
	private HandleLocation getHandleLocation(Point p) {
		// Left handles map to START and right handles to END, whether they belong to the source or
		// the target.
		if (startHandleLeft != null && startHandleLeft.contains(p)) {
			return HandleLocation.START;
		} else if (startHandleRight != null && startHandleRight.contains(p)) {
			return HandleLocation.END;
		} else if (endHandleLeft != null && endHandleLeft.contains(p)) {
			return HandleLocation.START;
		} else if (endHandleRight != null && endHandleRight.contains(p)) {
			return HandleLocation.END;
		} else {
			return null;
		}
	}

	public void mousePressed(MouseEvent e) {
		if (isLinkStartLocation(e.getPoint()) &&
				layerContainer.isLinkingEnabled()) {
			// we have a link, consume mouse event so we don't start dragging
			// the object at that mouse location
			e.consume();
			this.linking = true;
			this.startHandle = getHandleLocation(e.getPoint());
			repaint();
		} else {
			stopLinking();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (layerContainer.isLinkingEnabled()) {
			// Does nothing unless both source and target are set. The state is reset afterwards in
			// either case.
			createRelationship();
			stopLinking();
		}
	}

	/**
	 * Stop linking.
	 */
	private void stopLinking() {
		// Clears every piece of link state so the next click starts from scratch.
		sourceBounds = null;
		targetBounds = null;
		startHandleLeft = null;
		startHandleRight = null;
		endHandleLeft = null;
		endHandleRight = null;
		startHandle = null;
		endHandle = null;
		linking = false;
		mouseLocation = null;
		repaint();
	}

	public void mouseDragged(MouseEvent e) {
		if (sourceBounds != null &&
				layerContainer.isLinkingEnabled()) {
			// follow path to where the mouse is
			this.mouseLocation = e.getPoint();
			ObjectBounds bounds = layerContainer.getObjectBoundsAt(
					e.getX(), e.getY(), proximity);
			// Compared by identity. The policy is only asked again when the object under the mouse
			// changes.
			if (bounds != targetBounds && bounds != null) {
				// is it a valid link target?
				IPolicyProvider pp = getLayerPolicyProvider();
				IRelationshipPolicy rp = pp.getPolicy(IRelationshipPolicy.class);
				TimelineObjectPath<?> path = bounds.getPath();
				IGanttChartModel<?, ?> model = getModel();
				if (rp.isRelationshipTarget(sourceBounds.getPath(), path, model)) {
					this.targetBounds = bounds;

					RelationshipType[] types = rp
							.getSupportedRelationshipTypes(path, model);
					if (types == null) {
						throw new IllegalArgumentException(
								"relationship policy returned NULL for supported"
										+ " relationship types even though"
										+ " timeline object is a possible relationship source");
					}
					for (RelationshipType t : types) {
						// Types START_TO_END and START_TO_START yield the left handle and any
						// other type yields the right one. The types come from the target path,
						// not the source.
						if (t.equals(RelationshipType.START_TO_END) || t.equals(RelationshipType.START_TO_START)) {
							this.endHandleLeft = calculateBox(targetBounds, false, true);
							// getHandleLocation checks the start handles first, so a point inside
							// a start handle wins. The result is null while the mouse is over no
							// handle.
							this.endHandle = getHandleLocation(e.getPoint());
						} else {
							this.endHandleRight = calculateBox(targetBounds, false, false);
							this.endHandle = getHandleLocation(e.getPoint());
						}
					}
				}
			}
			// The end handle follows the mouse over the target. The target is dropped once the
			// mouse leaves its proximity rectangle, so the path falls back to following the mouse.
			if (this.targetBounds != null) {
				this.endHandle = getHandleLocation(e.getPoint());
				Rectangle rect = createProximityRectangle(targetBounds);
				if (!rect.contains(e.getPoint())) {
					this.targetBounds = null;
				}
			}
			LOGGER.fine("startHandle = " + startHandle + ", endHandle = " + endHandle);
			repaint();
		}
	}

	public void mouseMoved(MouseEvent e) {
		if (sourceBounds != null &&
				layerContainer.isLinkingEnabled()) {
			// follow mouse location while a source is selected
			this.mouseLocation = e.getPoint();
			repaint();
		}
	}

	/**
	 * Returns the given rectangle expanded by the proximity.
	 * @param r the rectangle
	 * @return the expanded rectangle
	 */
	private Rectangle createProximityRectangle(Rectangle r) {
		Rectangle rect = new Rectangle(r);
		if (endHandleLeft != null) {
			rect.add(endHandleLeft);
		}
		if (endHandleRight != null) {
			rect.add(endHandleRight);
		}
		rect.translate(-proximity, -proximity);
		// The rectangle covers the target handles and reaches proximity on every side. For
		// example, r = (100, 20, 50, 10) without handles and proximity 10 give (90, 10, 70, 30).
		rect.setSize(rect.width + 2 * proximity, rect.height + 2 * proximity);
		return rect;
	}

	/**
	 * Calculates one of the handles for the given object bounds.
	 * @param bounds the object bounds
	 * @param source TRUE if source handle is requested
	 * @param left TRUE if left handle is requested, else FALSE for right handle
	 * @return the calculated rectangle for the given object bounds
	 */
	protected Rectangle calculateBox(ObjectBounds bounds, boolean source, boolean left) {
		// Null bounds give a null box, which paintHandle and the hit tests treat as no handle.
		if (bounds == null) {
			return null;
		} else {
			Rectangle r = new Rectangle();
			if (source) {
				if (left) {
					// Focus here is tested against the object bounds, not the handle rectangle.
					Icon icon = getHandleIcon(bounds, source, left, isFocused(bounds));
					// A left handle sits just outside the left edge, and a right handle starts at
					// the right edge. Both are centred vertically. For example, bounds (100, 20,
					// 50, 10) and an 8x8 icon give (92, 21, 8, 8) and (150, 21, 8, 8).
					r.x = bounds.x - icon.getIconWidth();
					r.y = bounds.y + bounds.height / 2 - icon.getIconHeight() / 2;
					r.width = icon.getIconWidth();
					r.height = icon.getIconHeight();
				} else {
					Icon icon = getHandleIcon(bounds, source, left, isFocused(bounds));
					r.x = bounds.x + bounds.width;
					r.y = bounds.y + bounds.height / 2 - icon.getIconHeight() / 2;
					r.width = icon.getIconWidth();
					r.height = icon.getIconHeight();
				}
			} else {
				if (left) {
					Icon icon = getHandleIcon(bounds, source, left, isFocused(bounds));
					r.x = bounds.x - icon.getIconWidth();
					r.y = bounds.y + bounds.height / 2 - icon.getIconHeight() / 2;
					r.width = icon.getIconWidth();
					r.height = icon.getIconHeight();
				} else {
					Icon icon = getHandleIcon(bounds, source, left, isFocused(bounds));
					r.x = bounds.x + bounds.width;
					r.y = bounds.y + bounds.height / 2 - icon.getIconHeight() / 2;
					r.width = icon.getIconWidth();
					r.height = icon.getIconHeight();
				}
			}

			return r;
		}
	}

	/**
	 * Creates the relationship between the source and target object bounds.
	 */
	@SuppressWarnings("unchecked")
	private void createRelationship() {
		// The policy is asked again at release time because the model may have changed during the
		// drag.
		if (sourceBounds != null && targetBounds != null) {
			IPolicyProvider pp = getLayerPolicyProvider();
			IRelationshipPolicy rp = pp.getPolicy(IRelationshipPolicy.class);
			IGanttChartModel model = getModel();
			TimelineObjectPath sourcePath = sourceBounds.getPath();
			TimelineObjectPath targetPath = targetBounds.getPath();
			if (rp.isRelationshipSource(sourcePath, model)) {
				if (rp.isRelationshipTarget(sourcePath, targetPath, model)) {
					RelationshipType relType = getCurrentRelationshipType();
					// A null type means no end handle was hit, and no relationship is created and
					// no message is shown.
					if (relType != null) {
						ICommand cmd = rp.getCreateRelationshipCommand(sourcePath,
								targetPath, relType, layerContainer.getModel());
						AbstractGanttChart gc = layerContainer.getGanttChart();
						gc.commandExecute(cmd);
					}
				} else {
					String msg = Messages.getString("LassoLayer.LINK_TO_TARGET_NOT_POSSIBLE");
					String title = Messages.getString("LassoLayer.ERROR_DIALOG_TITLE");
					JOptionPane.showMessageDialog(layerContainer.getGanttChart(), msg,
							title, JOptionPane.ERROR_MESSAGE);
				}
			} else {
				String msg = Messages.getString("LassoLayer.LINK_FROM_SOURCE_NOT_POSSIBLE");
				String title = Messages.getString("LassoLayer.ERROR_DIALOG_TITLE");
				JOptionPane.showMessageDialog(layerContainer.getGanttChart(), msg,
						title, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Returns the relationship type for the currently selected link handles.
	 * @return the current relationship type
	 */
	private RelationshipType getCurrentRelationshipType() {
		// Maps the handle pair to a type, for example START then END gives START_TO_END. Returns
		// null if either handle is unset.
		if (startHandle != null && endHandle != null) {
			if (startHandle == HandleLocation.START) {
				if (endHandle == HandleLocation.START) {
					return RelationshipType.START_TO_START;
				} else {
					return RelationshipType.START_TO_END;
				}
			} else {
				if (endHandle == HandleLocation.START) {
					return RelationshipType.END_TO_START;
				} else {
					return RelationshipType.END_TO_END;
				}
			}
		} else {
			return null;
		}
	}

}
