/*
 * A named layer that says whether it is custom and which optional Feature values it enables.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.util.INamedObject;

public interface ILayer extends INamedObject {

    boolean isCustomLayer();
    
    boolean isFeatureEnabled(Feature feature);
    
    enum Feature {
        TIMELINE_OBJECT_DESCRIPTIONS,
        RELATIONSHIPS,
        DELETION,
        TRANSPARENCY,
        OVERVIEW,
        TIMELINE_OBJECT_CREATION,
        SHOW_IN_PALETTE
    }
}
