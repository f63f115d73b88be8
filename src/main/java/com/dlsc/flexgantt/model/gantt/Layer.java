/*
 * Mutable ILayer that keeps its enabled features in a HashSet, so adding or removing a feature
 * twice has no further effect. The custom flag starts false until setCustomLayer is called.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.util.NamedObject;

import java.util.HashSet;
import java.util.Set;

public class Layer extends NamedObject implements ILayer {

    private boolean customLayer;
    private Set<Feature> featureSet;
    
    public Layer(String name) {
        super(name);
        this.featureSet = new HashSet<Feature>();
        for (Feature feature : Feature.values()) {
            addFeature(feature);
        }
        // Every feature starts enabled except timeline object descriptions and deletion, which a
        // caller must turn on again with addFeature.
        removeFeature(Feature.TIMELINE_OBJECT_DESCRIPTIONS);
        removeFeature(Feature.DELETION);
    }

    @Override
    public boolean isCustomLayer() {
        return customLayer;
    }

    public void setCustomLayer(boolean b) {
        this.customLayer = b;
    }
    
    @Override
    public boolean isFeatureEnabled(Feature feature) {
        return featureSet.contains(feature);
    }

    public void addFeature(Feature feature) {
        featureSet.add(feature);
    }

    public void removeFeature(Feature feature) {
        featureSet.remove(feature);
    }
}
