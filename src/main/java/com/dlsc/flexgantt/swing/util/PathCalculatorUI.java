/*
 * Builds a demo window with a panel in the centre and a right-aligned bar above it holding an
 * arrow-head checkbox and a combo box listing every RelationshipType. The frame is the single
 * listener for both controls and passes the chosen type or the checkbox state to the panel.
 * setPathCalculator also hands its calculator straight to the panel.
 */
package com.dlsc.flexgantt.swing.util;

import com.dlsc.flexgantt.model.gantt.RelationshipType;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Some GUI that helps to calculate the arrow head path.
 *
 */
public class PathCalculatorUI extends JFrame implements ActionListener {

    private MyPanel panel;

    private JComboBox box;
    private JCheckBox check;

    public PathCalculatorUI() {
        super("Path Calculator Demo");
        setSize(800, 800);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // The panel is assigned here, before any listener is registered, because actionPerformed
        // and setPathCalculator both use it.
        add("Center", panel = new MyPanel());

        box = new JComboBox(RelationshipType.values());
        box.addActionListener(this);

        check = new JCheckBox("Show Arrow Head", true);
        check.addActionListener(this);

        JPanel p = new JPanel();
        p.setLayout(new FlowLayout(FlowLayout.RIGHT));

        p.add(check);
        p.add(box);
        p.setBorder(new CustomizableLineBorder(false, false, true, false, Color.BLACK));
        add("North", p);
    }

    public void setPathCalculator(PathCalculator c) {
        panel.setPathCalculator(c);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the system look and feel can't be set, the trace is printed and the
                    // window still opens with the default look and feel.
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PathCalculatorUI ui = new PathCalculatorUI();
                ui.setVisible(true);
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both controls share this listener, so the event source tells which control changed.
        if (e.getSource().equals(box)) {
            panel.setRelationshipType((RelationshipType) box.getSelectedItem());
        } else if (e.getSource().equals(check)) {
            panel.setDrawArrowHead(check.isSelected());
        }
    }
}
