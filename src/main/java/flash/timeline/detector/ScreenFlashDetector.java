package flash.timeline.detector;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/**
 * Configure search area based on combination of screen(s)
 */
public class ScreenFlashDetector implements AreaDetector {
	/**
	 * Null, zero or an out-of-range number all select the union of every monitor.
	 */
	private Integer screenNum; 
	/**
	 * Sets up the AreaDetector to look for flash in a screen with
	 * the given monitor number.
	 * @param screenNum 0 assumes the whole screen area. 
	 * 1 is the first monitor. 2 is the second. Etc.
	 */
	public ScreenFlashDetector(Integer screenNum) {
		this.screenNum = screenNum;
	}
	/**
	 * @return The Rectangle within which the flash timeline might be. 
	 */	
	@Override
	public Rectangle getSearchArea() {
		return getScreenArea(screenNum);
	}
	
	/**
	 * @param screenNum If null, populate search area with global screen
	 * area. If 1,2,3, etc., return the corresponding screen's size.
	 * @return A rectangle the size of the screen's monitor(s).
	 */
	private static Rectangle getScreenArea(Integer screenNum) {
		System.out.println("Using screen as source...");
		final Rectangle[] screens = getGlobalScreenRects();
		
		if (screenNum == null) {//no arg was given, so use whole screen			
			System.out.println("No monitor specified. Using whole screen area.");
			return mergeRectangles(screens);
		} else if (screenNum < 1 || screenNum > screens.length ) {
			System.out.println("Monitor number out of range, using whole screen area.");
			return mergeRectangles(screens);
		} else {
			System.out.println("Using monitor number "+screenNum);			
			// Monitor numbers are 1-based, so 1 maps to index 0.
			return screens[screenNum-1];
		}
	}
	
	/**
	 * Returns the bounding box of all rectangles, including any gaps between them. For example,
	 * (0,0,1920,1080) and (1920,0,1280,1024) merge to (0,0,3200,1080).
	 */
	private static Rectangle mergeRectangles(final Rectangle[] areas) {
		// Needs at least one rectangle. An empty array throws here.
		Rectangle s = areas[0];
		int x1 = s.x, 
			y1 = s.y,
			x2 = s.x + s.width,
			y2 = s.y + s.height;
		for (int i = 1; i < areas.length; i++) {
			s = areas[i];
			int sRight = s.x + s.width,
				sBottom =  s.y + s.height;
			if (s.x < x1) {
				x1 = s.x;
			}
			if (sRight > x2) {
				x2 = sRight;
			}
			if (s.y < y1) {
				y1 = s.y;
			}
			if (sBottom > y2) {
				y2 = sBottom;
			}
		}
		return new Rectangle(x1,y1,x2-x1,y2-y1);
	}
	/**
	 * @return Array of rectangles corresponding to all screen dimensions.
	 */
	private static Rectangle[] getGlobalScreenRects() {
		System.out.println("Computing total screen space...");
		final GraphicsEnvironment localGE = GraphicsEnvironment.getLocalGraphicsEnvironment();		
		final GraphicsDevice[] devices = localGE.getScreenDevices();
		final Rectangle[] rects = new Rectangle[devices.length];
		System.out.println("Found "+devices.length+" monitors");
		for (int i = 0; i < devices.length; i++) {
			final GraphicsDevice gd = devices[i];			
			final GraphicsConfiguration[] gc =  gd.getConfigurations();
			// Uses each device's first configuration. Its bounds are in virtual-screen
			// coordinates, so monitors left of or above the primary can have negative x or y.
			rects[i] = gc[0].getBounds();
		}
		
		return rects;
	}
}
