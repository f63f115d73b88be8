/*
 * Four link kinds, each pairing the start or end of one object with the start or end of another.
 */
package com.dlsc.flexgantt.model.gantt;

public enum RelationshipType {
    END_TO_START, START_TO_END, START_TO_START, END_TO_END;
}
