/*
 * Lays out one GridControl in a single row for each of the chart's grid components whose control
 * is marked visible. The panel listens to the chart's grid components, and any change from them
 * rebuilds every control. The old controls are torn down first so they stop listening, and
 * getGridControl looks controls up in the map rebuilt by updatePanel.
 */
package com.dlsc.flexgantt.swing;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class GridControlPanel extends JPanel implements IGridComponentListener {

    private Map<IGridComponent, GridControl> controlMap;
    private AbstractGanttChart ganttChart;
    
    public GridControlPanel(AbstractGanttChart gc) {
        if(gc == null)
            throw new IllegalArgumentException("Gantt chart can not be NULL");
    
       ganttChart = gc;
       // Only the grid components present at construction get this listener.
       for(IGridComponent comp : gc.getGridComponents()) {
           comp.addGridComponentListener(this);
       }
       
        updatePanel();
    }
    
    
    private void updatePanel() {
        removeAll(); 
        
        if(controlMap != null) {
            for(GridControl control : controlMap.values()) {
                control.tearDown();
            }
        }
        
        // The count sets the number of GridLayout columns; with zero visible controls the layout
        // is GridLayout(1, 0), which is valid because the row count is nonzero.
        int visible = 0; 
        for(IGridComponent comp : ganttChart.getGridComponents()) {
            if(comp.isGridControlVisible())
                visible++; 
        }
        
        controlMap = new HashMap<IGridComponent, GridControl>();
        
        setLayout(new GridLayout(1, visible, 0, 0));
        for(IGridComponent comp : ganttChart.getGridComponents()) {
            if(comp.isGridControlVisible()) {
                GridControl control = new GridControl(ganttChart, comp); 
                controlMap.put(comp, control); 
                add(control);
            }
        }
        // Revalidate and repaint are needed because the children were replaced after the panel may
        // already have been laid out.
        revalidate();
        repaint();
    }


    /**
     * Throws for components whose control is hidden as well as for components of another chart,
     * since neither has an entry in controlMap.
     */
    public GridControl getGridControl(IGridComponent comp) { 
        if(comp == null)
            throw new IllegalArgumentException("grid component can not be NULL");
  
        if(!controlMap.containsKey(comp))
            throw new IllegalArgumentException("no grid control exists for the given grid component (must be a member "
                    +"of another Gantt chart)");
        
        return controlMap.get(comp); 
    }
    
    public void gridComponentChanged() {
        updatePanel();
    }
}
