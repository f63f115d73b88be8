/*
 * Lets the user set an activity object's percentage complete with a 0–100 slider, showing the
 * current value in a label beside it. setActivityObject must be called first, because it stores
 * the object that applyValue writes to and syncs the slider and label with it. The slider's own
 * listener only refreshes the label, so the object changes only through stopEditing or
 * stateChanged.
 */
package com.dlsc.flexgantt.swing.layer.timeline;

import com.dlsc.flexgantt.model.gantt.DefaultActivityObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Simple slider editor that allows the user to edit the percentage complete of an activity object.
 */
class Editor extends JPanel implements ChangeListener {

    private JSlider slider;
    private JLabel valueLabel;
    private DefaultActivityObject activityObject;

    /**
     * Creates a simple slider editor tool.
     */
    protected Editor() {
        setOpaque(false);
        setLayout(new BorderLayout(10, 10));

        slider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 0);
        slider.setMajorTickSpacing(25);
        slider.setMinorTickSpacing(10);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setOpaque(false);
        add(BorderLayout.CENTER, slider);

        valueLabel = new JLabel();
        valueLabel.setText("99%"); //$NON-NLS-1$
        valueLabel.setForeground(Color.WHITE);
        valueLabel.setBackground(Color.BLACK);
        valueLabel.setFont(valueLabel.getFont().deriveFont(14.0f));
        valueLabel.setOpaque(true);
        valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // BorderLayout gives the east label its preferred width, so it stays 50 pixels wide
        // whether it shows 5% or 100%.
        valueLabel.setPreferredSize(new Dimension(50, 10));
        add(BorderLayout.EAST, valueLabel);

        slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateLabel();
            }
        });
    }

    private void updateLabel() {
        valueLabel.setText(new StringBuilder(String.valueOf(slider.getValue())).append("%").toString()); //$NON-NLS-1$
    }

    protected void setActivityObject(DefaultActivityObject object) {
        activityObject = object;
        // The cast truncates, so 42.9 becomes 42, and the slider keeps values within its 0..100
        // range.
        slider.setValue((int) object.getPercentageComplete());
        // Setting an unchanged value fires no change event, so the label is refreshed here
        // directly.
        updateLabel();
    }

    private void applyValue() {
        activityObject.setPercentageComplete(slider.getValue());
    }

    protected boolean stopEditing() {
        applyValue();
        return true;
    }

    /**
     * Leaves the activity object untouched, so the slider value is dropped.
     */
    protected void cancelEditing() {

    }

    /**
     * @see ChangeListener#stateChanged(ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        applyValue();
    }
}
