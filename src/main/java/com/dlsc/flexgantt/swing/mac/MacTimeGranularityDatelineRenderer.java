package com.dlsc.flexgantt.swing.mac;

import com.dlsc.flexgantt.model.ITimeSpan;
import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.TimeGranularityDatelineModel;
import com.dlsc.flexgantt.swing.timeline.TimeGranularityDatelineRenderer;
import com.dlsc.flexgantt.swing.util.GraphicsUtilities;

import java.awt.Component;
import java.awt.Graphics;

/**
 * A dateline renderer in the Mac style. Plain cells paint no background, so the shiny background
 * of the timeline shows through the (non-opaque) dateline; a cell under the mouse or on a calendar
 * entry is filled with a vertical gradient from a brighter shade of its colour to the colour. The
 * texts are emphasized labels.
 */
public class MacTimeGranularityDatelineRenderer extends TimeGranularityDatelineRenderer<TimeGranularityDatelineModel> {

	/** Whether the current cell has the dateline's own background. */
	private boolean plain;

	public MacTimeGranularityDatelineRenderer() {
		super();
		setOpaque(false);
		MacComponentFactory.makeEmphasizedLabel(this);
	}

	@Override
	public Component getDatelineRendererComponent(Dateline dateline, TimeGranularityDatelineModel model,
			ITimeSpan timeSpan, boolean major, boolean focus) {
		super.getDatelineRendererComponent(dateline, model, timeSpan, major, focus);
		plain = getBackground().equals(dateline.getBackground());
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!plain) {
			GraphicsUtilities.fillBackgroundGradient(this, g);
		}
		super.paintComponent(g);
	}
}
