/*
 * Base for actions tied to one Dateline. Both constructors pass the name, and optionally the icon,
 * to the parent action. They then store the dateline through setDateline, so a null dateline
 * aborts construction with IllegalArgumentException.
 */
package com.dlsc.flexgantt.swing.action.dateline;

import com.dlsc.flexgantt.swing.action.AbstractFlexGanttAction;
import com.dlsc.flexgantt.swing.timeline.Dateline;

import java.util.logging.Logger;

import javax.swing.Icon;

/**
 * Base class for frequently used Dateline actions.
 */
public abstract class AbstractDatelineAction extends AbstractFlexGanttAction {
    private static final Logger LOGGER = Logger.getLogger(AbstractDatelineAction.class.getName());

    /**
     * Set only through setDateline in the code shown, so it is non-null after construction.
     * Subclasses read it directly or through getDateline.
     */
    protected Dateline dateline;

    public AbstractDatelineAction(Dateline dateline, String name, Icon icon) {
        super(name, icon);

        setDateline(dateline);
    }

    public AbstractDatelineAction(Dateline dateline, String name) {
        super(name);

        setDateline(dateline);
    }

    public Dateline getDateline() {
        return dateline;
    }

    public void setDateline(Dateline dateline) {
        LOGGER.fine("setting new dateline = " + dateline + " on action");

        // The log line runs before this check, so a rejected null still shows in fine-level
        // logging.
        if(dateline == null) {
            throw new IllegalArgumentException("dateline can not be NULL");
        }

        this.dateline = dateline;
    }
}
