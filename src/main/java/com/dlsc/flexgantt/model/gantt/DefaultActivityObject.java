/*
 * A timeline object that also carries a completion percentage and a flag saying whether that
 * percentage may be changed. Every constructor sets the flag to true, and constructors that are
 * not given a percentage leave it at 0.0. Constructors that take both a time span and a percentage
 * pass the percentage through setPercentageComplete.
 */
package com.dlsc.flexgantt.model.gantt;

import com.dlsc.flexgantt.model.ITimeSpan;

/**
 * DefaultActivityObject.
 */
public class DefaultActivityObject<T> extends DefaultTimelineObject<T> implements IActivityObject {

  /**
   * Completion in percent, from 0 to 100 inclusive when set through setPercentageComplete.
   */
  private double percentageComplete;
  /**
   * Only stored and reported here; setPercentageComplete does not consult it.
   */
  private boolean percentageChangeable;

  /**
   * Constructor.
   */
  public DefaultActivityObject(final String name, final ITimeSpan timeSpan, final double percentageComplete) {
    super(name, timeSpan);

    percentageChangeable = true;
    // Going through the setter means a value such as 120 throws IllegalArgumentException while the
    // object is being built.
    setPercentageComplete(percentageComplete);
  }

  /**
   * Constructor.
   */
  public DefaultActivityObject(final String name, final ITimeSpan timeSpan) {
    super(name, timeSpan);

    percentageChangeable = true;
  }

  /**
   * Constructor.
   */
  public DefaultActivityObject(final String name, final double percentageComplete) {
    super(name);

    percentageChangeable = true;
    this.percentageComplete = percentageComplete;
  }

  /**
   * Constructor.
   */
  public DefaultActivityObject(final String name) {
    super(name);

    percentageChangeable = true;
  }

  /**
   * Constructor.
   */
  public DefaultActivityObject(final ITimeSpan timeSpan, final double percentageComplete) {
    super(timeSpan);

    percentageChangeable = true;
    setPercentageComplete(percentageComplete);
  }

  /**
   * Constructor.
   */
  public DefaultActivityObject(final ITimeSpan timeSpan) {
    super(timeSpan);

    percentageChangeable = true;
  }

  /**
   * Constructor.
   */
  public DefaultActivityObject(final double percentageComplete) {
    percentageChangeable = true;
    this.percentageComplete = percentageComplete;
  }

  /**
   * Constructor.
   */
  public DefaultActivityObject() {
    percentageChangeable = true;
  }

  /**
   * {@inheritDoc}
   */
  public double getPercentageComplete() {
    return percentageComplete;
  }

  /**
   * {@inheritDoc}
   */
  public void setPercentageComplete(final double p) {
    // Both bounds are inclusive: 0 and 100 are accepted, while -0.5 and 100.5 are rejected.
    if (p < 0) {
      throw new IllegalArgumentException(
          "percentage complete can not be smaller than 0 but was " + p);
    }
    if (p > 100) {
      throw new IllegalArgumentException(
          "percentage complete can not be larger than 100 but was " + p);
    }
    percentageComplete = p;
  }

  /**
   * {@inheritDoc}
   */
  public void setPercentageChangeable(final boolean changeable) {
    percentageChangeable = changeable;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isPercentageChangeable() {
    return percentageChangeable;
  }
}
