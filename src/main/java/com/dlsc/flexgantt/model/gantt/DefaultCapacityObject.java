/*
 * A timeline object that records the capacity it uses and whether that value may be changed. Every
 * constructor ends in the three-argument one, which fills in defaults for anything not given. A
 * missing name becomes a localized untitled string, a missing span becomes TimeSpan.UNDEFINED, and
 * a missing capacity becomes 0. For example, the no-argument constructor goes to this(0), then
 * this(TimeSpan.UNDEFINED, 0), then this(untitled, TimeSpan.UNDEFINED, 0).
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.TimeSpan;
import com.dlsc.flexgantt.util.Messages;

/**
 * DefaultCapacityObject.
 */
public class DefaultCapacityObject<T> extends DefaultTimelineObject<T> implements
    ICapacityObject {

  /**
   * Any double is accepted; neither the constructors nor the setter check its range.
   */
  private double capacityUsed;
  /**
   * Only stored and reported here; setCapacityUsed does not consult it.
   */
  private boolean capacityChangeable;

  /**
   * Constructor.
   */
  public DefaultCapacityObject(final String name, final ITimeSpan timeSpan,
      final double capacityUsed) {
    super(name, timeSpan);

    capacityChangeable = true;
    this.capacityUsed = capacityUsed;

    // These calls run after the super constructor, so they decide dragging, start time and
    // duration changes whatever the base class set. Every constructor passes through here.
    setDragActions(0);
    setDurationChangeable(false);
    setStartTimeChangeable(false);
  }

  /**
   * Constructor.
   */
  public DefaultCapacityObject(final String name, final ITimeSpan timeSpan) {
    this(name, timeSpan, 0);
  }

  /**
   * Constructor.
   */
  public DefaultCapacityObject(final String name, final double capacityUsed) {
    this(name, TimeSpan.UNDEFINED, capacityUsed);
  }

  /**
   * Constructor.
   */
  public DefaultCapacityObject(final String name) {
    this(name, 0);
  }

  /**
   * Constructor.
   */
  public DefaultCapacityObject(final ITimeSpan timeSpan, final double capacityUsed) {
    // The default name comes from the Messages bundle, so it depends on the active locale.
    this(Messages.getString("DefaultCapacityObject.UNTITLED"), //$NON-NLS-1$
        timeSpan, capacityUsed);
  }

  /**
   * Constructor.
   */
  public DefaultCapacityObject(final ITimeSpan timeSpan) {
    this(timeSpan, 0);
  }

  /**
   * Constructor.
   */
  public DefaultCapacityObject(final double capacityUsed) {
    this(TimeSpan.UNDEFINED, capacityUsed);
  }

  /**
   * Constructor.
   */
  public DefaultCapacityObject() {
    this(0);
  }

  /** {@inheritDoc} */
  public double getCapacityUsed() {
    return capacityUsed;
  }

  /** {@inheritDoc} */
  public void setCapacityUsed(double c) {
    capacityUsed = c;
  }

  /** {@inheritDoc} */
  public void setCapacityChangeable(boolean changeable) {
    capacityChangeable = changeable;
  }

  /** {@inheritDoc} */
  public boolean isCapacityChangeable() {
    return capacityChangeable;
  }
}
