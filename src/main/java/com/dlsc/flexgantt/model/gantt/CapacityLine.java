/*
 * A capacity value paired with a text label. Lines are ordered by value, so sorting a list of them
 * puts them in ascending capacity.
 */
package com.dlsc.flexgantt.model.gantt;

public class CapacityLine implements Comparable<CapacityLine> {
  private String label;
  private double value;

  public CapacityLine(double value, String label) {
    // Null is rejected, and the value-only constructor supplies an empty label instead.
    if (label == null)
      throw new IllegalArgumentException("label can not be NULL (use empty text instead)");
    this.value = value;
    this.label = label;
  }

  public CapacityLine(double value) {
    this(value, "");
  }

  public String getLabel() {
    return label;
  }

  public double getCapacity() {
    return value;
  }

  @Override
  public int compareTo(CapacityLine line) {
    if (line == null)
      return -1;
    // Only < and > are tested, so equal values, and any comparison involving NaN, return 0.
    if (value < line.getCapacity())
      return -1;
    if (value > line.getCapacity())
      return 1;
    return 0;
  }
}
