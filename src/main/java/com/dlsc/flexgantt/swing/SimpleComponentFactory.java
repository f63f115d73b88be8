package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.swing.timeline.Dateline;
import com.dlsc.flexgantt.swing.timeline.Eventline;
import com.dlsc.flexgantt.swing.timeline.SimpleDateline;
import com.dlsc.flexgantt.swing.timeline.SimpleEventline;
import com.dlsc.flexgantt.swing.timeline.Timeline;

/**
 * Factory implementation to create the components used
 * with the simple time model.
 * <p>
 * This class creates <code>SimpleDateline</code> and <code>SimpleEventline</code>
 * instances.
 * <p>
 * Create a {@link SimpleGranularityGanttChart} with this
 * factory:
 * 
 * <pre><code>
 * SimpleGranularityGanttChart gc = new SimpleGranularityGanttChart(SimpleComponentFactory.getInstance());
 * </code></pre>
 * 
 */
public class SimpleComponentFactory extends DefaultComponentFactory {

	/**
	 * Created lazily by getInstance and shared by every chart that uses the no-factory
	 * constructors.
	 */
	private static SimpleComponentFactory instance;

	/**
	 * Protected so subclasses can extend the factory; outside code obtains the shared object
	 * through getInstance.
	 */
	protected SimpleComponentFactory() {
		super();
	}

	/**
	 * Singleton accessor to an instance of this component factory.
	 * 
	 * @return instance of this component factory.
	 */
	public synchronized static SimpleComponentFactory getInstance() {
		if (instance == null) {
			instance = new SimpleComponentFactory();
		}
		return instance;
	}

	/**
	 * Creates the primary dateline component of <code>AbstractGanttChart</code>.
	 * Subclasses of <code>AbstractGanttChart</code> can override this method
	 * to deliver custom dateline components.
	 * 
	 * @param timeline the component's timeline.
	 * @return the component that is installed in <code>AbstractGanttChart</code>
	 *         to display a dateline.
	 * 
	 * @see Dateline
	 * @see SimpleDateline
	 */
	@Override
	public Dateline createDateline(Timeline timeline) {
		// A new dateline is created on every call; nothing is cached.
		return new SimpleDateline(timeline);
	}

	/**
	 * Creates the primary eventline component of <code>AbstractGanttChart</code>.
	 * Subclasses of <code>AbstractGanttChart</code> can override this method
	 * to deliver custom eventline components.
	 * @param timeline the component's timeline
	 * @param dateline the component that is installed in <code>AbstractGanttChart</code>
	 * to display a dateline
	 * @return the component that is installed in <code>AbstractGanttChart</code>
	 * to display an eventline
	 * 
	 * @see Eventline
	 * @see SimpleEventline
	 */
	@Override
	public Eventline createEventline(Timeline timeline, Dateline dateline) {
		// The new eventline is bound to the given timeline and dateline.
		return new SimpleEventline(timeline, dateline);
	}

}
