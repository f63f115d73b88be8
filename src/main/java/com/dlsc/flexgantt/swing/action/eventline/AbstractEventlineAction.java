/*
 * Base for actions tied to one Eventline, mirroring the dateline base. Both constructors hand the
 * name, and optionally the icon, to the parent action. They then store the eventline through
 * setEventline, so a null eventline makes construction fail with IllegalArgumentException.
 */
package com.dlsc.flexgantt.swing.action.eventline;

import com.dlsc.flexgantt.swing.action.AbstractFlexGanttAction;
import com.dlsc.flexgantt.swing.timeline.Eventline;

import java.util.logging.Logger;

import javax.swing.Icon;

/**
 * Base class for frequently used Eventline actions.
 */
public abstract class AbstractEventlineAction extends AbstractFlexGanttAction {
    private static final Logger LOGGER = Logger.getLogger(AbstractEventlineAction.class.getName());

    /**
     * Written only by setEventline in the code shown, so it is non-null after construction.
     */
    protected Eventline eventline;

    public AbstractEventlineAction(Eventline eventline, String name, Icon icon) {
        super(name, icon);

        setEventline(eventline);
    }

    public AbstractEventlineAction(Eventline eventline, String name) {
        super(name);

        setEventline(eventline);
    }

    public Eventline getEventline() {
        return eventline;
    }

    public void setEventline(Eventline dateline) {
        LOGGER.fine("setting new dateline = " + dateline + " on action");

        // Throws before assigning, so on a null argument the field keeps its previous eventline.
        if(dateline == null) {
            throw new IllegalArgumentException("dateline can not be NULL");
        }

        this.eventline = dateline;
    }

}
