/*
 * A panel whose colors follow the chart's control colors. It takes them at construction and
 * updates them on "controlsBgColor" and "controlsFgColor" property changes from its own chart. A
 * mouse press moves keyboard focus to the chart. While printing, the panel draws black on light
 * gray with no border, then restores its colors.
 */
package com.dlsc.flexgantt.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public class GanttChartControl extends JPanel implements PropertyChangeListener {

    private AbstractGanttChart ganttChart;
    private boolean printing;

    public GanttChartControl(AbstractGanttChart ganttChart) {
        super(true);
        if (ganttChart == null) {
            throw new IllegalArgumentException("gantt chart can not be NULL");
        }
        setOpaque(true);
        this.ganttChart = ganttChart;
        Color controlsFgColor = ganttChart.getControlsForeground();
        if (controlsFgColor != null) {
            setForeground(controlsFgColor);
        }
        Color controlsBgColor = ganttChart.getControlsBackground();
        if (controlsBgColor != null) {
            setBackground(controlsBgColor);
        }
        ganttChart.addPropertyChangeListener(this);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                AbstractGanttChart gc = getGanttChart();
                gc.requestFocusInWindow();
            }
        });
    }

    public void print(Graphics g) {
        Color fg = getForeground();
        Color bg = getBackground();
        try {
            // The printing flag tells printBorder to skip the border. The finally block restores
            // the flag and both colors even if printing throws.
            printing = true;
            setForeground(Color.BLACK);
            setBackground(new Color(230, 230, 230));
            super.print(g);
        } finally {
            printing = false;
            setForeground(fg);
            setBackground(bg);
        }
    }

    protected void printBorder(Graphics g) {
        if (!printing) {
            super.printBorder(g);
        }
    }

    public AbstractGanttChart getGanttChart() {
        return ganttChart;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only events from its own chart are handled, and any other property name is ignored.
        if (evt.getSource().equals(ganttChart)) {
            if (evt.getPropertyName().equals("controlsBgColor")) {
                setBackground(ganttChart.getControlsBackground());
            } else if (evt.getPropertyName().equals("controlsFgColor")) {
                setForeground(ganttChart.getControlsForeground());
            }
        }
    }

}
