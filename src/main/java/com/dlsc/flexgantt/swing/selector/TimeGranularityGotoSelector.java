/*
 * Offers a date spinner and an apply button that scroll the Gantt chart to the chosen date. The
 * spinner starts at the current time, or at the start of the chart's time span when the current
 * time lies outside it. Applying reads the spinner's date and calls showTime only if the chart's
 * time span contains it. Otherwise it shows a two-part warning message.
 */
package com.dlsc.flexgantt.swing.selector;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.swing.AbstractGanttChart;
import com.dlsc.flexgantt.swing.MessageTypeId;
import com.dlsc.flexgantt.util.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.border.EmptyBorder;

public class TimeGranularityGotoSelector extends Selector implements ActionListener {
    private JSpinner spinner;
    private AbstractGanttChart ganttChart;

    public TimeGranularityGotoSelector(JComponent parentComponent, AbstractGanttChart gc) {
        super(Messages.getString("TimeGranularityGotoSelector.TITLE"), parentComponent, Location.LEFT);

        // The chart must be set before the spinner is built, because getInitialTime reads it.
        if (gc == null) {
            throw new IllegalArgumentException("Gantt chart can not be NULL");
        }

        ganttChart = gc;

        JPanel content = new JPanel();
        content.setLayout(new BorderLayout(5, 5));

        spinner = new JSpinner(new SpinnerDateModel());
        spinner.setValue(new Date(getInitialTime()));
        content.add(BorderLayout.CENTER, spinner);

        JButton apply = new JButton(Messages.getString("TimeGranularityGotoSelector.APPLY")); //NOI18N
        apply.addActionListener(this);
        apply.setOpaque(false);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.add(apply);
        buttonPanel.setOpaque(false);

        content.add(BorderLayout.SOUTH, buttonPanel);

        content.setBorder(new EmptyBorder(10, 10, 10, 10));
        content.setOpaque(false);

        setContentComponent(content);
    }

    public void actionPerformed(ActionEvent e) {
        SpinnerDateModel model = (SpinnerDateModel) spinner.getModel();
        Date date = model.getDate();
        ITimeSpan horizon = ganttChart.getTimeSpan();
        long time = date.getTime();
        // A date outside the horizon is never scrolled to; the user gets a warning instead.
        if (horizon.contains(time)) {
            ganttChart.showTime(time, true);
        } else {
            ganttChart.showMessage(Messages.getString("TimeGranularityGotoSelector.UNABLE_TO_SHOW_TIME") + //NOI18N
                    "\n" +
                    Messages.getString("TimeGranularityGotoSelector.OUTSIDE_OF_HORIZON"), //NOI18N
                    MessageTypeId.WARNING);
        }
    }

    /*
     * The initial time should be now, if now is inside the time horizon. Otherwise the inital time
     * should be the start time (= the beginning of the time horizon).
     */
    protected long getInitialTime() {
        // The calendar's zone comes from the dateline model, but getTimeInMillis is the current
        // instant whatever the zone. For example, if that instant lies past the end of the
        // horizon, the method returns the horizon's start time.
        Calendar c = Calendar.getInstance(ganttChart.getDatelineModel().getTimeZone());
        long time = c.getTimeInMillis();
        ITimeSpan horizon = ganttChart.getTimeSpan();
        if (horizon.contains(time)) {
            return time;
        } else {
            return horizon.getStartTime();
        }
    }

    protected JSpinner createSpinner() {
        return new JSpinner(new SpinnerDateModel());
    }

}
