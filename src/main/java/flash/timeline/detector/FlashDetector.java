package flash.timeline.detector;

import flash.timeline.TimelineController;

/**
 * The returned controller is ready to use, because constructing it already scans and drives the
 * timeline.
 */
public interface FlashDetector {
	/**
	 * Returns a TimelineController responsible for controlling the 
	 * timeline in the specified flash editor.
	 * @return A TimelineController associated with a particular 
	 * flash movie or a fullscreen search. 
	 * @throws Exception If it cannot find flash or create a 
	 * controller for it.
	 */
	public TimelineController getController() throws Exception;
}
