package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.command.CommandStackEvent;
import com.dlsc.flexgantt.command.DefaultCommandStack;
import com.dlsc.flexgantt.command.ICommand;
import com.dlsc.flexgantt.command.ICommandStack;
import com.dlsc.flexgantt.command.ICommandStackListener;
import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.command.IProgressMonitorFactory;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.calendar.ICalendarModel;
import com.dlsc.flexgantt.model.calendar.TimeGranularityCalendarModel;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartModel;
import com.dlsc.flexgantt.model.gantt.DefaultGanttChartNode;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.ISpreadsheet;
import com.dlsc.flexgantt.model.gantt.TimelineObjectPath;
import com.dlsc.flexgantt.model.paging.IPagingModel;
import com.dlsc.flexgantt.model.paging.IPagingModelListener;
import com.dlsc.flexgantt.model.paging.Page;
import com.dlsc.flexgantt.model.paging.PagingEvent;
import com.dlsc.flexgantt.model.treetable.ColumnModelEvent;
import com.dlsc.flexgantt.model.treetable.DefaultColumnModel;
import com.dlsc.flexgantt.model.treetable.IColumnModel;
import com.dlsc.flexgantt.model.treetable.IColumnModelListener;
import com.dlsc.flexgantt.model.treetable.ITreeTableModel;
import com.dlsc.flexgantt.model.treetable.KeyColumn;
import com.dlsc.flexgantt.model.treetable.SortDirection;
import com.dlsc.flexgantt.model.treetable.TreeTableColumn;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.PolicyProvider;
import com.dlsc.flexgantt.policy.gantt.IStatusBarPolicy;
import com.dlsc.flexgantt.policy.gantt.TimeGranularityStatusBarPolicy;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.swing.layer.system.SpreadsheetLayer;
import com.dlsc.flexgantt.swing.print.PrintContext;
import com.dlsc.flexgantt.swing.print.PrintGanttChart;
import com.dlsc.flexgantt.swing.print.PrintSetup;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.selector.TimeGranularitySelectorFactory;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.Timeline;
import com.dlsc.flexgantt.swing.treetable.CellFocusManager;
import com.dlsc.flexgantt.swing.treetable.IColumnHeaderRenderer;
import com.dlsc.flexgantt.swing.treetable.ITreeTableCellEditor;
import com.dlsc.flexgantt.swing.treetable.ITreeTableCellRenderer;
import com.dlsc.flexgantt.swing.treetable.TreeTable;
import com.dlsc.flexgantt.swing.treetable.TreeTableHeader;
import com.dlsc.flexgantt.swing.treetable.TreeTableNode;
import com.dlsc.flexgantt.swing.treetable.TreeTableScrollPane;
import com.dlsc.flexgantt.util.FlexGanttLicenseManager;
import com.dlsc.flexgantt.util.GridLineMode;
import com.dlsc.flexgantt.util.Messages;
import com.dlsc.flexgantt.util.Version;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreePath;

/**
 * Abstract superclass of all Gantt charts.
 */
public abstract class AbstractGanttChart extends JPanel implements
		IColumnModelListener, PropertyChangeListener, IPagingModelListener,
		KeyListener, ICommandStackListener {

	/** logger. */
	private static final Logger LOGGER = Logger.getLogger(AbstractGanttChart.class
			.getName());

	private static boolean naggingShown = false;

	/** property name for the model */
	public static final String PROPERTY_MODEL = "model";

	/** property name for the column model */
	public static final String PROPERTY_COLUMN_MODEL = "columnModel";

	/** property name for the calendar model */
	public static final String PROPERTY_CALENDAR_MODEL = "calendarModel";

	/** property name for the policy provider */
	public static final String PROPERTY_POLICY_PROVIDER = "policyProvider";

	/** property name for the command stack */
	public static final String PROPERTY_COMMAND_STACK = "commandStack";

	/** property name for the tree table row header width */
	public static final String PROPERTY_TREE_TABLE_ROW_HEADER_WIDTH = "treeTableRowHeaderWidth";

	/** property name for the layer container row header width */
	public static final String PROPERTY_LAYER_CONTAINER_ROW_HEADER_WIDTH = "layerContainerRowHeaderWidth";

	/** property name for the grid line mode */
	public static final String PROPERTY_GRID_LINE_MODE = "gridLineMode";

	/** property name for the controls' background color */
	public static final String PROPERTY_CONTROLS_BG_COLOR = "controlsBgColor";

	/** property name for the controls' foreground color */
	public static final String PROPERTY_CONTROLS_FG_COLOR = "controlsFgColor";

	/** property name for the calendar visibility */
	public static final String PROPERTY_CALENDAR_VISIBLE = "calendarVisible";

	/** property name for the crosshair visibility */
	public static final String PROPERTY_CROSSHAIR_VISIBLE = "crosshairVisible";

	/** property name for the position of the key column */
	public static final String PROPERTY_KEY_COLUMN_POSITION = "keyColumnPosition";

	/** property name for the visibility of labels */
	public static final String PROPERTY_LABELS_VISIBLE = "labelsVisible";

	/** property name for the visibility of popups */
	public static final String PROPERTY_POPUP_VISIBLE = "popupVisible";

	/** property name for the visibility of relations */
	public static final String PROPERTY_RELATIONS_VISIBLE = "relationsVisible";

	/** property name for the row layer visibility property */
	public static final String PROPERTY_ROW_LAYER_VISIBLE = "rowLayerVisible";

	/** property name for the time now line visibility property */
	public static final String PROPERTY_TIME_NOW_VISIBLE = "timeNowVisible";

	/**
	 * the property name for the "vertical lines on top of grid lines" switch
	 */
	public static final String PROPERTY_VERTICAL_LINES_ON_TOP = "verticalLinesOnTop";

	/** property name for the time now scrolling property */
	public static final String PROPERTY_TIME_NOW_SCROLLING = "timeNowScrolling";

	/** the property for the paging model */
	public static final String PROPERTY_PAGING_MODEL = "pagingModel";

	/** property name for the row resize position */
	public static final String PROPERTY_ROW_RESIZE_POSITION = "rowResizePosition";

	/** the property name for the active spreadsheet */
	public static final String PROPERTY_ACTIVE_SPREADSHEET = "activeSpreadsheet";

	private static final String INSTALLATION_DATE = "INST_DATE";

	private static final String NAGGING_DATE = "NAG_DATE";

	protected class Banner extends JPanel {

		public Banner() {
			super();
			setFont(new Font("helvetica", Font.PLAIN, 12));
			setPreferredSize(new Dimension(300, 40));
			setBorder(new CompoundBorder(new EmptyBorder(0, 0, 5, 0),
					new LineBorder(Color.BLACK)));
			setLayout(new FlowLayout(FlowLayout.RIGHT));

			// The hide and license-info buttons exist only for non-trial licenses, so a trial
			// banner can never be hidden.
			if (!FlexGanttLicenseManager.isTrialLicense()) {
				JButton hideButton = new JButton(Messages
						.getString("AbstractGanttChart.HIDE_LICENSE_INFO")); //$NON-NLS-1$
				hideButton.setOpaque(false);
				add(hideButton);
				hideButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}
				});

				JButton licenseInfo = new JButton(Messages
						.getString("AbstractGanttChart.SHOW_LICENSE_INFO")); //$NON-NLS-1$
				licenseInfo.setOpaque(false);
				add(licenseInfo);
				licenseInfo.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						LicenseDialog.showDialog(AbstractGanttChart.this);
					}
				});
			}
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (FlexGanttLicenseManager.isTrialLicense()) {
				paintTrialLicenseHeader(g);
			} else if (FlexGanttLicenseManager.isDevelopmentLicense()) {
				paintDevLicenseHeader(g);
			} else {
				paintRuntimeLicenseHeader(g);
			}
		}

		private void paintHeader(Graphics g, String text) {
			text = "FlexGantt (www.vendor.example) - " + text;
			Insets insets = getInsets();
			GradientPaint paint;
			int h = getHeight() - insets.top - insets.bottom + 1;
			Graphics2D g2d = (Graphics2D) g;
			// Red is the trial color. Development licenses switch it to yellow and runtime
			// licenses to green.
			paint = new GradientPaint(0, 0, Color.RED.brighter(), 0, h,
					Color.RED);
			if (FlexGanttLicenseManager.isDevelopmentLicense()) {
				paint = new GradientPaint(0, 0, Color.YELLOW, 0, h,
						Color.YELLOW.darker());
			} else if (FlexGanttLicenseManager.isRuntimeLicense()) {
				paint = new GradientPaint(0, 0, Color.GREEN, 0, h, Color.GREEN
						.darker());
			}
			g2d.setPaint(paint);
			Rectangle clip = g.getClipBounds();

			g2d.fillRect(clip.x, clip.y, clip.width, h);
			int stripWidth = 20;
			paint = new GradientPaint(0, 0, Color.GRAY, 0, h, Color.BLACK);
			g2d.setPaint(paint);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// Diagonal stripes start at the last multiple of 40 at or before the clip and run one
			// stripe past its right edge, so partial repaints line up with full ones. For example,
			// with clip.x 50 the loop starts at x 40. Each polygon is a parallelogram leaning left
			// by the header height h.
			for (int x = clip.x - clip.x % (2 * stripWidth); x < clip.x
					- clip.x % stripWidth + clip.width + stripWidth; x += 2
					* stripWidth) {
				int[] xx = { x, x + stripWidth, x + stripWidth - h, x - h, x };
				int[] yy = { insets.top, insets.top, h, h, insets.top };
				g2d.fillPolygon(xx, yy, 5);
			}

			FontMetrics fm = g.getFontMetrics();
			int strWidth = fm.stringWidth(text);
			g2d.setPaint(new GradientPaint(0, 0, Color.BLACK, 0, h, Color.GRAY));
			g2d.fillRect(30, 5, strWidth + 40, h - 12);
			g2d.setColor(Color.GRAY);
			g2d.draw3DRect(30, 5, strWidth + 40, h - 12, false);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
			Font font = g.getFont();
			g.setColor(Color.BLACK);
			// The text is drawn twice, black and then white one pixel up and left, which gives it
			// a drop shadow.
			g.drawString(text, 51, 22);
			g.setColor(Color.WHITE);
			g.drawString(text, 50, 21);
			g.setFont(font);
		}

		private void paintTrialLicenseHeader(Graphics g) {
			String text = Messages
					.getString("AbstractGanttChart.LICENSE_TYPE_TRIAL"); //$NON-NLS-1$
			paintHeader(g, text);
		}

		private void paintDevLicenseHeader(Graphics g) {
			String text = Messages
					.getString("AbstractGanttChart.LICENSE_TYPE_DEVELOPMENT"); //$NON-NLS-1$
			paintHeader(g, text);
		}

		private void paintRuntimeLicenseHeader(Graphics g) {
			String text = Messages
					.getString("AbstractGanttChart.LICENSE_TYPE_RUNTIME"); //$NON-NLS-1$
			paintHeader(g, text);
		}

	}

	class UnlicensedDialog extends JDialog implements Runnable {

		private String delay = "";
		private JLabel countdownLabel;

		public UnlicensedDialog(Dialog owner) {
			super(owner, Messages
					.getString("AbstractGanttChart.UNLICENSED_VERSION")); //$NON-NLS-1$
			init();
		}

		public UnlicensedDialog(Frame owner) {
			super(owner, Messages
					.getString("AbstractGanttChart.UNLICENSED_VERSION")); //$NON-NLS-1$
			init();
		}

		private void init() {
			Box box = new Box(BoxLayout.Y_AXIS);
			setContentPane(box);
			box.setBorder(new EmptyBorder(5, 5, 5, 5));
			box.setOpaque(true);
			box.setBackground(Color.WHITE);

			URL url = getClass().getResource("FlexGantt.png"); //$NON-NLS-1$
			ImageIcon icon = new ImageIcon(url);
			JLabel label = new JLabel(icon);
			label.setText("FlexGantt");
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setVerticalTextPosition(SwingConstants.BOTTOM);
			label.setBorder(new EmptyBorder(20, 100, 5, 100));
			label.setFont((label.getFont().deriveFont(32f)).deriveFont(Font.BOLD));
			label.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
			add(label);

			JLabel versionLabel = new JLabel("Version "
					+ Version.getVersion());
			versionLabel.setMaximumSize(new Dimension(Short.MAX_VALUE,
					Short.MAX_VALUE));
			versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
			versionLabel.setForeground(Color.GRAY);
			versionLabel.setBorder(new EmptyBorder(5, 5, 20, 5));
			add(versionLabel);

			JLabel trialLabel = new JLabel("Trial License");
			trialLabel.setHorizontalAlignment(SwingConstants.CENTER);
			trialLabel.setMaximumSize(new Dimension(Short.MAX_VALUE,
					Short.MAX_VALUE));
			trialLabel.setForeground(Color.GRAY);
			trialLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
			add(trialLabel);

			long remaining = getRemainingDays();
			// Negative remaining days are shown as 0. Zero or less also turns the number red.
			JLabel daysLabel = new JLabel(Long.toString(Math.max(0, remaining)));
			daysLabel.setHorizontalAlignment(SwingConstants.CENTER);
			daysLabel.setMaximumSize(new Dimension(Short.MAX_VALUE,
					Short.MAX_VALUE));
			daysLabel.setFont((label.getFont().deriveFont(24f))
					.deriveFont(Font.BOLD));
			daysLabel.setForeground(Color.BLACK);
			daysLabel.setBorder(new EmptyBorder(5, 5, 5, 5));

			if (remaining <= 0) {
				daysLabel.setForeground(Color.RED);
			}
			add(daysLabel);

			JLabel daysLeftLabel = new JLabel("days left");
			daysLeftLabel.setHorizontalAlignment(SwingConstants.CENTER);
			daysLeftLabel.setMaximumSize(new Dimension(Short.MAX_VALUE,
					Short.MAX_VALUE));
			daysLeftLabel.setForeground(Color.GRAY);
			daysLeftLabel.setBorder(new EmptyBorder(5, 5, 20, 5));
			add(daysLeftLabel);

			countdownLabel = new JLabel(" --- ");
			countdownLabel.setHorizontalAlignment(SwingConstants.CENTER);
			countdownLabel.setOpaque(true);
			countdownLabel.setBackground(Color.GREEN);
			countdownLabel.setMaximumSize(new Dimension(Short.MAX_VALUE,
					Short.MAX_VALUE));
			countdownLabel.setForeground(Color.WHITE);
			countdownLabel.setBackground(Color.BLACK);
			countdownLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
			add(countdownLabel);

			// Closing from the window frame does nothing, so the dialog can only be ended by the
			// countdown.
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			setResizable(true);
			pack();
			setLocationRelativeTo(AbstractGanttChart.this);
		}

		@Override
		public void dispose() {
			// do nothing
		}

		/**
		 * Only a request to show is honoured. setVisible(false) from outside is ignored, and so
		 * are dispose() and the close button. The dialog goes away only through the countdown in
		 * run() or through done().
		 */
		@Override
		public void setVisible(boolean b) {
			if (b) {
				// The countdown thread starts before super.setVisible, because a modal dialog
				// blocks this call until it is hidden.
				Thread thread = new Thread(this);
				thread.setName("LicenseDialogThread"); //$NON-NLS-1$
				thread.start();
				super.setVisible(b);
			}
		}

		@Override
		public void hide() {
			super.hide();
		}

		protected void done() {
			super.setVisible(false);
			super.dispose();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run() {
			// Counts from 10 down to 0, which is eleven ticks one second apart, so the dialog
			// stays up for about eleven seconds. An interrupt only shortens the current tick.
			for (int i = 10; i >= 0; i--) {
				delay = "" + i + " " + Messages.getString("AbstractGanttChart.SECONDS");
				countdownLabel.setText(delay);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					LOGGER.throwing(
							AbstractGanttChart.class.getName(), "run()", e); //$NON-NLS-1$
				}
			}
			super.setVisible(false);
		}

	}

	/**
	 * time line
	 */
	private Timeline timeline;

	/**
	 * date line
	 */
	private Dateline dateline;

	/**
	 * the command stack
	 */
	private ICommandStack commandStack = new DefaultCommandStack();

	/**
	 * the list of messages
	 */
	private List<IMessage> messages = new ArrayList<IMessage>();

	/**
	 * column model
	 */
	private IColumnModel columnModel;

	/**
	 * header of the TreeTable
	 */
	private TreeTableHeader treeTableHeader;

	/**
	 * message dialog
	 */
	private MessageDialog messageDialog;

	/**
	 * progress monitor factory
	 */
	private IProgressMonitorFactory progressMonitorFactory;

	/**
	 * the component factory
	 */
	private IComponentFactory componentFactory;

	/**
	 * model for the gantt chart
	 */
	private IGanttChartModel model;

	/**
	 * stores all command interceptors
	 */
	private Map<Class<? extends ICommand>, ICommandInterceptor> interceptorMap;

	/**
	 * calendar model
	 */
	private ICalendarModel calendarModel;

	/**
	 * the policy provider
	 */
	private IPolicyProvider policyProvider;

	/** the index of the key column */
	private int keyColumnPosition = 0;

	/** background color of the controls */
	private Color controlsBackgroundColor = UIManager
			.getColor("Panel.background"); //$NON-NLS-1$

	/** foreground color of the controls */
	private Color controlsForegroundColor = UIManager
			.getColor("Panel.foreground"); //$NON-NLS-1$

	/** the grid line mode */
	private GridLineMode gridLineMode = GridLineMode.MINOR_GRID_LINES;

	/** true if the popup is visible */
	private boolean popupVisible;

	/** the relations visibility */
	private boolean relationsVisible = true;

	/** is the event label visibility */
	private boolean labelsVisible = true;

	/** is the calendar visible */
	private boolean calendarVisible = true;

	/** is the crosshair visibility */
	private boolean crosshairVisible;

	/** the row layer visibility */
	private boolean rowLayerVisible = true;

	/** the time now line visibility */
	private boolean timeNowVisible = true;

	/** vertical lines in front the grid lines */
	private boolean verticalLinesOnTop;

	/** the width of the tree table row headers */
	private int treeTableRowHeaderWidth = 50;

	/** the width of the layer container row headers */
	private int layerContainerRowHeaderWidth = 50;

	/** time now line scrolling */
	private boolean timeNowScrolling;

	/** the paging model */
	private IPagingModel pagingModel;

	/** available columns */
	private List<TreeTableColumn> availableColumns;

	/** the row resizing position in pixel */
	private int rowResizePosition = -1;

	/** the toolbar actions */
	private List<Action> toolbarActions;

	private boolean showingCommandExceptions = true;

	private PrintSetup printSetup;

	/** the active spreadsheet */
	private ISpreadsheet activeSpreadsheet;

	/**
	 * Constructor
	 * 
	 * @param model
	 *            the model that stores the tasks of the Gantt chart.
	 * @param columnModel
	 *            the column model
	 * @param compFactory
	 *            component factory
	 * @throws IllegalArgumentException
	 *             if model is null or compFactory is null or columnModel is
	 *             null
	 */
	protected AbstractGanttChart(IGanttChartModel model,
			IColumnModel columnModel, IComponentFactory compFactory) {
		super(true);
		// All three arguments are checked before any state is built, so a rejected call leaves no
		// listeners behind.
		if (model == null) {
			throw new IllegalArgumentException(
					"a model must be provided, it can not be NULL"); //$NON-NLS-1$
		}
		if (columnModel == null) {
			throw new IllegalArgumentException(
					"a column model must be provided, it can not be NULL"); //$NON-NLS-1$
		}
		if (compFactory == null) {
			throw new IllegalArgumentException(
					"a gantt chart must have a component factory"); //$NON-NLS-1$
		}
		
		this.interceptorMap = new HashMap<Class<? extends ICommand>, ICommandInterceptor>(
				10);
		this.availableColumns = new ArrayList<TreeTableColumn>();

		setModel(model);
		this.setFocusable(true);
		calendarModel = new TimeGranularityCalendarModel<>();
		componentFactory = compFactory;
		progressMonitorFactory = new ProgressMonitorFactory(this);

		// The default stack is wired here by hand. Later stacks set through setCommandStack are
		// moved over in propertyChange, which detaches the old stack and attaches the new one.
		commandStack.addCommandStackListener(this);
		setColumnModel(columnModel);
		timeline = compFactory.createTimeline(this);
		dateline = timeline.getDateline();
		dateline.addPropertyChangeListener(this);
		treeTableHeader = compFactory.createTreeTableHeader(this);

		// This listener is registered only after setModel and setColumnModel have already fired,
		// so the constructor's own property events never reach propertyChange. That is why the
		// first command stack is hooked up directly above and not through the
		// PROPERTY_COMMAND_STACK branch.
		addPropertyChangeListener(this);

		policyProvider = new PolicyProvider();
		policyProvider.setPolicy(IStatusBarPolicy.class,
				new TimeGranularityStatusBarPolicy());

		addComponentListener(new ComponentListener() {
			@Override
			public void componentHidden(ComponentEvent e) {
				nagging();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				nagging();
			}

			@Override
			public void componentResized(ComponentEvent e) {
				nagging();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				nagging();
			}
		});

		this.addKeyListener(this);
		this.setFocusTraversalKeysEnabled(false);
		
		printSetup = new PrintSetup();
	}

	/**
	 * Constructor
	 * 
	 * @param model
	 *            the model that stores the tasks of the Gantt chart.
	 * @param columnModel
	 *            the column model
	 * @throws IllegalArgumentException
	 *             if model is null or columnModel is null
	 */
	protected AbstractGanttChart(IGanttChartModel model,
			IColumnModel columnModel) {
		this(model, columnModel, DefaultComponentFactory.getInstance());
	}

	/**
	 * Constructor
	 * 
	 * @param columnModel
	 *            the column model
	 * @throws IllegalArgumentException
	 *             if columnModel is null
	 */
	protected AbstractGanttChart(IColumnModel columnModel) {
		this(new DefaultGanttChartModel(new DefaultGanttChartNode()),
				columnModel, DefaultComponentFactory.getInstance());
	}

	/**
	 * Constructor
	 * 
	 * @param model
	 *            the model that stores the tasks of the Gantt chart.
	 * @param compFactory
	 *            component factory
	 * @throws IllegalArgumentException
	 *             if model is null or compFactory is null
	 */
	protected AbstractGanttChart(IGanttChartModel model,
			IComponentFactory compFactory) {
		this(model, new DefaultColumnModel(), compFactory);
	}

	/**
	 * Constructor
	 * 
	 * @param compFactory
	 *            component factory
	 * @throws IllegalArgumentException
	 *             if compFactory is null
	 */
	protected AbstractGanttChart(IComponentFactory compFactory) {
		this(new DefaultGanttChartModel(new DefaultGanttChartNode()),
				new DefaultColumnModel(), compFactory);
	}

	/**
	 * Constructor
	 * 
	 * @param model
	 *            the model that stores the tasks of the Gantt chart.
	 * @throws IllegalArgumentException
	 *             if model is null
	 */
	protected AbstractGanttChart(IGanttChartModel model) {
		this(model, new DefaultColumnModel(), DefaultComponentFactory
				.getInstance());
	}

	/**
	 * Constructor
	 */
	protected AbstractGanttChart() {
		this(new DefaultGanttChartModel(new DefaultGanttChartNode()));
	}

	/**
	 * Runs at most once per JVM because naggingShown is static. Any component event (shown,
	 * hidden, moved or resized) can be the trigger. Runtime licenses skip the whole block.
	 */
	private synchronized void nagging() {
		if (!naggingShown && !FlexGanttLicenseManager.isRuntimeLicense()) {
			naggingShown = true;
			System.out
					.println("FlexGantt user interface framework for Java"); //$NON-NLS-1$
			if (FlexGanttLicenseManager.isTrialLicense()) {
				System.out.println("Unlicensed evaluation / trial version."); //$NON-NLS-1$
				// The nag dialog is modal, so this call blocks until the dialog closes after its
				// countdown. Only then is the evaluation period checked, and only then is the
				// 30-minute exit timer started.
				showNaggingScreen();
				checkEvaluationPeriod();
				exitAfter30Minutes();
				System.out.println("Application will automatically SHUT DOWN in 30 minutes"); //$NON-NLS-1$
			} else if (FlexGanttLicenseManager.isDevelopmentLicense()) {
				System.out
						.println("Development License (do not use in production systems)"); //$NON-NLS-1$
			}
			System.out
					.println("(c) 2006-2012 Sample Vendor Software"); //$NON-NLS-1$
			System.out.println("http://www.vendor.example"); //$NON-NLS-1$
		}
	}

	/**
	 * The last time the dialog was shown is kept in the user preferences for this package. When
	 * nothing is stored yet (-1), the current time is recorded, the duration becomes 0, and no
	 * dialog appears on that run.
	 */
	private void showNaggingScreen() {
		Preferences prefs = Preferences.userNodeForPackage(AbstractGanttChart.class);
		
		long systemTime = Calendar.getInstance().getTimeInMillis();
		long naggingScreenLastShownOn = prefs.getLong(NAGGING_DATE, -1);
		
		if (naggingScreenLastShownOn == -1) {
			naggingScreenLastShownOn = systemTime;
			prefs.putLong(NAGGING_DATE, naggingScreenLastShownOn);
			try {
				prefs.flush();
			} catch (BackingStoreException ex) {
				LOGGER.throwing(AbstractGanttChart.class.getName(),
						"showNaggingScreen()", ex); //$NON-NLS-1$
			}
		}
		
		final long msPerMinute = 60 * 1000;
		// 240 minutes is 14,400,000 ms. The dialog is shown only when more than four hours have
		// passed since the stored time, and that time is then reset to now.
		final long nagScreenDisplayDelta = 240 * msPerMinute;
		long duration = systemTime - naggingScreenLastShownOn;
		if (duration > nagScreenDisplayDelta) {
			prefs.putLong(NAGGING_DATE, systemTime);
			try {
				prefs.flush();
			} catch (BackingStoreException ex) {
				LOGGER.throwing(AbstractGanttChart.class.getName(),
						"showNaggingScreen()", ex); //$NON-NLS-1$
			}

			// When the chart has no window ancestor, the null falls into the Frame branch and the
			// dialog is created without an owner.
			Window window = SwingUtilities.getWindowAncestor(this);
			UnlicensedDialog dialog = null;
			if (window instanceof Dialog) {
				dialog = new UnlicensedDialog((Dialog) window);
			} else {
				dialog = new UnlicensedDialog((Frame) window);
			}
			dialog.setModal(true);
			dialog.setVisible(true);
		}
	}

	private void exitAfter30Minutes() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// 30 * 60 * 1000 is 1,800,000 ms and fits in an int. If the thread is
					// interrupted, the exit is skipped and only logged.
					Thread.sleep(30 * 60 * 1000);
					System.err.println("### Trial duration expired after 30 minutes.");
					System.err.println("### Exiting application.");
					System.exit(0);
				} catch (InterruptedException e) {
					LOGGER.throwing(
							AbstractGanttChart.class.getName(), "run()", e); //$NON-NLS-1$
				}
			}
		};
		thread.setName("LicenseThread"); //$NON-NLS-1$
		thread.start();
	}

	private void checkEvaluationPeriod() {
		long remainingDays = getRemainingDays();
		// Only a strictly positive count lets the application go on. A result of 0 or less prints
		// the banner and calls System.exit(0).
		if (remainingDays > 0) {
			System.out.println(new StringBuilder(
					"Evaluation period ends in ").append(remainingDays).append(" days!")
					.toString());
		} else {
			System.err
					.println("############################################################");
			System.err
					.println("#                                                          #");
			System.err
					.println("#   FlexGantt evaluation period has ended after 30 days!   #");
			System.err
					.println("#                                                          #");
			System.err
					.println("############################################################");
			System.exit(0);
		}
	}

	/**
	 * The installation time is read from the user preferences. When none is stored, the current
	 * time is written and used, so the first call reports 30 days left.
	 */
	private long getRemainingDays() {
		long systemTime = Calendar.getInstance().getTimeInMillis();
		Preferences prefs = Preferences
				.userNodeForPackage(AbstractGanttChart.class);
		long instDate = prefs.getLong(INSTALLATION_DATE, -1);
		if (instDate == -1) {
			prefs.putLong(INSTALLATION_DATE, systemTime);
			try {
				prefs.flush();
			} catch (BackingStoreException ex) {
				LOGGER.throwing(AbstractGanttChart.class.getName(),
						"checkEvaluationPeriod()", ex); //$NON-NLS-1$
			}
			instDate = systemTime;
		}
		// Whole days are used, truncated by integer division (one day is 86,400,000 ms). For
		// example, 29.9 days elapsed gives 29 used and 1 remaining. After 30 or more days the
		// result is 0 or negative.
		long daysUsed = (systemTime - instDate) / (24 * 60 * 60 * 1000);
		long remainingDays = 30 - daysUsed;
		return remainingDays;
	}

	/**
	 * Sets the model.
	 * 
	 * @param model
	 *            the model
	 */
	public void setModel(IGanttChartModel model) {
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		}
		IGanttChartModel oldModel = this.model;
		this.model = model;
		firePropertyChange(PROPERTY_MODEL, oldModel, model);
	}

	/**
	 * Returns the model.
	 * 
	 * @return the model
	 */
	public IGanttChartModel getModel() {
		return model;
	}

	/**
	 * Requests the gantt chart's time span.
	 * 
	 * @param timeSpan
	 *            the time span request
	 */
	public void setTimeSpan(ITimeSpan timeSpan) {
		try {
			getDatelineModel().setTimeSpan(timeSpan);
		} catch (DatelineModelException ex) {
			LOGGER.throwing(getClass().getName(), "setTimeSpan", ex); //$NON-NLS-1$
			showMessage(Messages
					.getString("AbstractGanttChart.TIME_SPAN_REQUEST_FAILED"), MessageTypeId.ERROR); //$NON-NLS-1$
		}
	}

	/**
	 * Requests the specified granularity.
	 * 
	 * @param granularity
	 *            the zoom granularity
	 */
	public void setGranularity(IGranularity granularity) {
		try {
			getDatelineModel().setGranularity(granularity);
		} catch (DatelineModelException ex) {
			LOGGER.throwing(getClass().getName(), "setGranularity", ex); //$NON-NLS-1$
			showMessage(Messages
					.getString("AbstractGanttChart.GRANULARITY_REQUEST_FAILED"), //$NON-NLS-1$
					MessageTypeId.ERROR);
		}
	}

	/**
	 * Returns the granularity.
	 * 
	 * @return the dateline's granularity
	 */
	public IGranularity getGranularity() {
		IDatelineModel model = getDatelineModel();
		return model.getGranularity();
	}

	/**
	 * Returns the time span.
	 * 
	 * @return the time span
	 */
	public ITimeSpan getTimeSpan() {
		return getDatelineModel().getTimeSpan();
	}

	/**
	 * Sets the command stack.
	 * 
	 * @param stack
	 *            the command stack to use, it can not be NULL
	 */
	public void setCommandStack(ICommandStack stack) {
		if (stack == null) {
			throw new IllegalArgumentException(
					"command stack can not be NULL"); //$NON-NLS-1$
		}
		ICommandStack oldStack = this.commandStack;
		this.commandStack = stack;
		firePropertyChange(PROPERTY_COMMAND_STACK, oldStack, stack);
	}

	/**
	 * Returns the command stack.
	 * 
	 * @return the command stack
	 */
	public ICommandStack getCommandStack() {
		return commandStack;
	}

	/**
	 * Registers a command interceptor for the specified class. If an
	 * interceptor already exists for the class, than that interceptor is
	 * replaced.
	 * 
	 * @param cl
	 *            the class, it can not be NULL
	 * @param interceptor
	 *            a command interceptor
	 */
	public void setCommandInterceptor(Class<? extends ICommand> cl,
			ICommandInterceptor interceptor) {
		if (cl == null) {
			throw new IllegalArgumentException("class can not be NULL"); //$NON-NLS-1$
		}
		if (interceptor == null) {
			interceptorMap.remove(cl);
		} else {
			interceptorMap.put(cl, interceptor);
		}
	}

	/**
	 * Returns the command interceptor for the specified class.
	 * 
	 * @param cl
	 *            a class, it can be NULL
	 * @return an interceptor, NULL if none was found
	 */
	public ICommandInterceptor getCommandInterceptor(Class cl) {
		// Interceptors are looked up on the command's class, then on each superclass in turn,
		// ending after Object. An exact-class registration wins over one for a superclass, and
		// interfaces are never consulted.
		if (cl == null) {
			return null;
		}
		ICommandInterceptor interceptor = interceptorMap.get(cl);
		if (interceptor != null) {
			return interceptor;
		}
		return getCommandInterceptor(cl.getSuperclass());
	}

	/**
	 * Executes the specified command.
	 * 
	 * @param cmd
	 *            the command, it can not be NULL
	 * @throws IllegalArgumentException
	 *             if command is NULL
	 */
	public void commandExecute(ICommand cmd) {
		if (cmd == null) {
			throw new IllegalArgumentException("command can not be NULL"); //$NON-NLS-1$
		}

		// intercept ?
		ICommandInterceptor interceptor = getCommandInterceptor(cmd.getClass());
		// An interceptor that returns false vetoes the command, so it never reaches the stack.
		// Without an interceptor every command runs.
		boolean success = true;
		if (interceptor != null) {
			success = interceptor.intercept(this, cmd);
		}
		if (success) {
			// Each execute, undo and redo gets a fresh monitor from the current factory, so
			// replacing the factory takes effect on the next command.
			IProgressMonitor monitor = progressMonitorFactory
					.createProgressMonitor();
			commandStack.execute(cmd, monitor);
		}
	}

	/**
	 * Undoes the last executed command.
	 */
	public void commandUndo() {
		if (commandStack.isUndoable()) {
			IProgressMonitor monitor = progressMonitorFactory
					.createProgressMonitor();
			commandStack.undo(monitor);
		}
	}

	/**
	 * Redoes the last executed command.
	 */
	public void commandRedo() {
		if (commandStack.isRedoable()) {
			IProgressMonitor monitor = progressMonitorFactory
					.createProgressMonitor();
			commandStack.redo(monitor);
		}
	}

	/**
	 * Resets the column model.
	 * 
	 * @param model
	 *            the new column model
	 */
	public void setColumnModel(IColumnModel model) {
		if (model == null) {
			throw new IllegalArgumentException("model can not be NULL"); //$NON-NLS-1$
		}
		IColumnModel oldModel = columnModel;

		// first remove as a listener, if there is an old model
		if (oldModel != null) {
			// Listeners on the old model and all of its columns are removed before the new ones
			// are added, so a column in both models ends up with exactly one registration.
			oldModel.removeColumnModelListener(this);
			TreeTableColumn column = oldModel.getKeyColumn();
			if (column != null) {
				column.removePropertyChangeListener(this);
			}
			for (int i = 0, count = oldModel.getColumnCount(); i < count; i++) {
				column = oldModel.getColumn(i);
				column.removePropertyChangeListener(this);
			}
		}

		// then add as listener
		this.columnModel = model;
		columnModel.addColumnModelListener(this);
		TreeTableColumn column = model.getKeyColumn();
		if (column != null) {
			column.addPropertyChangeListener(this);
		}
		for (int i = 0, count = model.getColumnCount(); i < count; i++) {
			column = model.getColumn(i);
			column.addPropertyChangeListener(this);
		}
		
		firePropertyChange(PROPERTY_COLUMN_MODEL, oldModel, model);
	}

	/**
	 * Returns the column model.
	 * 
	 * @return the column model
	 */
	public IColumnModel getColumnModel() {
		return columnModel;
	}

	/**
	 * Returns the {@code TreeTableColumn} at the specified index.
	 * 
	 * @param index
	 *            the index of the column, must be >= 0 and < the return value
	 *            of {@code getColumnCount()}
	 */
	public TreeTableColumn getColumn(int index) {
		return columnModel.getColumn(index);
	}

	/**
	 * Returns the number of columns.
	 * 
	 * @return the number of columns
	 */
	public int getColumnCount() {
		return columnModel.getColumnCount();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.dlsc.flexgantt.model.treetable.IColumnModelListener#columnModelChanged(com.dlsc.flexgantt.model.treetable.ColumnModelEvent)
	 */
	public void columnModelChanged(ColumnModelEvent e) {
		// Keeps the per-column property listener in step with columns added to or removed from the
		// current model.
		switch (e.getId()) {
		case COLUMN_ADDED:
		case COLUMN_INSERTED:
			e.getColumn().addPropertyChangeListener(this);
			break;
		case COLUMN_REMOVED:
			e.getColumn().removePropertyChangeListener(this);
			break;
		}
		repaint();
	}

	/**
	 * Returns the tree table header.
	 * 
	 * @return the tree table header
	 */
	public TreeTableHeader getTreeTableHeader() {
		return treeTableHeader;
	}

	/**
	 * Returns the timeline.
	 * 
	 * @return the timeline
	 */
	public Timeline getTimeline() {
		return timeline;
	}

	/**
	 * Returns the dateline.
	 * 
	 * @return the dateline
	 */
	public Dateline getDateline() {
		return dateline;
	}

	/**
	 * Returns the dateline model.
	 * 
	 * @return the dateline model
	 */
	public IDatelineModel getDatelineModel() {
		return getDateline().getModel();
	}

	/**
	 * Returns the eventline.
	 * 
	 * @return the eventline
	 */
	public Eventline getEventline() {
		return timeline.getEventline();
	}

	/**
	 * Adds the specified message.
	 * 
	 * @param msg
	 *            the message
	 */
	public void addMessage(IMessage msg) {
		messages.add(msg);
		fireMessageAdded(msg);
	}

	/**
	 * Removes the specified message.
	 * 
	 * @param msg
	 *            the message
	 */
	public void removeMessage(IMessage msg) {
		messages.remove(msg);
		fireMessageRemoved(msg);
	}

	/**
	 * Clears all messages.
	 */
	public void clearMessages() {
		messages.clear();
		fireMessagesCleared();
	}

	/**
	 * Returns a collection of all messages.
	 * 
	 * @return messages
	 */
	public Collection<IMessage> getMessages() {
		return messages;
	}

	/**
	 * Adds the specified message listener.
	 * 
	 * @param l
	 *            a listener
	 */
	public void addMessageListener(IMessageListener l) {
		listenerList.add(IMessageListener.class, l);
	}

	/**
	 * Removes the specified message listener.
	 * 
	 * @param l
	 *            a listener
	 */
	public void removeMessageListener(IMessageListener l) {
		listenerList.remove(IMessageListener.class, l);
	}

	protected void fireMessageAdded(IMessage msg) {
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores pairs of class and listener, so the loop steps by two from the
		// end and the most recently added listener is notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IMessageListener.class) {
				((IMessageListener) listeners[i + 1]).messageAdded(msg);
			}
		}
	}

	protected void fireMessageRemoved(IMessage msg) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IMessageListener.class) {
				((IMessageListener) listeners[i + 1]).messageRemoved(msg);
			}
		}
	}

	protected void fireMessagesCleared() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == IMessageListener.class) {
				((IMessageListener) listeners[i + 1]).messagesCleared();
			}
		}
	}

	/**
	 * Shows the message dialog.
	 */
	public void showMessages() {
		if (messageDialog == null) {

			Window owner = SwingUtilities.getWindowAncestor(this);
			if (owner instanceof Frame) {
				messageDialog = new MessageDialog((Frame) owner, this);
			} else if (owner instanceof Dialog) {
				messageDialog = new MessageDialog((Dialog) owner, this);
			}
		}
		if (messageDialog != null) {
			messageDialog.setVisible(true);
		}
	}

	/**
	 * The divider is painted in paint() after super.paint, so it lies on top of all child
	 * components and not beneath them. A value of -1 means no divider.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (rowResizePosition != -1) {
			paintRowResizePosition(g);
		}
	}

	protected void paintRowResizePosition(Graphics g) {
		g.setColor(Color.BLACK);
		g.fillRect(0, rowResizePosition - 1, getWidth(), 3);
	}

	/**
	 * Prints this Gantt chart.
	 * 
	 * @param preview
	 *            if true, the print preview is displayed
	 */
	public void print(boolean preview) {
		print(preview, getTimeSpan());
	}

	/**
	 * Prints the Gantt chart for the specified time span.
	 * 
	 * @param preview
	 *            if true, the print preview is displayed
	 * @param timeSpan
	 *            the time span to print
	 */
	public abstract void print(boolean preview, ITimeSpan timeSpan);

	public abstract PrintContext[] getPrintContexts();

	public PrintGanttChart createPrintableGanttChart(PrintContext context) {
		return new PrintGanttChart(context);
	}

	/* EVENT HANDLERS */

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if (evt.getSource().equals(this)) {
			if (evt.getPropertyName().equals(PROPERTY_ROW_RESIZE_POSITION)) {

				Integer y1 = Math.min((Integer) evt.getOldValue(),
						(Integer) evt.getNewValue());
				Integer y2 = Math.max((Integer) evt.getOldValue(),
						(Integer) evt.getNewValue());

				// The repaint strip covers both the old and the new divider, each drawn 3 pixels
				// tall from one pixel above its position, plus a pixel of margin. For example,
				// moving from 100 to 120 repaints y 98 to 121, which clears the old bar at 99 to
				// 101 and draws the new one at 119 to 121.
				repaint(0, y1 - 2, getWidth(), y2 - y1 + 4);
			} else if (evt.getPropertyName().equals(PROPERTY_COMMAND_STACK)) {

				// firePropertyChange does not fire when the old and new stacks are equal, so
				// setting the same stack twice never registers this chart twice.
				ICommandStack oldStack = (ICommandStack) evt.getOldValue();
				ICommandStack newStack = (ICommandStack) evt.getNewValue();
				oldStack.removeCommandStackListener(this);
				newStack.addCommandStackListener(this);
			}
		}

	}

	/**
	 * Shows the specified message as information message.
	 * 
	 * @param msg
	 *            the message
	 */
	public void showMessage(String msg) {
		showMessage(msg, MessageTypeId.INFORMATION);
	}

	/**
	 * Shows the specified message.
	 * 
	 * @param msg
	 *            the message text
	 * @param id
	 *            the message type id
	 */
	public void showMessage(String msg, MessageTypeId id) {
		showMessage(msg, id, null);
	}

	/**
	 * Shows the specified message with additional information.
	 * 
	 * @param msg
	 *            the message text
	 * @param id
	 *            the message type id
	 * @param details
	 *            the message details
	 */
	public void showMessage(String msg, MessageTypeId id, Object details) {

		String title = null;

		int messageType = JOptionPane.INFORMATION_MESSAGE;

		// An id outside these cases leaves the title null and the type INFORMATION.
		switch (id) {
		case INFORMATION:
			title = Messages
					.getString("AbstractGanttChart.MESSAGE_TITLE_INFORMATION"); //$NON-NLS-1$
			messageType = JOptionPane.INFORMATION_MESSAGE;
			break;
		case WARNING:
			title = Messages
					.getString("AbstractGanttChart.MESSAGE_TITLE_WARNING"); //$NON-NLS-1$
			messageType = JOptionPane.WARNING_MESSAGE;
			break;
		case ERROR:
			title = Messages.getString("AbstractGanttChart.MESSAGE_TITLE_ERROR"); //$NON-NLS-1$
			messageType = JOptionPane.ERROR_MESSAGE;
		}

		JOptionPane.showMessageDialog(this, msg, title, messageType);

		// do something with the details object ?
		if (details != null && details instanceof Exception) {
			((Exception) details).printStackTrace();
		}
	}

	/**
	 * Shows the context of the specified message. This method searches the
	 * object with the specified {@code TimelineObjectPath} and shows that
	 * object in all {@code TreeTableScrollPane}s.
	 * 
	 * @param msg
	 *            the message
	 */
	public void showMessageContext(IMessage msg) {
		if (msg instanceof ITimelineObjectPathMessage) {
			ITimelineObjectPathMessage pm = (ITimelineObjectPathMessage) msg;
			TimelineObjectPath path = pm.getTimelineObjectPath();
			boolean found = false;
			for (TreeTableScrollPane ttsp : getTreeTableScrollPanes()) {
				TreeTable tt = ttsp.getTreeTable();
				if (tt.containsPath(path)) {
					tt.expandPath(path);
					tt.scrollTo(path);
					tt.getLayerContainer().clearHighlightedObjects();
					tt.getLayerContainer().addHighlightedObject(path);
					found = true;
				}
			}
			// Scrolls in time only when at least one tree table contains the path. The highlight
			// is reset in each table that contains it.
			if (found) {
				ITimeSpan span = getModel().getTimeSpan(path.getTimelineObject());
				showTime(span.getStartTime(), true);
			}
		} else if (msg instanceof ITreePathMessage) {
			ITreePathMessage pm = (ITreePathMessage) msg;
			TreePath treePath = pm.getTreePath();
			for (TreeTableScrollPane ttsp : getTreeTableScrollPanes()) {
				TreeTable tt = ttsp.getTreeTable();
				if (tt.containsPath(treePath)) {
					tt.expandPath(treePath);
					tt.scrollTo(treePath);
				}
			}
		}
	}

	/**
	 * Brings all timeline objects within the visible time span.
	 */
	public void showAllObjects() {
		// The spans of all containers are united starting from UNDEFINED. The result is cut to the
		// dateline horizon before it is requested, so the view never leaves the horizon.
		ITimeSpan span = TimeSpan.UNDEFINED;
		for (LayerContainerScrollPane lcsp : getLayerContainerScrollPanes()) {
			LayerContainer lc = lcsp.getLayerContainer();
			ITimeSpan usedSpan = lc.getTimeSpanUsed();
			span = span.union(usedSpan);
		}
		if (span != null && !span.isUndefined()) {
			Dateline dateline = getDateline();
			ITimeSpan horizon = dateline.getTimeSpan();
			dateline.requestVisibleTimeSpan(horizon.intersection(span));
		}
	}

	/**
	 * Shows the objects with the earliest start time.
	 */
	public void showEarliestObjects() {
		long time = Long.MAX_VALUE;
		for (LayerContainerScrollPane lcsp : getLayerContainerScrollPanes()) {
			LayerContainer lc = lcsp.getLayerContainer();
			ITimeSpan used = lc.getTimeSpanUsed();
			time = Math.min(time, used.getStartTime());
		}
		showTime(time, true);
	}

	/**
	 * Shows the objects with the latest end time.
	 */
	public void showLatestObjects() {
		long time = Long.MIN_VALUE;
		for (LayerContainerScrollPane lcsp : getLayerContainerScrollPanes()) {
			LayerContainer lc = lcsp.getLayerContainer();
			ITimeSpan used = lc.getTimeSpanUsed();
			time = Math.max(time, used.getEndTime());
		}
		showTime(time, true);
	}

	/**
	 * Shows the time now line.
	 * 
	 * @param center
	 *            should the time line be centered ?
	 */
	public void showTimeNow(boolean center) {
		Eventline el = getTimeline().getEventline();
		long timeNow = el.getTimeNow();
		if (getTimeSpan().contains(timeNow)) {
			showTime(timeNow, center);
		} else {
			String msg = Messages
					.getString("AbstractGanttChart.TIME_NOW_OUTSIDE_HORIZON"); //$NON-NLS-1$
			showMessage(msg, MessageTypeId.WARNING);
		}
	}

	/**
	 * Shows the specified time.
	 * 
	 * @param time
	 *            a time value
	 * @param center
	 *            should the time line be centered ?
	 */
	public void showTime(long time, boolean center) {
		// This assumes at least one layer container scroll pane and scrolls only by the first
		// one's container.
		LayerContainerScrollPane[] lcsp = getLayerContainerScrollPanes();
		LayerContainer lc = lcsp[0].getLayerContainer();
		Rectangle visible = lc.getVisibleRect();
		int x = getDateline().getTimeLocation(time);
		// The target x is clamped to 0 through width - 1. When centering, the rectangle begins
		// half a view earlier. For example, x 500 with a 400 pixel wide view scrolls to the
		// rectangle starting at 300.
		x = Math.max(x, 0);
		x = Math.min(x, lc.getWidth() - 1);
		if (center) {
			lc.scrollRectToVisible(new Rectangle(x - visible.width / 2,
					visible.y, visible.width, visible.height));
		} else {
			lc.scrollRectToVisible(new Rectangle(x, visible.y, visible.width,
					visible.height));
		}
	}

	/**
	 * Returns all {@code LayerContainerScrollPane}s.
	 * 
	 * @return all layer container scroll panes
	 */
	public abstract LayerContainerScrollPane[] getLayerContainerScrollPanes();

	/**
	 * Returns all {@code LayerContainer}s.
	 * 
	 * @return all layer containers
	 */
	public abstract LayerContainer[] getLayerContainers();

	/**
	 * Returns all {@code TreeTableScrollPane}s.
	 * 
	 * @return all tree table scroll panes
	 */
	public abstract TreeTableScrollPane[] getTreeTableScrollPanes();

	/**
	 * Returns all {@code TreeTable}s.
	 * 
	 * @return all tree tables
	 */
	public abstract TreeTable[] getTreeTables();

	/**
	 * Returns all {@code IGridComponent}s used in this Gantt chart.
	 * 
	 * @return all grid components
	 */
	public abstract IGridComponent[] getGridComponents();

	/**
	 * Collapses all tree table nodes.
	 */
	public void collapseAll() {
		for (TreeTableScrollPane ttsp : getTreeTableScrollPanes()) {
			ttsp.getTreeTable().collapseAll();
		}
	}

	/**
	 * Expands all tree table nodes.
	 */
	public void expandAll() {
		for (TreeTableScrollPane ttsp : getTreeTableScrollPanes()) {
			ttsp.getTreeTable().expandAll();
		}
	}

	/**
	 * Vertically aligns all starting times.
	 */
	public void alignStartTimes() {
		for (LayerContainerScrollPane lcsp : getLayerContainerScrollPanes()) {
			lcsp.getLayerContainer().alignStartTimes();
		}
	}

	/**
	 * Vertically aligns all end times.
	 */
	public void alignEndTimes() {
		for (LayerContainerScrollPane lcsp : getLayerContainerScrollPanes()) {
			lcsp.getLayerContainer().alignEndTimes();
		}
	}

	/**
	 * Adds the specified sorting listener.
	 * 
	 * @param l
	 *            a sorting listener
	 */
	public void addSortingListener(ISortingListener l) {
		listenerList.add(ISortingListener.class, l);
	}

	/**
	 * Removes the specified sorting listener.
	 * 
	 * @param l
	 *            a sorting listener
	 */
	public void removeSortingListener(ISortingListener l) {
		listenerList.remove(ISortingListener.class, l);
	}

	/**
	 * Fires a sorting event.
	 * 
	 * @param evt
	 *            a sorting event
	 */
	protected void fireSortingEvent(SortingEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ISortingListener.class) {
				((ISortingListener) listeners[i + 1]).sorting(evt);
			}
		}
	}

	/**
	 * Sorts the models of all tree tables.
	 * 
	 * @param modelIndices
	 *            the model indices of the sorted columns
	 * @param sortDirections
	 *            the sorting directions: true = ascending, false = descending
	 */
	public void sortTables(int[] modelIndices, boolean[] sortDirections) {
		// SORTING_FINISHED is fired even when a sort throws, so every started event is paired with
		// a finished event.
		try {
			fireSortingEvent(new SortingEvent(this,
					SortingEvent.ID.SORTING_STARTED));
			for (TreeTableScrollPane pane : getTreeTableScrollPanes()) {
				TreeTable table = pane.getTreeTable();
				ITreeTableModel model = table.getModel();
				model.sort(model.getRoot(), modelIndices, sortDirections);
			}
		} finally {
			fireSortingEvent(new SortingEvent(this,
					SortingEvent.ID.SORTING_FINISHED));
		}
	}

	/**
	 * Resets all components to their preferred sizes.
	 */
	public abstract void resetToPreferredSizes();

	/**
	 * Sets the specified progress monitor factory.
	 * 
	 * @param factory
	 *            a progress monitor factory
	 * @throws IllegalArgumentException
	 *             if factory is NULL
	 */
	public void setProgressMonitorFactory(IProgressMonitorFactory factory) {
		if (factory == null) {
			throw new IllegalArgumentException(
					"progress monitor factory can not be NULL"); //$NON-NLS-1$
		}
		progressMonitorFactory = factory;
	}

	/**
	 * Returns the progress monitor factory.
	 * 
	 * @return the progress monitor factory
	 */
	public IProgressMonitorFactory getProgressMonitorFactory() {
		return progressMonitorFactory;
	}

	/**
	 * Returns the component factory.
	 * 
	 * @return the component factory
	 */
	public IComponentFactory getComponentFactory() {
		return componentFactory;
	}

	/**
	 * Returns the calendar model.
	 * 
	 * @return the calendar model
	 */
	public ICalendarModel getCalendarModel() {
		return calendarModel;
	}

	/**
	 * Sets the calendar model.
	 * 
	 * @param model
	 *            a calendar model
	 * @throws IllegalArgumentException
	 *             if model is NULL
	 */
	public void setCalendarModel(ICalendarModel model) {
		if (model == null) {
			throw new IllegalArgumentException(
					"calendar model can not be NULL"); //$NON-NLS-1$
		}
		ICalendarModel oldModel = this.calendarModel;
		this.calendarModel = model;
		firePropertyChange(PROPERTY_CALENDAR_MODEL, oldModel, model);
	}

	public IPolicyProvider getPolicyProvider() {
		return policyProvider;
	}

	public void setPolicyProvider(IPolicyProvider provider) {
		IPolicyProvider oldProvider = policyProvider;
		this.policyProvider = provider;
		firePropertyChange(PROPERTY_POLICY_PROVIDER, oldProvider,
				policyProvider);
	}

	public int getTreeTableRowHeaderWidth() {
		return treeTableRowHeaderWidth;
	}

	public void setTreeTableRowHeaderWidth(int width) {
		int oldWidth = treeTableRowHeaderWidth;
		this.treeTableRowHeaderWidth = width;
		firePropertyChange(PROPERTY_TREE_TABLE_ROW_HEADER_WIDTH, oldWidth,
				treeTableRowHeaderWidth);
	}

	public int getLayerContainerRowHeaderWidth() {
		return layerContainerRowHeaderWidth;
	}

	public void setLayerContainerRowHeaderWidth(int width) {
		int oldWidth = layerContainerRowHeaderWidth;
		this.layerContainerRowHeaderWidth = width;
		firePropertyChange(PROPERTY_LAYER_CONTAINER_ROW_HEADER_WIDTH,
				oldWidth, layerContainerRowHeaderWidth);
	}

	public void setGridLineMode(GridLineMode mode) {
		GridLineMode oldGridMode = gridLineMode;
		gridLineMode = mode;
		firePropertyChange(PROPERTY_GRID_LINE_MODE, oldGridMode, gridLineMode);
	}

	public GridLineMode getGridLineMode() {
		return gridLineMode;
	}

	public void setControlsBackground(Color color) {
		Color oldColor = controlsBackgroundColor;
		controlsBackgroundColor = color;
		firePropertyChange(PROPERTY_CONTROLS_BG_COLOR, oldColor,
				controlsBackgroundColor);
	}

	public Color getControlsBackground() {
		return controlsBackgroundColor;
	}

	public void setControlsForeground(Color color) {
		Color oldColor = this.controlsForegroundColor;
		controlsForegroundColor = color;
		firePropertyChange(PROPERTY_CONTROLS_FG_COLOR, oldColor,
				controlsForegroundColor);
	}

	public Color getControlsForeground() {
		return controlsForegroundColor;
	}

	public boolean isCalendarVisible() {
		return calendarVisible;
	}

	public void setCalendarVisible(boolean visible) {
		boolean oldValue = this.calendarVisible;
		this.calendarVisible = visible;
		firePropertyChange(PROPERTY_CALENDAR_VISIBLE, oldValue,
				calendarVisible);
	}

	public int getKeyColumnPosition() {
		return keyColumnPosition;
	}

	public boolean isCrosshairVisible() {
		return crosshairVisible;
	}

	public boolean isLabelsVisible() {
		return labelsVisible;
	}

	public boolean isPopupVisible() {
		return popupVisible;
	}

	public boolean isRelationsVisible() {
		return relationsVisible;
	}

	public boolean isRowLayerVisible() {
		return rowLayerVisible;
	}

	public boolean isTimeNowVisible() {
		return timeNowVisible;
	}

	public boolean isVerticalLinesOnTop() {
		return verticalLinesOnTop;
	}

	public void setCrosshairVisible(boolean visible) {
		boolean oldValue = this.crosshairVisible;
		this.crosshairVisible = visible;
		firePropertyChange(PROPERTY_CROSSHAIR_VISIBLE, oldValue,
				crosshairVisible);
	}

	/**
	 * Sets the position of the key column relative to the list of all columns
	 * of the gantt chart. The default is 0.
	 * 
	 * @param position
	 *            position of the key column
	 * @throws IllegalArgumentException
	 *             if position is < 0
	 */
	public void setKeyColumnPosition(int position) {
		// Zero is accepted; only negative positions are rejected.
		if (position < 0) {
			throw new IllegalArgumentException(
					"position must be larger than 0");
		}
		int oldPosition = keyColumnPosition;
		keyColumnPosition = position;
		firePropertyChange(PROPERTY_KEY_COLUMN_POSITION, oldPosition,
				keyColumnPosition);
	}

	public void setLabelsVisible(boolean visible) {
		boolean oldValue = labelsVisible;
		labelsVisible = visible;
		firePropertyChange(PROPERTY_LABELS_VISIBLE, oldValue, labelsVisible);
	}

	public void setPopupVisible(boolean visible) {
		boolean oldValue = popupVisible;
		popupVisible = visible;
		firePropertyChange(PROPERTY_POPUP_VISIBLE, oldValue, popupVisible);
	}

	public void setRelationsVisible(boolean visible) {
		boolean oldValue = relationsVisible;
		relationsVisible = visible;
		firePropertyChange(PROPERTY_RELATIONS_VISIBLE, oldValue,
				relationsVisible);
	}

	public void setRowLayerVisible(boolean visible) {
		boolean oldValue = rowLayerVisible;
		rowLayerVisible = visible;
		firePropertyChange(PROPERTY_ROW_LAYER_VISIBLE, oldValue,
				rowLayerVisible);
	}

	public void setTimeNowVisible(boolean visible) {
		boolean oldValue = timeNowVisible;
		timeNowVisible = visible;
		firePropertyChange(PROPERTY_TIME_NOW_VISIBLE, oldValue, timeNowVisible);
	}

	public void setVerticalLinesOnTop(boolean top) {
		boolean oldValue = verticalLinesOnTop;
		verticalLinesOnTop = top;
		firePropertyChange(PROPERTY_VERTICAL_LINES_ON_TOP, oldValue,
				verticalLinesOnTop);
	}

	/**
	 * Returns true if time now scrolling is enabled.
	 * 
	 * @return is time now line scrolling
	 */
	public boolean isTimeNowScrolling() {
		return timeNowScrolling;
	}

	/**
	 * Sets time now scrolling.
	 * 
	 * @param scrolling
	 *            the value
	 */
	public void setTimeNowScrolling(boolean scrolling) {
		boolean oldValue = timeNowScrolling;
		timeNowScrolling = scrolling;
		firePropertyChange(PROPERTY_TIME_NOW_SCROLLING, oldValue, scrolling);
	}

	/**
	 * Returns the paging model.
	 * 
	 * @return a paging model
	 */
	public IPagingModel getPagingModel() {
		return pagingModel;
	}

	/**
	 * Sets the specified paging model.
	 * 
	 * @param model
	 *            a paging model
	 */
	public void setPagingModel(IPagingModel model) {
		IPagingModel oldModel = pagingModel;
		if (oldModel != null) {
			oldModel.removePagingModelListener(this);
		}
		pagingModel = model;
		// The current page's time span is applied at once. After that, the span follows
		// pageChanged events.
		if (pagingModel != null) {
			Page page = pagingModel.getPage();
			if (page != null) {
				setTimeSpan(page.getTimeSpan());
			}
			pagingModel.addPagingModelListener(this);
		}
		firePropertyChange(PROPERTY_PAGING_MODEL, oldModel, pagingModel);
	}

	@Override
	public void pageWillChange(PagingEvent evt) {
		// ignored
	}

	@Override
	public void pageChanged(PagingEvent evt) {
		// Events from any source other than the current paging model are ignored.
		if (evt.getSource().equals(pagingModel)) {
			Page page = pagingModel.getPage();
			setTimeSpan(page.getTimeSpan());
		}
	}

	/**
	 * Set the columns that the user can select from.
	 * 
	 * @param columns
	 *            the list of available columns
	 * @throws IllegalArgumentException
	 *             if columns is NULL
	 */
	public void setAvailableColumns(Collection<TreeTableColumn<?>> columns) {
		if (columns == null) {
			throw new IllegalArgumentException("columns can not be NULL"); //$NON-NLS-1$
		}
		// The input is copied and then kept sorted in the columns' natural order.
		// addAvailableColumn re-sorts after each add. Removal keeps the order, so it needs no
		// sort.
		this.availableColumns = new ArrayList<TreeTableColumn>(columns);
		Collections.sort(availableColumns);
	}

	/**
	 * Adds the specified column to the list of available columns.
	 * 
	 * @param column
	 *            the column that should be available for selection, it can not
	 *            be NULL
	 * @throws IllegalArgumentException
	 *             if column is NULL
	 */
	public void addAvailableColumn(TreeTableColumn column) {
		if (column == null) {
			throw new IllegalArgumentException("column can not be NULL"); //$NON-NLS-1$
		}
		availableColumns.add(column);
		Collections.sort(availableColumns);
	}

	/**
	 * Removes the specified column from the list of available columns.
	 * 
	 * @param column
	 *            the column that should be removed, it can not be NULL
	 * @throws IllegalArgumentException
	 *             if column is NULL
	 */
	public void removeAvailableColumn(TreeTableColumn column) {
		if (column == null) {
			throw new IllegalArgumentException("column can not be NULL"); //$NON-NLS-1$
		}
		availableColumns.remove(column);
	}

	/**
	 * Returns the currently available columns.
	 * 
	 * @return a list of columns
	 */
	public List<TreeTableColumn> getAvailableColumns() {
		// Returns a copy, so changes by callers do not affect this chart's list.
		return new ArrayList<TreeTableColumn>(availableColumns);
	}

	/**
	 * Returns a KeyColumn, either the column model's key column or, if the
	 * column model has none, the first key column in the list of available
	 * columns. This method throws an IllegalStateException if no key columns
	 * could be found.
	 * 
	 * @return the current key column, depending on the states of the model and
	 *         the list of available columns
	 * @throws IllegalStateException
	 *             if gantt chart does not hold a key column
	 */
	public KeyColumn getKeyColumn() {
		// The column model's key column takes precedence. Otherwise the first KeyColumn in the
		// sorted available list is used.
		KeyColumn col = columnModel.getKeyColumn();
		if (col == null) {
			for (TreeTableColumn ttc : availableColumns) {
				if (ttc instanceof KeyColumn) {
					col = (KeyColumn) ttc;
					break;
				}
			}
		}
		if (col == null) {
			throw new IllegalStateException(
					"Gantt chart does not have a key column defined"); //$NON-NLS-1$
		}
		return col;
	}

	/**
	 * Returns the position of the row resize divider, -1 if no divider is
	 * visible.
	 * 
	 * @return the Y position of the resize divider
	 */
	public int getRowResizePosition() {
		return rowResizePosition;
	}

	/**
	 * Sets the row resize position.
	 * 
	 * @param position
	 *            a position
	 */
	public void setRowResizePosition(int position) {
		int oldValue = rowResizePosition;
		rowResizePosition = position;
		firePropertyChange(PROPERTY_ROW_RESIZE_POSITION, oldValue,
				rowResizePosition);
	}

	/**
	 * Adds the specified action to the toolbar.
	 * 
	 * @param action
	 *            an action
	 */
	public void addToolBarAction(Action action) {
		// The list is created lazily and reset to null once it is empty. getToolBarActions still
		// always returns an array, possibly empty.
		if (toolbarActions == null) {
			toolbarActions = new ArrayList<Action>();
		}
		toolbarActions.add(action);
	}

	/**
	 * Removes the specified action from the toolbar.
	 * 
	 * @param action
	 *            the action
	 */
	public void removeToolBarAction(Action action) {
		if (toolbarActions != null) {
			toolbarActions.remove(action);
			if (toolbarActions.size() == 0) {
				toolbarActions = null;
			}
		}
	}

	/**
	 * Removes all toolbar actions.
	 */
	public void clearToolBarActions() {
		toolbarActions = null;
	}

	/**
	 * Returns all toolbar actions. If there are no toolbar actions, an empty
	 * array is returned.
	 * 
	 * @return the toolbar actions
	 */
	public Action[] getToolBarActions() {
		Action[] actions = new Action[0];
		if (toolbarActions != null) {
			int s = toolbarActions.size();
			actions = new Action[s];
			toolbarActions.toArray(actions);
		}
		return actions;
	}

	/* KEY LISTENER METHODS */

	/**
	 * Handles the specified {@code KeyEvent}.
	 * 
	 * @param e
	 *            the key event
	 */
	@Override
	public void keyTyped(KeyEvent e) {

		// Control characters are ignored here. Tree tables are checked before spreadsheet layers,
		// and the first focused one receives the key.
		if (Character.getType(e.getKeyChar()) != Character.CONTROL) {
			// check, if a table is in edit mode
			for (TreeTable table : getTreeTables()) {
				CellFocusManager mgr = table.getCellFocusManager();
				if (mgr.hasFocus()) {
					handleKeyEvent(table, e);
					return;
				}
			}

			// check, if spreadsheet is in edit mode
			for (LayerContainer lc : getLayerContainers()) {
				SpreadsheetLayer spreadsheetLayer = lc.getSystemLayer(SpreadsheetLayer.class);
				if (spreadsheetLayer != null && spreadsheetLayer.hasFocus()) {
					handleKeyEvent(spreadsheetLayer, e);
					return;
				}
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// unused
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// unused
	}

	/**
	 * Keys typed while the chart has focus are forwarded to the focused cell editor. Keys bound in
	 * any of this chart's own input maps are left to those bindings, and RETURN is never
	 * forwarded.
	 */
	private void handleKeyEvent(IEditable table, KeyEvent e) {

		KeyStroke keyStroke = KeyStroke.getKeyStroke(e.getKeyChar(), e
				.getModifiers());
		keyStroke = KeyStroke.getKeyStrokeForEvent(e);

		// search for a calling component's input and action map
		InputMap map = getInputMap(JComponent.WHEN_FOCUSED);
		if (map != null && map.get(keyStroke) != null) { // found one ?
			return;
		}

		map = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		if (map != null && map.get(keyStroke) != null) {
			return;
		}

		map = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		if (map != null && map.get(keyStroke) != null) {
			return;
		}

		// filter RETURN key
		if (e.getKeyChar() == '\r') {
			return;
		}

		// Forwarding happens only while an editor is active and is a JComponent. The editor's
		// WHEN_FOCUSED map is tried first, then its ancestor map. The event is consumed only if a
		// bound action actually ran.
		if (table.isEditing() || table.editCellFocused(null)) {
			Component editorComp = table.getEditorComponent();
			if (table.isEditing() && editorComp != null
					&& editorComp instanceof JComponent) {

				JComponent component = (JComponent) editorComp;
				map = component
						.getInputMap(JComponent.WHEN_FOCUSED);
				Object binding = map != null ? map.get(keyStroke) : null;

				if (binding == null) {
					map = component
							.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
					binding = map != null ? map.get(keyStroke) : null;
				}

				if (binding != null) {
					ActionMap am = component.getActionMap();
					Action action = am != null ? am.get(binding) : null;
					if (action != null
							&& SwingUtilities.notifyAction(action, keyStroke, e,
									component, e.getModifiers())) {
						e.consume();
					}
				}
			}
		}
	}

	public void tearDown() {

		LOGGER.fine("tearing down Gantt chart " + this); //$NON-NLS-1$

		// tear down eventline
		Eventline eventline = getEventline();
		LOGGER.fine("tearing down eventline " + eventline); //$NON-NLS-1$
		// The eventline is torn down before the layer containers.
		eventline.tearDown();

		for (LayerContainer lc : getLayerContainers()) {
			LOGGER.fine("tearing down layer container " + lc); //$NON-NLS-1$
			lc.tearDown();
		}
	}

	/**
	 * Returns the selector factory that is used to handle task selections.
	 * 
	 * @return the selector factory of this Gantt chart
	 */
	public ISelectorFactory getSelectorFactory() {
		return TimeGranularitySelectorFactory.getInstance();
	}

	/**
	 * Optimizes the width of all columns.
	 */
	public void optimizeColumnWidth() {
		optimizeColumnWidth(false);
	}

	/**
	 * Optimizes the width of all columns.
	 * 
	 * @param includeEditors
	 *            if true, the editor components are included in the
	 *            calculations, too
	 */
	public void optimizeColumnWidth(boolean includeEditors) {
		LOGGER
				.fine("optimizing include editors = " + includeEditors); //$NON-NLS-1$
		// The key column is sized first, then every regular column. getKeyColumn throws when
		// neither the model nor the available columns hold a key column.
		KeyColumn keyColumn = getKeyColumn();
		LOGGER
				.fine("key column = " + keyColumn); //$NON-NLS-1$
		if (keyColumn != null) {
			optimizeColumnWidth(keyColumn, includeEditors);
		}

		int count = getColumnCount();
		LOGGER
				.fine("column count = " + count); //$NON-NLS-1$
		for (int i = 0; i < count; i++) {
			optimizeColumnWidth(getColumn(i), includeEditors);
		}
		repaint();
		LOGGER.fine("returning from optimization"); //$NON-NLS-1$
	}

	/**
	 * Optimizes the width of the specified column.
	 * 
	 * @param index
	 *            the index of the column, can be -1
	 */
	public void optimizeColumnWidth(int index) {
		LOGGER
				.fine("optimizing column at index " + index); //$NON-NLS-1$
		optimizeColumnWidth(index, false);
	}

	/**
	 * Optimizes the width of the specified column.
	 * 
	 * @param index
	 *            the index of the column, can be -1
	 * @param includeEditors
	 *            if true, the editor components are included in the
	 *            calculations, too
	 */
	public void optimizeColumnWidth(int index, boolean includeEditors) {
		LOGGER.fine("optimizing column at index " + index + ", include editors = " + includeEditors); //$NON-NLS-1$
		// The header lookup doubles as validation, so an index without a header column throws
		// before anything is measured. An index of -1 selects the key column.
		TreeTableColumn col = treeTableHeader.getColumn(index);
		if (col == null) {
			throw new IllegalArgumentException("no column found for index " + index); //$NON-NLS-1$
		}
		if (index == -1) {
			optimizeColumnWidth(getKeyColumn(), includeEditors);
		} else {
			optimizeColumnWidth(getColumn(index), includeEditors);
		}
	}

	/**
	 * Optimizes the width of the specified column. This method calculates the
	 * preferred cell sizes for all visible cells using the renderer
	 * components. Editor components are not taken into consideration.
	 * 
	 * @param column
	 *            the column that should be optimized, it can not be NULL
	 */
	public void optimizeColumnWidth(TreeTableColumn column) {
		LOGGER
				.fine("optimizing column = " + column); //$NON-NLS-1$
		if (column == null) {
			throw new IllegalArgumentException("column can not be NULL"); //$NON-NLS-1$
		}
		optimizeColumnWidth(column, false);
	}

	/**
	 * Optimizes the width of the specified column. This method calculates the
	 * preferred cell sizes for all visible cells using the renderer and editor
	 * components.
	 * 
	 * @param column
	 *            the column that should be optimized, it can not be NULL
	 * @param includeEditors
	 *            include the editor components in width calculations, too ?
	 */
	public void optimizeColumnWidth(TreeTableColumn column,
			boolean includeEditors) {
		if (column == null) {
			throw new IllegalArgumentException("column can not be NULL"); //$NON-NLS-1$
		}
		// The widest result over all tree tables is kept. It is then raised to the minimum and
		// capped at the maximum, so the maximum wins if the two conflict.
		int width = 0;
		for (TreeTable table : getTreeTables()) {
			int w = calculatePreferredColumnWidth(includeEditors, column, table);
			width = Math.max(width, w);
		}
		LOGGER
				.fine("column min width = " + column.getMinimumWidth()); //$NON-NLS-1$
		LOGGER
				.fine("column max width = " + column.getMaximumWidth()); //$NON-NLS-1$
		width = Math.max(width, column.getMinimumWidth());
		width = Math.min(width, column.getMaximumWidth());
		LOGGER
				.fine("setting column width to " + width); //$NON-NLS-1$
		column.setWidth(width);
	}

	@SuppressWarnings("unchecked")
	private int calculatePreferredColumnWidth(boolean includeEditors,
			TreeTableColumn column, TreeTable table) {

		LOGGER
				.fine("calculating pref width for " + column.getName() + ", table = " + table); //$NON-NLS-1$ //$NON-NLS-2$

		// The key column reads each node's key. Every other column reads the value at its model
		// index.
		boolean keyColumn = column instanceof KeyColumn;
		Component comp = null;
		// The width starts at the column minimum, so a table with no nodes list returns that
		// minimum plus the padding.
		int width = column.getMinimumWidth();

		// update column header
		List<TreeTableNode> nodes = table.getTreeTableNodes();

		if (nodes != null) {
			Object headerValue = column.getHeaderValue();
			if (headerValue == null) {
				headerValue = column.getName();
			}
			LOGGER
					.fine("header value = " + headerValue); //$NON-NLS-1$
			IColumnHeaderRenderer columnRenderer = getTreeTableHeader()
					.getColumnHeaderRenderer(headerValue.getClass());
			comp = columnRenderer.getColumnHeaderRendererComponent(
					treeTableHeader, column, false, false,
					SortDirection.ASCENDING, 1);
			LOGGER
					.fine("column renderer comp = " + comp); //$NON-NLS-1$
			if (comp != null) {
				// Each component is briefly added to a container while it is measured, so that
				// properties inherited from a parent, such as the font, are in effect. It is
				// removed again right after.
				getTreeTableHeader().add(comp);
				// Every measured component adds 1 pixel and the result adds 2 more. For example, a
				// preferred width of 80 yields 83.
				width = Math.max(width, comp.getPreferredSize().width + 1);
				getTreeTableHeader().remove(comp);
			}

			Class columnClass = column.getColumnClass();

			LOGGER
					.fine("column class = " + columnClass); //$NON-NLS-1$

			// update column cells
			ITreeTableCellRenderer defaultRenderer = table
					.getCellRenderer(columnClass);
			LOGGER
					.fine("default renderer = " + defaultRenderer); //$NON-NLS-1$
			if (defaultRenderer == null) {
				throw new IllegalArgumentException(
						"renderer can not be NULL"); //$NON-NLS-1$
			}
			ITreeTableCellEditor defaultEditor = table.getCellEditor(columnClass);
			LOGGER
					.fine("default editor = " + defaultEditor); //$NON-NLS-1$
			int modelIndex = column.getModelIndex();
			for (int row = 0; row < nodes.size(); row++) {
				ITreeTableCellRenderer renderer = defaultRenderer;
				ITreeTableCellEditor editor = defaultEditor;
				Object value = null;
				if (keyColumn) {
					value = nodes.get(row).getKey();
				} else {
					value = nodes.get(row).getValueAt(modelIndex);
				}
				// The renderer and editor are picked by the class of the actual value. A null
				// value falls back to the ones for the column class.
				if (value != null) {
					renderer = table.getCellRenderer(value.getClass());
					editor = table.getCellEditor(value.getClass());
				}

				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER
							.fine("renderer = " + renderer); //$NON-NLS-1$
					LOGGER
							.fine("editor = " + editor); //$NON-NLS-1$
				}

				comp = renderer.getTreeTableCellRendererComponent(table,
						nodes.get(row).getModelNode(), value, nodes
								.get(row).getDepth(), false, true, nodes
								.get(row).isLeaf(), row, column.getModelIndex(), false);
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER
							.fine("renderer component = " + comp); //$NON-NLS-1$
				}
				if (comp != null) {
					table.add(comp);
					width = Math.max(width, comp.getPreferredSize().width + 1);
					table.remove(comp);
				}
				// Editor widths count only for cells that are editable and only when
				// includeEditors is true.
				if (includeEditors && table.isCellEditable(row, modelIndex)
						&& editor != null) {
					comp = editor.getTreeTableCellEditorComponent(table,
							value, false, row, modelIndex);
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER
								.fine("editor component = " + comp); //$NON-NLS-1$
					}
					if (comp != null) {
						table.add(comp);
						width = Math.max(width, comp.getPreferredSize().width + 1);
						table.remove(comp);
					}
				}
			}
		}

		// add some padding
		LOGGER
				.fine("returning width = " + (width + 2)); //$NON-NLS-1$
		return width + 2;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabled state is applied to the whole component subtree, not only to direct children.
		for (Component comp : getComponents()) {
			setEnabled(enabled, comp);
		}
	}

	private void setEnabled(boolean enabled, Component comp) {
		comp.setEnabled(enabled);
		if (comp instanceof Container) {
			for (Component child : ((Container) comp).getComponents()) {
				setEnabled(enabled, child);
			}
		}
	}

	public void setShowingCommandExceptions(boolean show) {
		this.showingCommandExceptions = show;
	}

	public boolean isShowingCommandExceptions() {
		return showingCommandExceptions;
	}

	public void commandStackChanged(CommandStackEvent e) {
		// Only failed commands are reported, and only while showingCommandExceptions is true. The
		// exception is passed as details, so its stack trace is also printed.
		if (e.getId().equals(CommandStackEvent.ID.COMMAND_FAILED) && isShowingCommandExceptions()) {
			showMessage(e.getCommandException().getLocalizedMessage(), MessageTypeId.ERROR, e.getCommandException());
		}
	}
	
	public void setPrintSetup(PrintSetup ps) {
		printSetup = ps;
	}
	
	public PrintSetup getPrintSetup() {
		return printSetup;
	}

	/**
	 * Sets the active spreadsheet.
	 * 
	 * @param activeSpreadsheet
	 *            the spreadsheet that the spreadsheet layer should show, it can
	 *            be NULL
	 */
	public void setActiveSpreadsheet(ISpreadsheet activeSpreadsheet) {
		ISpreadsheet oldSpreadsheet = this.activeSpreadsheet;
		this.activeSpreadsheet = activeSpreadsheet;
		firePropertyChange(PROPERTY_ACTIVE_SPREADSHEET, oldSpreadsheet, this.activeSpreadsheet);
	}

	/**
	 * Returns the active spreadsheet.
	 * 
	 * @return the active spreadsheet
	 */
	public ISpreadsheet getActiveSpreadsheet() {
		return activeSpreadsheet;
	}

	static class ProgressMonitorFactory implements IProgressMonitorFactory {

		private AbstractGanttChart gc;

		public ProgressMonitorFactory(AbstractGanttChart gc) {
			this.gc = gc;
		}

		/**
		 * Every call returns a new monitor bound to the same chart.
		 */
		public IProgressMonitor createProgressMonitor() {
			return new GanttChartProgressMonitor(gc);
		}
	}
}
