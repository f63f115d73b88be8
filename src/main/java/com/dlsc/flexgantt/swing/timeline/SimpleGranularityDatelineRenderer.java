/*
 * Configures one label component for each dateline cell. A major cell shows the full formatted
 * start time left-aligned after a small arrow icon. A minor cell shows the start time's offset
 * within the next larger unit, centered and without an icon. Colors come from the base class
 * lookups for major or minor cells.
 */
package com.dlsc.flexgantt.swing.timeline;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.model.dateline.SimpleGranularity;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class SimpleGranularityDatelineRenderer<T extends SimpleGranularityDatelineModel>
    extends AbstractDatelineRenderer<T> {

  /**
   * One icon instance is shared by every major cell this renderer draws.
   */
  private final Icon ARROW_ICON = new ArrowIcon();

  public SimpleGranularityDatelineRenderer() {
    setOpaque(true);
    setBorder(new EmptyBorder(0, 4, 0, 0));
  }

  @Override
  public Component getDatelineRendererComponent(Dateline dateline, T model, ITimeSpan timeSpan,
      boolean major, boolean focus) {
    
    super.getDatelineRendererComponent(dateline, model, timeSpan, major,
        focus);

    String text = null;
    if (major) {
      SimpleGranularity tg = model.getMajorSimpleGranularity();
      text = model.getMajorDateString(tg, timeSpan.getStartTime());
     
      setForeground(getMajorForeground(dateline, timeSpan.getStartTime()));
      setBackground(getMajorBackground(dateline, timeSpan.getStartTime()));
      setIcon(ARROW_ICON);
      setHorizontalAlignment(SwingConstants.LEFT);
    } else {
      SimpleGranularity tg = model.getGranularity();
      text = model.getMinorDateString(tg, timeSpan.getStartTime());
      // A zero offset marks a cell aligned with a major unit boundary; such a cell is left without
      // text.
      if (text.equals("0")) {
        text = "";
      }
      
      setForeground(getMinorForeground(dateline, timeSpan.getStartTime()));
      setBackground(getMinorBackground(dateline, timeSpan.getStartTime()));
      setIcon(null);
      setHorizontalAlignment(SwingConstants.CENTER);
    }

    // Follows the dateline's enabled state so that a disabled dateline draws its labels disabled.
    setEnabled(dateline.isEnabled());
    setText(text);

    return this;

  }

  class ArrowIcon implements Icon {
    @Override public int getIconHeight() {
      return 8;
    }

    @Override public int getIconWidth() {
      return 8;
    }

    @Override public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(c.getForeground());

      int mx = x + getIconWidth() / 2;
      int my = y + getIconHeight();

      for (int i = 0; i < 4; i++) {
        g.drawLine(mx - i, my - i, mx + i, my - i);
      }
    }

  }
}
