/*
 * Shows a borderless popup window attached to one side of a parent component, stacking a title
 * header, a caller-supplied content component and a footer holding a close link. The class is its
 * own layout manager and positions that stack differently for each side. setVisible either places
 * the window at once or starts an Animator whose timing targets grow or shrink the window from the
 * parent's edge on each frame. The window hides on Escape, on a click on the close link, on any
 * ancestor event of the parent, and on focus loss when both auto-hide flags are set. The static
 * animation and auto-hide settings are shared by every instance; on Mac OS X animation is switched
 * off when the class loads.
 */
package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.swing.util.GradientBorder;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * A popup selector component. It is shown above, below, to the left, or right
 * of its parent component.
 * 
 * <p>
 * Using this class is easy:
 * </p>
 * 
 * <pre>
 * Selector selector = new Selector(&quot;Hello World&quot;, parentComponent, new JLabel(&quot;content&quot;), Location.RIGHT);
 * selector.setVisible(true);
 * </pre>
 * 
 * <p>
 * Every Selector needs to be associated with a parent component. If the parent
 * component moves, the selector will be hidden. If the parent component is
 * removed from the hierarchy, the selector will automatically be hidden as well
 * (using {@link AncestorListener}).
 * </p>
 * 
 */
public class Selector extends JWindow implements LayoutManager {

	/**
	 * Side of the parent the popup appears on; setVisible, layoutContainer and the timing targets
	 * each switch on it.
	 */
	public enum Location {
		ABOVE, BELOW, LEFT, RIGHT
	}

	private Location location;

	private JComponent parentComponent;
	private JComponent contentComponent;

	private JLabel titleLabel;
	private JPanel headerPanel;
	private JPanel footerPanel;

	private JLabel closeSelectorLabel;

	/**
	 * Animation runs only when this flag and the global flag are both true, the parent is showing
	 * and the Java specification version parses above 1.5.
	 */
	private boolean animationEnabled = true;
	private Animator animator;

	private boolean autoHideEnabled = true;

	/**
	 * Static settings read by every instance, so changing them affects all selectors, including
	 * ones already created.
	 */
	private static boolean globalAnimationEnabled = true;
	private static int globalAnimationDuration = 400;

	private static boolean globalAutoHideEnabled = true;

	static {
		// The check runs once when the class loads, so setGlobalAnimationEnabled(true) can still
		// turn animation back on afterwards.
		if (System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
			globalAnimationEnabled = false;
		}
	}

	public Selector(String title, final JComponent parentComponent, JComponent contentComponent, final Location location) {
		// The owner is the parent's window ancestor, so the popup belongs to the window that
		// contains the parent.
		super(SwingUtilities.getWindowAncestor(parentComponent));

		if (title == null) {
			throw new IllegalArgumentException("title can not be NULL");
		}
		if (parentComponent == null) {
			throw new IllegalArgumentException("parent component can not be NULL");
		}

		// The gradient border's insets become the insets that the layout methods subtract.
		JPanel contentPane = new JPanel();
		contentPane.setOpaque(false);
		contentPane.setBorder(new GradientBorder());
		setContentPane(contentPane);

		// JWindow forwards setLayout and add to the content pane, so this must come after
		// setContentPane for the layout to reach the new pane.
		setLayout(this);
		this.parentComponent = parentComponent;
		this.location = location;

		headerPanel = new JPanel();
		headerPanel.setOpaque(true);
		headerPanel.setLayout(new BorderLayout());
		headerPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
		headerPanel.setBackground(Color.ORANGE);

		// Header and footer are added before any content; the layout places each one through its
		// field, not by the order in which they were added.
		add(headerPanel);

		footerPanel = new JPanel();
		footerPanel.setOpaque(false);
		footerPanel.setLayout(new BorderLayout());
		footerPanel.setBorder(new EmptyBorder(2, 2, 2, 2));

		add(footerPanel);

		titleLabel = new JLabel(title);
		titleLabel.setOpaque(false);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);

		closeSelectorLabel = new JLabel(Messages.getString("Selector.CLOSE")); //$NON-NLS-1$
		closeSelectorLabel.setForeground(Color.BLUE);
		closeSelectorLabel.setOpaque(false);
		closeSelectorLabel.setToolTipText(Messages.getString("Selector.CLOSE_TOOLTIP")); //$NON-NLS-1$
		closeSelectorLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				setVisible(false);
			}
		});
		// The 1-pixel bottom inset leaves room for a line drawn in the label's own colour, giving
		// an underlined link look; with a height of 16 the line is drawn at y + 15.
		closeSelectorLabel.setBorder(new Border() {

			private final Insets INSETS = new Insets(0, 0, 1, 0);

			public Insets getBorderInsets(Component c) {
				return INSETS;
			}

			public boolean isBorderOpaque() {
				return false;
			}

			public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
				g.setColor(c.getForeground());
				g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
			}

		});
		closeSelectorLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		headerPanel.add(BorderLayout.CENTER, titleLabel);
		footerPanel.add(BorderLayout.EAST, closeSelectorLabel);
		// Every ancestor event hides the popup, including moves, so moving or resizing anything
		// above the parent closes it.
		parentComponent.addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
				setVisible(false);
			}

			public void ancestorMoved(AncestorEvent event) {
				setVisible(false);
			}

			public void ancestorRemoved(AncestorEvent event) {
				setVisible(false);
			}
		});

		// The popup auto-hides on focus loss only when both the global and the per-instance flag
		// are true; otherwise it stays open.
		addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent e) {
			}

			public void windowLostFocus(WindowEvent e) {
				if (globalAutoHideEnabled && autoHideEnabled) {
					setVisible(false);
				}
			}
		});

		// A null content is allowed here, unlike in setContentComponent; the layout methods then
		// return 0 x 0 and position nothing.
		if (contentComponent != null) {
			setContentComponent(contentComponent);
		}
		// Packing sets the window to preferredLayoutSize, and the non-animated placement in
		// setVisible reads that size with getSize.
		pack();

		Action closeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		};
		ActionMap actionMap = getRootPane().getActionMap();
		// WHEN_IN_FOCUSED_WINDOW on the root pane lets Escape hide the popup whichever child has
		// focus.
		InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		String actionKey = "exit-action";
		actionMap.put(actionKey, closeAction);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		inputMap.put(keyStroke, actionKey);
	}

	public Selector(String title, JComponent parentComponent, Location location) {
		this(title, parentComponent, null, location);
	}

	public void setAutoHideEnabled(boolean enabled) {
		autoHideEnabled = enabled;
	}

	public boolean isAutoHideEnabled() {
		return autoHideEnabled;
	}

	/**
	 * Replaces any previous content and repacks, so the window size follows the new content's
	 * preferred size.
	 */
	public void setContentComponent(JComponent comp) {
		if (comp == null) {
			throw new IllegalArgumentException("content component can not be NULL");
		}
		if (contentComponent != null) {
			remove(contentComponent);
		}
		contentComponent = comp;
		add(comp);
		pack();
	}

	public JComponent getContentComponent() {
		return contentComponent;
	}

	public void setVisible(boolean b) {
		String version = System.getProperty("java.specification.version");

		boolean doAnimate = false;
		// The version is read as a float: "1.6" gives 1.6 and animates, while "1.5" gives 1.5 and
		// does not.
		if (version != null && Float.parseFloat(version) > 1.5
				&& parentComponent.isShowing() && isAnimationEnabled()
				&& globalAnimationEnabled) {
			doAnimate = true;
		}

		// A running show or hide animation is stopped first, so two timing targets never drive the
		// window bounds at the same time.
		if (animator != null && animator.isRunning()) {
			animator.stop();
		}

		if (b) {
			if (doAnimate) {
				animator = new Animator(globalAnimationDuration, new ShowTimingTarget());
				// Half the duration accelerates and half decelerates, so the show animation eases
				// in and out; the hide animator keeps the default timing.
				animator.setAcceleration(.5f);
				animator.setDeceleration(.5f);
				animator.start();
			} else {
				// Placement without animation; for ABOVE, a parent at (100, 200) and a popup 80
				// high give (100, 120). This path does not call adjustLocationToFitScreen.
				Point loc = parentComponent.getLocationOnScreen();
				Dimension parentSize = parentComponent.getSize();
				Dimension selectorSize = getSize();

				switch (location) {
				case ABOVE:
					setLocation(loc.x, loc.y - selectorSize.height);
					break;
				case BELOW:
					setLocation(loc.x, loc.y + parentSize.height);
					break;
				case LEFT:
					setLocation(loc.x - selectorSize.width, loc.y);
					break;
				case RIGHT:
					setLocation(loc.x + parentSize.width, loc.y);
					break;
				}

				super.setVisible(true);
				// The window needs focus so that a later focus loss can trigger auto-hide.
				requestFocusInWindow();
			}
		} else {
			if (doAnimate) {
				animator = new Animator(globalAnimationDuration, new HideTimingTarget());
				animator.start();
			} else {
				super.setVisible(false);
			}
		}

	}

	public boolean isAnimationEnabled() {
		return animationEnabled;
	}

	public void setAnimationEnabled(boolean enabled) {
		this.animationEnabled = enabled;
	}

	public JComponent getParentComponent() {
		return parentComponent;
	}

	/**
	 * Nothing is tracked by name or constraint; layoutContainer reads the header, content and
	 * footer fields directly.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * The stack sits against the edge farthest from the parent (top for ABOVE, bottom for BELOW,
	 * left for LEFT, right for RIGHT), so while an animation shrinks the window the far part stays
	 * visible and the popup seems to slide out of the parent.
	 */
	public void layoutContainer(Container parent) {
		if (contentComponent != null) {
			Dimension contentSize = contentComponent.getPreferredSize();
			Dimension headerSize = headerPanel.getPreferredSize();
			Dimension footerSize = footerPanel.getPreferredSize();

			Dimension size = parent.getSize();
			Insets insets = parent.getInsets();

			size.width -= insets.left + insets.right;
			size.height -= insets.top + insets.bottom;

			switch (location) {
			case ABOVE:
				headerPanel.setBounds(insets.left, insets.top, size.width, headerSize.height);

				// For ABOVE the content stretches into any spare height; a height of 200 with a
				// 20-pixel header and a 20-pixel footer gives the content 160 even if it prefers
				// 100.
				int height = Math.max(contentSize.height, size.height - headerSize.height - footerSize.height);
				contentComponent.setBounds(insets.left, insets.top + headerSize.height, size.width, height);
				footerPanel.setBounds(insets.left, insets.top + headerSize.height + contentSize.height, size.width,
						footerSize.height);
				break;
			case BELOW:
				// A 50-pixel-high window holding a 140-pixel stack gives y = top - 90, so only the
				// lower part of the stack shows while it is partly revealed.
				int y = insets.top + size.height - contentSize.height - headerSize.height - footerSize.height;

				headerPanel.setBounds(insets.left, y, size.width, headerSize.height);
				y += headerSize.getHeight();
				contentComponent.setBounds(insets.left, y, size.width, contentSize.height);
				y += contentSize.getHeight();
				footerPanel.setBounds(insets.left, y, size.width, footerSize.height);
				break;
			case LEFT:
				// All three parts share the widest preferred width.
				int width = Math.max(contentSize.width, headerSize.width);
				width = Math.max(width, footerSize.width);

				headerPanel.setBounds(insets.left, insets.top, width, headerSize.height);
				contentComponent.setBounds(insets.left, insets.top + headerSize.height, width, contentSize.height);
				footerPanel.setBounds(insets.left, insets.top + headerSize.height + contentSize.height, width,
						footerSize.height);
				break;
			case RIGHT:
				width = Math.max(contentSize.width, headerSize.width);
				width = Math.max(width, footerSize.width);

				// Right-aligns the stack; a 300-pixel width with a 200-pixel stack gives x = left
				// + 100.
				int x = insets.left + size.width - width;
				headerPanel.setBounds(x, insets.top, width, headerSize.height);
				contentComponent.setBounds(x, insets.top + headerSize.height, width, contentSize.height);
				footerPanel.setBounds(x, insets.top + headerSize.height + contentSize.height, width, footerSize.height);
				break;
			}
		}
	}

	/**
	 * Counts only header and content: the wider of the two widths, the sum of their heights, plus
	 * insets.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		if (contentComponent != null) {
			Dimension contentSize = contentComponent.getMinimumSize();
			Dimension headerSize = headerPanel.getMinimumSize();

			contentSize.width = Math.max(contentSize.width, headerSize.width);
			contentSize.height += headerSize.height;

			Insets insets = parent.getInsets();
			contentSize.width += insets.left + insets.right;
			contentSize.height += insets.top + insets.bottom;

			return contentSize;
		} else {
			return new Dimension(0, 0);
		}
	}

	/**
	 * Content 200x100, header 120x20, footer 60x18 and insets of 2 on every side give 204 x 142.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		if (contentComponent != null) {
			Dimension contentSize = contentComponent.getPreferredSize();
			Dimension headerSize = headerPanel.getPreferredSize();
			Dimension footerSize = footerPanel.getPreferredSize();

			contentSize.width = Math.max(contentSize.width, headerSize.width);
			contentSize.width = Math.max(contentSize.width, footerSize.width);

			contentSize.height += headerSize.height;
			contentSize.height += footerSize.height;

			Insets insets = parent.getInsets();
			contentSize.width += insets.left + insets.right;
			contentSize.height += insets.top + insets.bottom;

			return contentSize;
		} else {
			return new Dimension(0, 0);
		}
	}

	public void removeLayoutComponent(Component comp) {

	}

	public Location getSelectorLocation() {
		return location;
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}

	public JPanel getHeaderPanel() {
		return headerPanel;
	}

	public static boolean isGlobalAnimationEnabled() {
		return globalAnimationEnabled;
	}

	public static void setGlobalAnimationEnabled(boolean b) {
		globalAnimationEnabled = b;
	}

	public static int getGlobalAnimationDuration() {
		return globalAnimationDuration;
	}

	public static void setGlobalAnimationDuration(int duration) {
		globalAnimationDuration = duration;
	}

	public static void setGlobalAutoHideEnabled(boolean enabled) {
		globalAutoHideEnabled = enabled;
	}

	public static boolean isGlobalAutoHideEnabled() {
		return globalAutoHideEnabled;
	}

	/**
	 * Base timing target that, on each frame, scales the popup along the axis pointing away from
	 * the parent while keeping the edge next to the parent pinned; subclasses set windowSize in
	 * begin.
	 */
	abstract class AbstractShowHideTimingTarget implements TimingTarget {

		protected Dimension windowSize;

		public void begin() {
		};

		public void repeat() {
		};

		public void timingEvent(float fraction) {
			int x = getLocation().x;
			int y = getLocation().y;

			int w = 0;
			int h = 0;

			switch (location) {
			case ABOVE:
				w = windowSize.width;
				// Pinned edges: ABOVE keeps the window's bottom at the parent's top; for RIGHT, a
				// width of 200 at fraction 0.25 gives w = 50 and x = the parent's right edge.
				h = (int) (windowSize.height * fraction);
				x = parentComponent.getLocationOnScreen().x;
				y = parentComponent.getLocationOnScreen().y - h;
				break;
			case BELOW:
				x = parentComponent.getLocationOnScreen().x;
				y = parentComponent.getLocationOnScreen().y + parentComponent.getHeight();
				w = windowSize.width;
				h = (int) (windowSize.height * fraction);
				break;
			case LEFT:
				w = (int) (windowSize.width * fraction);
				x = parentComponent.getLocationOnScreen().x - w;
				y = parentComponent.getLocationOnScreen().y;
				h = windowSize.height;
				break;
			case RIGHT:
				w = (int) (windowSize.width * fraction);
				x = parentComponent.getLocationOnScreen().x + parentComponent.getWidth();
				y = parentComponent.getLocationOnScreen().y;
				h = windowSize.height;
				break;
			}

			// adjustLocationToFitScreen reads getSize before the setBounds below, so it clamps
			// with the size from the previous frame.
			Point adjusted = adjustLocationToFitScreen(x, y);

			// At least 1 pixel is kept, so fraction 0 produces a 1-pixel window rather than a
			// 0-pixel one.
			setBounds(adjusted.x, adjusted.y, Math.max(1, w), Math.max(1, h));
			// Forces layoutContainer to run again, so the stack is repositioned for this frame's
			// size.
			invalidate();
			validate();
		}
	}

	/**
	 * Captures the full preferred size as the target and makes the window visible before the first
	 * frame; focus is requested only when the animation ends.
	 */
	class ShowTimingTarget extends AbstractShowHideTimingTarget {
		public void begin() {
			windowSize = getPreferredSize();
			Selector.super.setVisible(true);
		}

		public void end() {
			requestFocusInWindow();
		}
	}

	/**
	 * Starts from the current size and reverses the fraction, so the window shrinks from full to 1
	 * pixel; it is actually hidden only in end.
	 */
	class HideTimingTarget extends AbstractShowHideTimingTarget {
		public void begin() {
			windowSize = getSize();
		}

		public void end() {
			Selector.super.setVisible(false);
		}

		public void timingEvent(float fraction) {
			fraction = 1.0f - fraction;
			super.timingEvent(fraction);
		}
	}

	/**
	 * Finds the first raster screen whose bounds contain the point, then falls back to the
	 * parent's configuration, then to the whole screen size with zero insets. It clamps the window
	 * into that screen's bounds reduced by its insets.
	 */
	private Point adjustLocationToFitScreen(int xposition, int yposition) {
		Point point = new Point(xposition, yposition);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		GraphicsConfiguration gc = null;

		// First, we find out in which screen configuration the given location
		// is.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] devices = ge.getScreenDevices();
		for (int i = 0, length = devices.length; i < length; i++) {
			GraphicsDevice device = devices[i];
			if (device.getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
				GraphicsConfiguration dgc = device.getDefaultConfiguration();
				if (dgc.getBounds().contains(point)) {
					gc = dgc;
					break;
				}
			}
		}

		if (gc == null) {
			gc = parentComponent.getGraphicsConfiguration();
		}

		// Then we compute the location and size of the screen where popup will
		// be shown. We also know its insets (e.g. for taskbar).
		Insets screenInsets;
		Rectangle screenBounds;
		if (gc != null) {
			screenInsets = toolkit.getScreenInsets(gc);
			screenBounds = gc.getBounds();
		} else {
			screenInsets = new Insets(0, 0, 0, 0);
			screenBounds = new Rectangle(toolkit.getScreenSize());
		}
		// The inset totals shrink the usable width and height, but the origin stays at
		// screenBounds.x and screenBounds.y.
		int scrWidth = screenBounds.width - Math.abs(screenInsets.left + screenInsets.right);
		int scrHeight = screenBounds.height - Math.abs(screenInsets.top + screenInsets.bottom);

		// Get popup width and height.
		Dimension size = getSize();

		// Keep the popup within the screen bounds.
		if (point.x + size.width > screenBounds.x + scrWidth) {
			point.x = screenBounds.x + scrWidth - size.width;
		}
		if (point.y + size.height > screenBounds.y + scrHeight) {
			point.y = screenBounds.y + scrHeight - size.height;
		}
		if (point.x < screenBounds.x) {
			point.x = screenBounds.x;
		}
		if (point.y < screenBounds.y) {
			point.y = screenBounds.y;
		}

		return point;
	}

	public JPanel getFooterPanel() {
		return footerPanel;
	}

	public JLabel getCloseSelectorLabel() {
		return closeSelectorLabel;
	}

}
