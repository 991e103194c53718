package flash.timeline.detector;

import java.awt.Rectangle;

/**
 * Implementations give the screen-coordinate rectangle that TimelineController captures and scans.
 */
public interface AreaDetector {
	/**
	 * @return The Rectangle within which the flash timeline might be. 
	 * @throws Exception 
	 */
	public Rectangle getSearchArea() throws Exception;
}
