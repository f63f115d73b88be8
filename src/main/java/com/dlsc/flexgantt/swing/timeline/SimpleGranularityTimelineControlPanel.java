/*
 * Edits the span and granularity of a dateline whose model is a SimpleGranularityDatelineModel.
 * Two spinners hold the start and end as non-negative long values, and a combo box lists every
 * SimpleGranularity value. updateControlPanel copies the model's current granularity and span into
 * these controls. applySettings writes the span and then the granularity back, and shows an error
 * dialog if the model rejects either. openDialog wraps a new panel in a modal dialog owned by the
 * window of a given component.
 */
package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.model.dateline.DatelineModelException;
import com.dlsc.flexgantt.model.dateline.IDatelineModel;
import com.dlsc.flexgantt.model.dateline.SimpleGranularity;
import com.dlsc.flexgantt.util.Messages;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class SimpleGranularityTimelineControlPanel
    extends AbstractTimelineControlPanel<SimpleGranularity> {

  private static final Logger LOGGER =
      Logger.getLogger(SimpleGranularityTimelineControlPanel.class.getName());

  public SimpleGranularityTimelineControlPanel(Timeline timeline, boolean showGranularity) {
    super(timeline, showGranularity);
    getGranularityBox().setRenderer(new TimeGranularityListCellRenderer());
    getGranularityBox().setRenderer(new SimpleGranularityListCellRenderer());

    // The controls are filled from the current model at once, so the panel opens showing the
    // dateline's state.
    updateControlPanel();
  }

  public SimpleGranularityTimelineControlPanel(Timeline timeline) {
    this(timeline, true);
  }

  @Override
  public void updateControlPanel() {
    Dateline dateline = getTimeline().getDateline();

    IDatelineModel model = dateline.getModel();

    // For any other model type the controls keep their previous values.
    if (model instanceof SimpleGranularityDatelineModel) {
      SimpleGranularityDatelineModel sgModel = (SimpleGranularityDatelineModel) dateline.getModel();

      setGranularity(sgModel.getGranularity());
      setTimeSpan(getTimeline().getDateline().getTimeSpan());
    }
  }

  @Override
  protected void setTimeSpan(ITimeSpan span) {
    getStartTimeModel().setValue(span.getStartTime());
    getEndTimeModel().setValue(span.getEndTime());
  }

  @Override
  public ITimeSpan getTimeSpan() {
    // Both spinner models are built with Long values, which is what makes these casts hold.
    Long from = (Long) getStartTimeModel().getValue();
    Long to = (Long) getEndTimeModel().getValue();

    return new TimeSpan(from, to);
  }

  @Override
  public boolean isValidSettings() {
    Long from = (Long) getStartTimeModel().getValue();
    Long to = (Long) getEndTimeModel().getValue();

    // Equal start and end count as valid; only a start after the end is rejected.
    if (from <= to) {
      return true;
    }

    return false;
  }

  @Override
  protected SpinnerModel createStartTimeModel() {
    // Start value 0, range 0 to Long.MAX_VALUE, step 1.
    return new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1));
  }

  @Override
  protected SpinnerModel createEndTimeModel() {
    return new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), Long.valueOf(Long.MAX_VALUE), Long.valueOf(1));
  }

  @Override
  protected ComboBoxModel createGranularityModel() {
    return new DefaultComboBoxModel<SimpleGranularity>(SimpleGranularity.values());
  }

  @Override
  public void applySettings() {
    SimpleGranularity sg = (SimpleGranularity) getGranularityBox().getSelectedItem();

    SimpleGranularityDatelineModel model =
        (SimpleGranularityDatelineModel) getTimeline().getDateline().getModel();

    try {
      // The span is set before the granularity, so if setTimeSpan throws, the granularity is not
      // applied either.
      model.setTimeSpan(getTimeSpan());
      model.setGranularity(sg);
    } catch (DatelineModelException ex) {
      JOptionPane.showMessageDialog(
          SwingUtilities.getWindowAncestor(this),
          Messages
              .getString("SimpleGranularityTimelineControlPanel.UNABLE_TO_FULFILL_REQUEST"),
          Messages.getString("SimpleGranularityTimelineControlPanel.ERROR_DIALOG_TITLE"),
          JOptionPane.ERROR_MESSAGE);

      // Logger.throwing records the exception at FINER level, so it is hidden at default log
      // levels.
      LOGGER.throwing("TimeGranularityTimelineControlpanel", "actionPerformed", ex);
    }
  }

  public static void openDialog(Component comp, Timeline timeline) {
    if (comp == null) {
      throw new IllegalArgumentException("parent component can not be NULL");
    }
    if (timeline == null) {
      throw new IllegalArgumentException("timeline can not be NULL");
    }

    SimpleGranularityTimelineControlPanel panel = new SimpleGranularityTimelineControlPanel(timeline);
    panel.setBorder(new EmptyBorder(20, 20, 20, 20));
    JDialog dialog = null;

    // A dialog is created only when the ancestor window is a Frame or a Dialog; in any other case
    // nothing is shown.
    Window window = SwingUtilities.getWindowAncestor(comp);
    if (window instanceof Frame) {
      dialog =
          new JDialog(
              (Frame) window,
              Messages
                  .getString("SimpleGranularityTimelineControlPanel.DIALOG_TITLE"), true);
    } else if (window instanceof Dialog) {
      dialog =
          new JDialog((Dialog) window,
              Messages
                  .getString("SimpleGranularityTimelineControlPanel.DIALOG_TITLE"), true);
    }

    if (dialog != null) {
      dialog.add("Center", panel);
      dialog.pack();
      dialog.setResizable(false);
      dialog.setLocationRelativeTo(comp);
      // The dialog is modal, so this call blocks until it is closed, and dispose then releases its
      // window resources.
      dialog.setVisible(true);
      dialog.dispose();
    }
  }
}
