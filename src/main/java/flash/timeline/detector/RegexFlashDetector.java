package flash.timeline.detector;

import core.windows.NativeWindow;

import java.awt.Rectangle;
import java.util.List;

/**
 * Defines the search area based on text in flash window title.
 */
public class RegexFlashDetector implements AreaDetector {
	private String flashTitleRegex;

	/**
	 * Sets up the detector to look for flash editing windows whose
	 * titles match the given regular expression.
	 * @param {String} flashTitleRegex A regular expression used to 
	 * find a Flash editing window.
	 */
	public RegexFlashDetector(String flashTitleRegex) {
		this.flashTitleRegex = flashTitleRegex;
	}
	/**
	 * @return The Rectangle within which the flash timeline might be. 
	 * @throws Exception If it cannot find flash. 
	 */	
	@Override
	public Rectangle getSearchArea() throws Exception {
		// The whole matched window's rectangle becomes the search area.
		return findFlash(flashTitleRegex).getRectangle();
	}

	/**
	 * Locates the one Flash window whose title matches the regex provided.
	 * @param flashRegex A regular expression to match the title
	 * of a particular Flash editing window.
	 * @throws Exception If it cannot find exactly one such window.
	 */
	private static NativeWindow findFlash(final String flashRegex) throws Exception {
		System.out.println("Looking for Flash...");
		// The window lists are refreshed first so the search reflects windows opened or closed
		// since.
		NativeWindow.updateLists();//get native windows, make sure it's up to date
		List<NativeWindow> matches = NativeWindow.searchForTitlesMatching(flashRegex);
		for (NativeWindow nw : matches) { System.out.println(nw); }	
		// Exactly one match is required. Zero or several matches throw instead of picking one, so
		// the regex must identify a single window.
		if ( matches.size() == 0) {
			throw new Exception("No Flash Editors Found");
		} else if (matches.size() > 1) {
			throw new Exception("Found more than one copy of Flash???");
		}
		final NativeWindow firstMatch = matches.get(0);
		System.out.println("Found Flash!");
		return firstMatch;
	}
}
