/*
 * Keeps a Swing status bar in step with one gantt chart at a time. It shows the hovered or
 * selected time or time span, the chart's time-now value, the time zone, memory use, grid, popup
 * and crosshair state, the worst pending message severity, and a progress bar for long tasks.
 * updateStatusBar rebuilds every label and moves all listeners from the previous chart to the new
 * one. It runs from the constructors and whenever a multi-chart container reports a new chart.
 * Mouse moves over layer containers, the dateline and the eventline, plus drag and lasso layer
 * events, all lead to setStatus, setStatusTime or setStatusTimeSpan, which format text through the
 * chart's IStatusBarPolicy.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.command.IProgressMonitor;
import com.dlsc.flexgantt.icons.IconId;
import com.dlsc.flexgantt.icons.IconRegistry;
import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.DatelineModelEvent;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.IDatelineModelListener;
import com.dlsc.flexgantt.model.dateline.IGranularity;
import com.dlsc.flexgantt.model.eventline.IEventlineModel;
import com.dlsc.flexgantt.model.gantt.IGanttChartModel;
import com.dlsc.flexgantt.model.gantt.IRelationship;
import com.dlsc.flexgantt.policy.IPolicyProvider;
import com.dlsc.flexgantt.policy.eventline.IEventlineLabelPolicy;
import com.dlsc.flexgantt.policy.gantt.IStatusBarPolicy;
import com.dlsc.flexgantt.policy.gantt.StatusBarField;
import com.dlsc.flexgantt.policy.layer.IGridPolicy;
import com.dlsc.flexgantt.policy.layer.ILabelPolicy;
import com.dlsc.flexgantt.swing.layer.LayerContainer;
import com.dlsc.flexgantt.swing.layer.LayerContainerScrollPane;
import com.dlsc.flexgantt.swing.layer.system.DragLayer;
import com.dlsc.flexgantt.swing.layer.system.DragLayerEvent;
import com.dlsc.flexgantt.swing.layer.system.IDragLayerListener;
import com.dlsc.flexgantt.swing.layer.system.ILassoLayerListener;
import com.dlsc.flexgantt.swing.layer.system.LassoLayer;
import com.dlsc.flexgantt.swing.layer.system.LassoLayerEvent;
import com.dlsc.flexgantt.swing.layer.system.RelationshipLayer;
import com.dlsc.flexgantt.swing.selector.ISelectorFactory;
import com.dlsc.flexgantt.swing.selector.Selector;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.util.LabelType;
import com.dlsc.flexgantt.util.Messages;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The StatusBar for displaying information of a GanttChart.
 *
 * @param <T>
 *          The type of GanttChart.
 */
public class GanttChartStatusBar<T extends AbstractGanttChart> extends StatusBar implements IMessageListener, PropertyChangeListener, IDatelineModelListener,
    MouseMotionListener, IMultiGanttChartContainerListener, IProgressMonitor, ILassoLayerListener, IDragLayerListener {

  /**
   * Used only by MemoryThread to log an interrupted sleep.
   */
  private static final Logger LOGGER = Logger.getLogger(GanttChartStatusBar.class.getName());

  // ----------------------------------------------------
  // UI status labels.
  private JLabel gridLabel;
  /**
   * Icon-only label: shows the popup icon while the chart's popups are visible, otherwise a blank
   * icon.
   */
  private JLabel popupLabel;
  /**
   * Starts with a blank icon and only changes when a crosshairVisible property change arrives; the
   * chart's initial crosshair state is not read.
   */
  private JLabel crosshairLabel;
  private JLabel timeNowLabel;
  /**
   * Clicking this label toggles the chart's time-now scrolling, but the click handler exists only
   * when the TIME_NOW_LOCK field is shown.
   */
  private JLabel timeNowLockLabel;
  private JLabel timeZoneLabel;
  /**
   * Its icon shows the highest severity among the chart's messages: error, then warning, then
   * information.
   */
  private JLabel messagesLabel;
  private JLabel memoryLabel;
  /**
   * Shared by every time display: the hovered time, an object's span, and lasso or drag spans all
   * overwrite this one label.
   */
  private JLabel timeLabel;
  private JLabel actionSelectorLabel;

  // ----------------------------------------------------

  private T ganttChart;
  /**
   * Cached dateline of the current chart; propertyChange compares event sources against it, and
   * mouse x positions are turned into times through it.
   */
  private Dateline dateline;
  /**
   * Null until a build shows the memory field; a later build that shows the field stops this
   * thread before starting a new one.
   */
  private MemoryThread memoryThread;
  /**
   * The chart from the last updateStatusBar call. It is assigned only at the very end of that
   * method, so the next call can still detach every listener from it.
   */
  private T previousGantt;
  /**
   * Always created, even when the policy hides it, so the IProgressMonitor methods never hit a
   * null bar.
   */
  private JProgressBar progressBar;
  /**
   * Only changed through setCanceled and only read through isCanceled; this class does not act on
   * it.
   */
  private boolean cancelled;
  /**
   * Kept in a field so the next rebuild can remove it from the previous chart's eventline before a
   * new one is made.
   */
  private PropertyChangeListener timeNowListener;

  /**
   * Builds the bar for a single fixed chart; the chart must be non-null, because updateStatusBar
   * reads its policy provider right away.
   */
  public GanttChartStatusBar(T gc, boolean separatorsVisible) {
    super(separatorsVisible);
    updateStatusBar(gc);
  }

  public GanttChartStatusBar(T gc) {
    updateStatusBar(gc);
  }

  /**
   * With no selected chart, no labels are created and the bar stays empty until the container
   * fires GANTT_CHART_CHANGED.
   */
  public GanttChartStatusBar(IMultiGanttChartContainer<T> container, boolean separatorsVisible) {
    super(separatorsVisible);
    final T gc = container.getSelectedGanttChart();
    if (gc != null) {
      updateStatusBar(container.getSelectedGanttChart());
    }
    container.addMultiGanttChartContainerListener(this);
  }

  public GanttChartStatusBar(IMultiGanttChartContainer<T> container) {
    final T gc = container.getSelectedGanttChart();
    if (gc != null) {
      updateStatusBar(container.getSelectedGanttChart());
    }
    container.addMultiGanttChartContainerListener(this);
  }

  /**
   * This method has to be invoked whenever the {@link GanttChart} of this
   * {@link StatusBar} changes.
   * 
   * @param gc the new {@link GanttChart} of this {@link StatusBar}.
   */
  @SuppressWarnings("unchecked")
  protected void updateStatusBar(T gc) {
    // Clears the items of any earlier build so a rebuild does not add a second copy of each field.
    removeAllItems();
    setName("GanttChartStatusBar");
    final IPolicyProvider pp = gc.getPolicyProvider();
    // Every field below is added only if this policy reports it visible.
    final IStatusBarPolicy sbp = pp.getPolicy(IStatusBarPolicy.class);

    // Set the current chart.
    this.ganttChart = gc;
    // Chart property changes drive the popup, crosshair and grid icons in propertyChange.
    this.ganttChart.addPropertyChangeListener(this);
    this.ganttChart.getEventline().addMouseMotionListener(this);

    // Listen to mouse movements on all containers.
    for (final LayerContainerScrollPane sp : gc.getLayerContainerScrollPanes()) {
      final LayerContainer lc = sp.getLayerContainer();
      lc.addMouseMotionListener(this);
      // Drag and lasso layers report their current time span through dragging and lassoChanged.
      final DragLayer dragLayer = lc.getSystemLayer(DragLayer.class);
      dragLayer.addDragLayerListener(this);
      final LassoLayer lassoLayer = lc.getSystemLayer(LassoLayer.class);
      lassoLayer.addLassoLayerListener(this);
    }

    // Remove all listeners on the previous chart.
    if (previousGantt != null) {
      previousGantt.removePropertyChangeListener(this);
      previousGantt.getEventline().removeMouseMotionListener(this);
      for (final LayerContainerScrollPane sp : previousGantt.getLayerContainerScrollPanes()) {
        final LayerContainer lc = sp.getLayerContainer();
        lc.removeMouseMotionListener(this);
        final DragLayer dragLayer = lc.getSystemLayer(DragLayer.class);
        dragLayer.removeDragLayerListener(this);
        final LassoLayer lassoLayer = lc.getSystemLayer(LassoLayer.class);
        lassoLayer.removeLassoLayerListener(this);
      }
    }

    // Listen to changes of the dateline.
    this.dateline = gc.getDateline();
    // Lets propertyChange move the model listener when the dateline swaps its datelineModel.
    this.dateline.addPropertyChangeListener(this);
    this.dateline.addMouseMotionListener(this);
    // Model events carry time zone changes and selected time span changes to datelineModelChanged.
    this.dateline.getModel().addDatelineModelListener(this);

    // Remove listeners from the previous chart.
    if (previousGantt != null) {
      final Dateline previousDateline = previousGantt.getDateline();
      previousDateline.removePropertyChangeListener(this);
      previousDateline.removeMouseMotionListener(this);
      previousDateline.getModel().removeDatelineModelListener(this);
    }

    // ----------------------------------------------------
    // Create time label
    timeLabel = new JLabel("");
    timeLabel.setIcon(IconRegistry.getIcon(IconId.TIME));
    timeLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_SELECTED_TIME"));

    // Create time now label
    timeNowLabel = new JLabel("");
    timeNowLabel.setIcon(IconRegistry.getIcon(IconId.TIME_NOW));
    timeNowLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_TIME_NOW"));

    // Create time now lock label
    timeNowLockLabel = new JLabel("");
    // The lock icon starts from the chart's current scrolling flag; afterwards the click handler
    // keeps it in step.
    if (gc.isTimeNowScrolling()) {
      timeNowLockLabel.setIcon(IconRegistry.getIcon(IconId.SCROLLING_LOCKED));
    } else {
      timeNowLockLabel.setIcon(IconRegistry.getIcon(IconId.SCROLLING_UNLOCKED));
    }
    timeNowLockLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_LOCK_TIME_NOW"));

    // Create time zone label
    timeZoneLabel = new JLabel("");

    timeZoneLabel.setIcon(IconRegistry.getIcon(IconId.TIME_ZONE));
    // When the TIME_ZONE field is shown, updateTimeZoneStatus soon replaces this tooltip with the
    // zone ID.
    timeZoneLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_TIME_NOW"));
    // The selector is created on the first click and reused later; each click flips its
    // visibility, so a second click hides it.
    timeZoneLabel.addMouseListener(new MouseAdapter() {
      private Selector timeZoneSelector;

      @Override
      public void mouseClicked(MouseEvent e) {
        if (timeZoneSelector == null) {
          final ISelectorFactory sf = ganttChart.getSelectorFactory();
          // Uses whichever chart is current at the first click; a rebuild makes a new label and a
          // new handler, so the cached selector never outlives its chart.
          timeZoneSelector = sf.createSelector(ganttChart, timeZoneLabel, ISelectorFactory.SelectorID.TIMEZONE);
        }
        timeZoneSelector.setVisible(!timeZoneSelector.isVisible());
      }
    });

    // Create label for current grid
    gridLabel = new JLabel("");
    // Placeholder icon; updateGrid at the end of the build sets the icon that matches the chart's
    // grid line mode.
    gridLabel.setIcon(IconRegistry.getIcon(IconId.BLANK));
    gridLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_GRID_LINES"));

    popupLabel = new JLabel("");
    popupLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_ANNOTATIONS"));
    // Seeds the popup icon from the chart's state; later changes come through the popupVisible
    // property.
    if (ganttChart.isPopupVisible()) {
      popupLabel.setIcon(IconRegistry.getIcon(IconId.POPUP));
    } else {
      popupLabel.setIcon(IconRegistry.getIcon(IconId.BLANK));
    }

    // Create label for current crosshair status
    crosshairLabel = new JLabel("");
    crosshairLabel.setIcon(IconRegistry.getIcon(IconId.BLANK));
    crosshairLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_CROSSHAIR"));

    // Create label for messages
    messagesLabel = new JLabel("");
    messagesLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_MESSAGES"));

    // Create label for memory
    memoryLabel = new JLabel("");
    memoryLabel.setIcon(IconRegistry.getIcon(IconId.MEMORY));
    memoryLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_MEMORY"));
    // Clicking swaps in a garbage collection icon and text; the memory thread's next tick, within
    // about a second, restores the readout if the thread is running.
    memoryLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Request a garbage collection on click.
        memoryLabel.setIcon(IconRegistry.getIcon(IconId.GARBAGE_COLLECTION));
        memoryLabel.setText(Messages.getString("GanttChartStatusBar.GARBAGE_COLLECTION"));
        // Only a request to the JVM, which may run a collection or ignore it.
        System.gc();
      }
    });

    // Create label for action selector
    actionSelectorLabel = new JLabel();
    actionSelectorLabel.setIcon(IconRegistry.getIcon(IconId.HELP));
    actionSelectorLabel.setToolTipText(Messages.getString("GanttChartStatusBar.KEY_STROKES_TOOLTIP"));
    // Same lazy create-and-toggle pattern as the time zone selector, for the actions selector.
    actionSelectorLabel.addMouseListener(new MouseAdapter() {
      private Selector actionSelector;

      @Override
      public void mouseClicked(MouseEvent e) {
        if (actionSelector == null) {
          final ISelectorFactory sf = ganttChart.getSelectorFactory();
          actionSelector = sf.createSelector(ganttChart, actionSelectorLabel, ISelectorFactory.SelectorID.ACTIONS);
        }
        actionSelector.setVisible(!actionSelector.isVisible());
      }
    });

    // ----------------------------------------------------

    // Create progress bar
    progressBar = new JProgressBar();
    // Keeps the bar at least 60 by 10 pixels when the layout gets tight.
    progressBar.setMinimumSize(new Dimension(60, 10));
    if (sbp.isStatusBarFieldVisible(StatusBarField.PROGRESS_BAR)) {
      // The bar is added hidden; beginTask shows it and done hides it again.
      addItem(progressBar);
      progressBar.setVisible(false);
    }

    // Each group below gets a separator before it except the lock icon, which sits next to the
    // time-now label.
    if (sbp.isStatusBarFieldVisible(StatusBarField.TIME)) {
      addSeparator();
      addItem(timeLabel);
    }

    if (sbp.isStatusBarFieldVisible(StatusBarField.TIME_NOW)) {
      addSeparator();
      addItem(timeNowLabel);
    }

    if (sbp.isStatusBarFieldVisible(StatusBarField.TIME_NOW_LOCK)) {
      addItem(timeNowLockLabel);
      // Toggles the chart flag and then re-reads it to choose the icon, so the icon follows
      // whatever value the chart actually keeps.
      timeNowLockLabel.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          ganttChart.setTimeNowScrolling(!ganttChart.isTimeNowScrolling());
          if (ganttChart.isTimeNowScrolling()) {
            timeNowLockLabel.setIcon(IconRegistry.getIcon(IconId.SCROLLING_LOCKED));
          } else {
            timeNowLockLabel.setIcon(IconRegistry.getIcon(IconId.SCROLLING_UNLOCKED));
          }
        }
      });
    }

    if (sbp.isStatusBarFieldVisible(StatusBarField.TIME_ZONE)) {
      addSeparator();
      addItem(timeZoneLabel);
      // Fills in the zone name and ID tooltip at once, because no time zone model event has fired
      // yet.
      updateTimeZoneStatus(gc.getTimeline().getDateline().getTimeZone());
    }
    if (sbp.isStatusBarFieldVisible(StatusBarField.MEMORY)) {
      addSeparator();
      addItem(memoryLabel);
      // Stops the thread of an earlier build before starting one that writes to the newly created
      // memory label.
      if (memoryThread != null) {
        memoryThread.stopThread();
      }
      memoryThread = new MemoryThread(memoryLabel);
      memoryThread.start();
    }
    // Add separator.
    if (sbp.isStatusBarFieldVisible(StatusBarField.GRID) || sbp.isStatusBarFieldVisible(StatusBarField.POPUP)) {
      addSeparator();
    }
    if (sbp.isStatusBarFieldVisible(StatusBarField.GRID)) {
      addItem(gridLabel);
    }
    if (sbp.isStatusBarFieldVisible(StatusBarField.POPUP)) {
      addItem(popupLabel);
    }
    if (sbp.isStatusBarFieldVisible(StatusBarField.CROSSHAIR)) {
      addItem(crosshairLabel);
    }
    if (sbp.isStatusBarFieldVisible(StatusBarField.MESSAGE)) {
      addSeparator();
      addItem(messagesLabel);
    }
    if (sbp.isStatusBarFieldVisible(StatusBarField.KEY_STROKES)) {
      addSeparator();
      addItem(actionSelectorLabel);
    }
    // Removes the old time-now listener before the field is overwritten; after that, nothing else
    // refers to it.
    if (previousGantt != null && timeNowListener != null) {
      previousGantt.getEventline().removePropertyChangeListener(timeNowListener);
    }
    timeNowListener = new PropertyChangeListener() {

      public void propertyChange(PropertyChangeEvent evt) {
        // Only the timeNow property refreshes the label; all other eventline properties are
        // ignored by this listener.
        if (evt.getPropertyName().equals("timeNow")) {
          updateTimeNow();
        }
      }

    };
    gc.getEventline().addPropertyChangeListener(timeNowListener);
    messagesLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Only a left-button click opens the chart's message display.
        if (e.getButton() == MouseEvent.BUTTON1) {
          ganttChart.showMessages();
        }
      }
    });
    // The new chart is registered before the old one is removed, so a rebuild does not leave a gap
    // in message delivery.
    ganttChart.addMessageListener(this);
    if (previousGantt != null) {
      previousGantt.removeMessageListener(this);
    }
    // Fills the time-now text and grid icon from the new chart's current state, because no change
    // events have arrived for it yet.
    updateTimeNow();
    updateGrid();
    previousGantt = gc;
  }

  /**
   * @see com.dlsc.flexgantt.model.dateline.IDatelineModelListener#datelineModelWillChange(com.dlsc.flexgantt.model.dateline.DatelineModelEvent)
   */
  public void datelineModelWillChange(DatelineModelEvent evt) {
  }

  /**
   * @see com.dlsc.flexgantt.model.dateline.IDatelineModelListener#datelineModelChanged(com.dlsc.flexgantt.model.dateline.DatelineModelEvent)
   */
  public void datelineModelChanged(DatelineModelEvent e) {
    // Only time zone and selected span changes matter here; every other model event id is ignored.
    if (e.getId().equals(DatelineModelEvent.ID.TIME_ZONE_CHANGED)) {
      final IDatelineModel model = e.getModel();
      updateTimeZoneStatus(model.getTimeZone());
    } else if (e.getId() == DatelineModelEvent.ID.SELECTED_TIME_SPAN_CHANGED) {
      // The selected span is read back from the cached dateline, not from the event.
      setStatusTimeSpan(dateline.getSelectedTimeSpan());
    }
  }

  /**
   * @return the {@link GanttChart} of this {@link StatusBar}.
   */
  public AbstractGanttChart getGanttChart() {
    return ganttChart;
  }

  // Calculate the time now using the eventline's time now marker.
  private void updateTimeNow() {
    // Reads the eventline's time-now value and formats it with the status bar policy against the
    // chart's dateline model.
    final long timeNow = ganttChart.getTimeline().getEventline().getTimeNow();
    final IPolicyProvider pp = ganttChart.getPolicyProvider();
    final IStatusBarPolicy sp = pp.getPolicy(IStatusBarPolicy.class);
    final String str = sp.getTimeNowString(ganttChart.getDatelineModel(), timeNow);
    timeNowLabel.setText(str);
  }

  private void updateGrid() {
    // Maps each grid line mode to an icon and tooltip; NO_GRID_LINES shows the blank icon so the
    // label keeps its place.
    switch (ganttChart.getGridLineMode()) {
    case MAJOR_GRID_LINES:
      gridLabel.setIcon(IconRegistry.getIcon(IconId.MAJOR_GRID));
      gridLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_GRID_ENABLED"));
      break;
    case MINOR_GRID_LINES:
      gridLabel.setIcon(IconRegistry.getIcon(IconId.MINOR_GRID));
      gridLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_GRID_ENABLED_FINE"));
      break;
    case COMBINED_GRID_LINES:
      gridLabel.setIcon(IconRegistry.getIcon(IconId.COMBINED_GRID));
      gridLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_GRID_ENABLED_COMBINED"));
      break;
    case NO_GRID_LINES:
      gridLabel.setIcon(IconRegistry.getIcon(IconId.BLANK));
      gridLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_GRID_DISABLED"));
      break;
    }
  }

  /**
   * These getters expose the labels of the latest build; a rebuild replaces them, so callers
   * holding an old label see a detached component.
   */
  public JLabel getGridLabel() {
    return gridLabel;
  }

  public JLabel getPopupLabel() {
    return popupLabel;
  }

  public JLabel getCrosshairLabel() {
    return crosshairLabel;
  }

  public JLabel getMemoryLabel() {
    return memoryLabel;
  }

  public JLabel getMessagesLabel() {
    return messagesLabel;
  }

  public JLabel getTimeLabel() {
    return timeLabel;
  }

  public JLabel getTimeNowLabel() {
    return timeNowLabel;
  }

  public JLabel getTimeZoneLabel() {
    return timeZoneLabel;
  }

  /**
   * The zone's display name becomes the label text, and its ID is added to the tooltip prefix.
   */
  private void updateTimeZoneStatus(TimeZone timeZone) {
    timeZoneLabel.setText(timeZone.getDisplayName());
    timeZoneLabel.setToolTipText(Messages.getString("GanttChartStatusBar.TOOLTIP_TIME_ZONE_ID") + timeZone.getID());
  }

  /**
   * Formats a single instant through the status bar policy, using the chart's dateline model.
   */
  protected String format(long time) {
    final IPolicyProvider pp = ganttChart.getPolicyProvider();
    final IStatusBarPolicy sp = pp.getPolicy(IStatusBarPolicy.class);
    return sp.getTimeString(ganttChart.getDatelineModel(), time);
  }

  /**
   * Rejects null spans; setStatusTimeSpan checks for null before it gets here.
   */
  protected String format(ITimeSpan span) {
    if (span == null) {
      throw new IllegalArgumentException("span can not be NULL");
    }
    final IPolicyProvider pp = ganttChart.getPolicyProvider();
    final IStatusBarPolicy sp = pp.getPolicy(IStatusBarPolicy.class);
    return sp.getTimeSpanString(ganttChart.getDatelineModel(), span);
  }

  /**
   * Severity only rises here. For example, with a WARNING icon showing, an INFORMATION message
   * leaves it unchanged, while an ERROR replaces it. Icons are compared by reference, so this
   * relies on IconRegistry returning the same instance for each id.
   */
  public void messageAdded(IMessage msg) {
    final Icon currentIcon = messagesLabel.getIcon();
    switch (msg.getMessageTypeId()) {
    case INFORMATION:
      if ((currentIcon != IconRegistry.getIcon(IconId.ERROR)) && (currentIcon != IconRegistry.getIcon(IconId.WARNING))) {
        updateMessageIcon(MessageTypeId.INFORMATION);
      }
      break;
    case WARNING:
      if (currentIcon != IconRegistry.getIcon(IconId.ERROR)) {
        updateMessageIcon(MessageTypeId.WARNING);
      }
      break;
    case ERROR:
      updateMessageIcon(MessageTypeId.ERROR);
      break;
    }
  }

  /**
   * Recomputes the highest severity from the chart's remaining messages, because the removed one
   * may have set the current icon. For example, [WARNING, INFORMATION] gives WARNING, and [ERROR,
   * WARNING] stays ERROR because a warning never lowers it. An empty list clears the icon.
   */
  public void messageRemoved(IMessage msg) {
    Collection<IMessage> messages = ganttChart.getMessages();
    if (messages.size() > 0) {
      MessageTypeId id = MessageTypeId.INFORMATION;
      for (IMessage m : messages) {
        switch (m.getMessageTypeId()) {
        case INFORMATION:
          break;
        case WARNING:
          if (id != MessageTypeId.ERROR) {
            id = MessageTypeId.WARNING;
          }
          break;
        case ERROR:
          id = MessageTypeId.ERROR;
          break;
        }
      }
      updateMessageIcon(id);
    } else {
      messagesCleared();
    }
  }

  /**
   * Shows the blank icon, so the label keeps its place with no severity shown.
   */
  public void messagesCleared() {
    messagesLabel.setIcon(IconRegistry.getIcon(IconId.BLANK));
  }

  /**
   * Any id without its own case falls back to the blank icon.
   */
  private void updateMessageIcon(MessageTypeId id) {
    switch (id) {
    case INFORMATION:
      messagesLabel.setIcon(IconRegistry.getIcon(IconId.INFORMATION));
      break;
    case WARNING:
      messagesLabel.setIcon(IconRegistry.getIcon(IconId.WARNING));
      break;
    case ERROR:
      messagesLabel.setIcon(IconRegistry.getIcon(IconId.ERROR));
      break;
    default:
      messagesLabel.setIcon(IconRegistry.getIcon(IconId.BLANK));
      break;
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    final String propName = evt.getPropertyName();
    // Events are routed by source: chart properties update the icons, and dateline properties move
    // the model listener.
    if (evt.getSource().equals(ganttChart)) {
      if (propName.equals("popupVisible")) {
        if (ganttChart.isPopupVisible()) {
          popupLabel.setIcon(IconRegistry.getIcon(IconId.POPUP));
        } else {
          popupLabel.setIcon(IconRegistry.getIcon(IconId.BLANK));
        }
      } else if (propName.equals("crosshairVisible")) {
        if (ganttChart.isCrosshairVisible()) {
          crosshairLabel.setIcon(IconRegistry.getIcon(IconId.CROSSHAIR));
        } else {
          crosshairLabel.setIcon(IconRegistry.getIcon(IconId.BLANK));
        }
      } else if (propName.equals("gridLineMode")) {
        updateGrid();
      }
    } else if (evt.getSource().equals(dateline)) {
      if (propName.equals("datelineModel")) {
        // Both values are used without a null check, so this expects the dateline to report real
        // old and new models.
        final IDatelineModel oldModel = (IDatelineModel) evt.getOldValue();
        final IDatelineModel newModel = (IDatelineModel) evt.getNewValue();
        // Moves the listener so time zone and selection events keep coming from the model now in
        // use.
        oldModel.removeDatelineModelListener(this);
        newModel.addDatelineModelListener(this);
      }
    }
  }

  public JLabel getActionSelectorLabel() {
    return actionSelectorLabel;
  }

  /**
   * Wraps a TimeZone so zones sort by ID string, while equality and hash code come from the
   * TimeZone itself.
   */
  static class TimeZoneEntry implements Comparable<TimeZoneEntry> {

    private TimeZone timeZone;

    public TimeZoneEntry(TimeZone tz) {
      // Rejects null so toString, hashCode and equals can use the zone without null checks.
      if (tz == null) {
        throw new IllegalArgumentException("time zone can not be NULL");
      }
      this.timeZone = tz;
    }

    public TimeZone getTimeZone() {
      return timeZone;
    }

    @Override
    public String toString() {
      return this.timeZone.getID();
    }

    @Override
    public int hashCode() {
      return this.timeZone.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null || (obj instanceof TimeZoneEntry) == false) {
        return false;
      }
      final TimeZoneEntry entry = (TimeZoneEntry) obj;
      return this.timeZone.equals(entry.getTimeZone());
    }

    /**
     * Orders entries alphabetically by zone ID, for example by comparing the strings returned by
     * getID.
     */
    public int compareTo(TimeZoneEntry entry) {
      return toString().compareTo(entry.toString());
    }
  }

  /**
   * Does nothing, so a mouse drag does not update the status fields through this listener.
   */
  public void mouseDragged(MouseEvent e) {
  }

  /**
   * Checks in order of priority. Over a layer container it uses the object under the mouse, then
   * the first relationship there, and otherwise the time snapped to the container's grid. Over the
   * dateline it shows the raw time. Over the eventline it uses the first object there, or else the
   * time snapped to the eventline's grid.
   */
  public void mouseMoved(MouseEvent e) {
    final Object source = e.getSource();
    if (source instanceof LayerContainer) {
      final LayerContainer lc = (LayerContainer) source;
      final ObjectBounds activeBounds = lc.getObjectBoundsAt(e.getX(), e.getY());
      final RelationshipLayer rl = lc.getSystemLayer(RelationshipLayer.class);
      final List<IRelationship> relationships = rl.getRelationshipsAt(e.getX(), e.getY());

      // Update status.
      final IGanttChartModel model = lc.getModel();
      final IPolicyProvider pp = lc.getPolicyProvider();
      final ILabelPolicy lp = pp.getPolicy(ILabelPolicy.class);
      if (activeBounds != null) {
        // If the policy hides the STATUS label for this object, setStatus is not called and the
        // previous status text stays.
        if (lp.isLabelTypeVisible(activeBounds.getPath(), model, LabelType.STATUS)) {
          final String status = lp.getLabel(activeBounds.getPath(), model, LabelType.STATUS);
          setStatus(status);
        }
        // The object's span still replaces the time field, even when no status text was set.
        setStatusTimeSpan(activeBounds.getTimeSpan());
      } else if (relationships.isEmpty() == false) {
        // If the mouse is over any relationship show its label in the status.
        setStatus(lp.getLabel(relationships.get(0), model, LabelType.STATUS));
      } else {
        // Otherwise keep the block empty.
        setStatus("");

        // Snap the time at the mouse position to the grid of the layer
        // container.
        final long time = dateline.getTimeAt(e.getX());
        // Snaps the time through the container's grid settings, so the readout matches the grid
        // lines drawn there.
        setStatusTime(time, lc);

      }

    } else if (source instanceof Dateline) {
      // The dateline has no grid of its own here, so its time is shown without snapping.
      setStatusTime(dateline.getTimeAt(e.getX()));
    } else if (source instanceof Eventline) {
      final Eventline eventline = (Eventline) source;
      final Object[] eventlineObjects = eventline.getEventlineObjectsAt(e.getX(), e.getY());
      // The lookup may return null or an empty array; both fall through to showing the snapped
      // time.
      if (eventlineObjects != null && eventlineObjects.length > 0) {
        // When objects overlap, only the first one found is reported.
        final Object first = eventlineObjects[0];

        // Update status time span for eventline objects.
        final IEventlineModel model = eventline.getModel();
        final ITimeSpan span = model.getTimeSpan(first);
        setStatusTimeSpan(span);

        // Update status label text.
        final IPolicyProvider pp = eventline.getPolicyProvider();
        final IEventlineLabelPolicy lp = pp.getPolicy(IEventlineLabelPolicy.class);
        final String name = lp.getLabel(first, model, LabelType.STATUS);
        setStatus(name);

      } else {
        // Snaps the time to the eventline's own grid, which may differ from a layer container's.
        setStatusTime(dateline.getTimeAt(e.getX()), eventline);
      }
    }
  }

  /**
   * Asks the component's grid policy for the grid-adjusted start time, using the component's
   * granularity, its automatic-grid flag and the dateline model. Only the adjusted time is shown.
   */
  protected void setStatusTime(long time, IGridComponent gridComp) {
    final boolean autoGrid = gridComp.isGridAutomatic();
    final IGranularity granularity = gridComp.getGridGranularity();
    final IGridPolicy gp = gridComp.getGridPolicy();
    final IDatelineModel datelineModel = dateline.getModel();
    final long adjustedTime = gp.getGridAdjustedStartTime(granularity, time, datelineModel, autoGrid);
    setStatusTime(adjustedTime);
  }

  /**
   * Writes one formatted instant into the shared time label, replacing any span shown there.
   */
  protected void setStatusTime(long time) {
    timeLabel.setText(format(time));
  }

  /**
   * A zero-length span is shown as one instant rather than a span whose start and end are the
   * same. For example, a milestone at 9:00 shows only 9:00.
   */
  protected void setStatusTimeSpan(ITimeSpan span) {
    if (span != null && !span.isUndefined()) {
      if (span.getDuration() == 0) {
        setStatusTime(span.getStartTime());
      } else {
        timeLabel.setText(format(span));
      }
    } else {
      // A null or undefined span clears the time field.
      timeLabel.setText("");
    }
  }

  /**
   * Only GANTT_CHART_CHANGED triggers a full rebuild for the container's new chart; other event
   * ids are ignored. The unchecked cast relies on the container holding charts of type T.
   */
  public void containerChanged(MultiGanttChartContainerEvent evt) {
    switch (evt.getId()) {
    case GANTT_CHART_CHANGED:
      updateStatusBar((T) evt.getGanttChart());
      break;
    }
  }

  /**
   * Resets the range to 0 to totalWork and the value to 0, so an earlier task's progress never
   * carries over.
   */
  public void beginTask(String name, int totalWork) {
    setStatus(name);
    progressBar.setMinimum(0);
    progressBar.setMaximum(totalWork);
    progressBar.setValue(0);
    progressBar.setVisible(true);
  }

  /**
   * Hides the bar and clears the status text, but leaves the bar's range and value as they were.
   */
  public void done() {
    progressBar.setVisible(false);
    setStatus("");
  }

  /**
   * Fractional work is ignored; only whole units passed to worked move the bar.
   */
  public void internalWorked(double work) {
  }

  public boolean isCanceled() {
    return cancelled;
  }

  public void setCanceled(boolean value) {
    cancelled = value;
  }

  /**
   * Task and subtask names both just replace the status text; no hierarchy is kept.
   */
  public void setTaskName(String name) {
    setStatus(name);
  }

  public void subTask(String name) {
    setStatus(name);
  }

  /**
   * Adds to the current value, and JProgressBar's model clamps it to the maximum. For example,
   * with totalWork 10, worked(4) three times ends at 10, not 12.
   */
  public void worked(int work) {
    progressBar.setValue(progressBar.getValue() + work);
  }

  /**
   * The lasso's current span replaces the time field; a null or undefined span clears it.
   */
  public void lassoChanged(LassoLayerEvent evt) {
    final ITimeSpan timeSpan = evt.getTimeSpan();
    setStatusTimeSpan(timeSpan);
  }

  /**
   * Shows the span being dragged, so the user sees where the dragged item would land.
   */
  public void dragging(DragLayerEvent evt) {
    final ITimeSpan timeSpan = evt.getTimeSpan();
    setStatusTimeSpan(timeSpan);
  }

  /**
   * Call this when the bar is discarded; otherwise the daemon memory thread keeps posting label
   * updates.
   */
  public void tearDown() {
    // The memory thread only exists if the memory field is shown.
    if (memoryThread != null) {
      memoryThread.stopThread();
    }
  }

  /**
   * Daemon thread, so it never keeps the JVM running on its own.
   */
  static class MemoryThread extends Thread {
    JLabel label;
    /**
     * Volatile so that stopThread, called from another thread, is seen by the run loop.
     */
    private volatile boolean running = true;
    /**
     * One fraction digit in the default locale's number style.
     */
    private NumberFormat format = NumberFormat.getNumberInstance();

    public MemoryThread(JLabel label) {
      super("Status Bar Memory Thread");
      this.setDaemon(true);
      this.label = label;
      format.setMinimumFractionDigits(1);
      format.setMaximumFractionDigits(1);
    }

    @Override
    public void run() {
      // The label update is posted to the Swing event thread, because Swing components should only
      // be changed there; this thread only computes the timing.
      while (running) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            label.setIcon(IconRegistry.getIcon(IconId.MEMORY));
            label.setText(getMemoryUsed() + " " + Messages.getString("GanttChartStatusBar.MEGABYTE") + " / " + getMemoryAvailable() + "  "
                + Messages.getString("GanttChartStatusBar.MEGABYTE"));
          }
        });
        try {
          // Refreshes about once a second; after stopThread, the loop ends once the current sleep
          // finishes.
          sleep(1000);
        } catch (InterruptedException e) {
          // An interrupt is only logged and the loop goes on; only the running flag ends it.
          LOGGER.log(Level.WARNING, "error in memory thread", e);
        }
      }
    }

    public void stopThread() {
      running = false;
    }

    /**
     * Used memory is total heap minus free heap, in MiB. For example, a 256 MiB total with 64 MiB
     * free gives 192.0.
     */
    final String getMemoryUsed() {
      final long total = Runtime.getRuntime().totalMemory();
      final long free = Runtime.getRuntime().freeMemory();
      final long used = total - free;
      final double mb = (used / (1024d * 1024d));
      return format.format(mb);
    }

    /**
     * Reports the heap size the JVM currently holds, not the maximum it may grow to; for example,
     * 268435456 bytes gives 256.0.
     */
    final String getMemoryAvailable() {
      final long total = Runtime.getRuntime().totalMemory();
      final double mb = (total / (1024d * 1024d));
      return format.format(mb);
    }
  }
}
