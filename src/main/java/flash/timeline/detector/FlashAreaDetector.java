package flash.timeline.detector;

import flash.timeline.TimelineController;

import java.awt.Rectangle;

/**
 * Finds the flash timeline within the rectangular area
 * supplied by an AreaDetector.
 */
public class FlashAreaDetector implements FlashDetector{
	private AreaDetector areaDetector;

	/**
	 * Sets up the FlashDetector to search for the timeline within 
	 * an area defined by a given AreaDetector.
	 * @param areaDetector
	 */
	public FlashAreaDetector(AreaDetector areaDetector) {
		this.areaDetector = areaDetector;
	}
	/**
	 * Finds the Flash editor's timeline in the area searched.
	 */
	@Override
	public TimelineController getController() throws Exception { 
		// Each call fetches the search area again and builds a new controller. Building it clicks
		// and presses keys while measuring the timeline.
		Rectangle bigRect = areaDetector.getSearchArea();
		return new TimelineController(bigRect);
	}
}
