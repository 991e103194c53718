package flash.timeline;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

//TODO clean this up and break these into smaller classes

public class TimelineController {
	private static final int MOUSE1 = InputEvent.BUTTON1_DOWN_MASK;
	private static final int COMMA	= KeyEvent.VK_COMMA;
	private static final int PERIOD	= KeyEvent.VK_PERIOD;
	private static final int F6		= KeyEvent.VK_F6;
	private static final int CTRL	= KeyEvent.VK_CONTROL;
	private static final int SHIFT	= KeyEvent.VK_SHIFT;
	private static final int C		= KeyEvent.VK_C;
	private static final int V		= KeyEvent.VK_V;
	private static final int A		= KeyEvent.VK_A;
	
	/**
	 * Milliseconds passed to Robot.delay. These are static, so changing them affects every
	 * controller.
	 */
	public static int shortDelay	= 10;//ms
	public static int medDelay		= 20;
	public static int longDelay		= 50;
	
	private static Robot robot;
	
	/**
	 * Pixel size of one layer row and one frame cell. All local and global coordinate maths
	 * assumes these.
	 */
	public static int layerHeight	= 18;
	public static int frameWidth	= 8;
	
	private Rectangle timelineAreaLocal;
	private Rectangle timelineAreaGlobal;
		
	private BufferedImage timelineImage;

	
	private int totalFrames;
	private int framesWide;
	private int layersTall;
	private int numPages;
	private int currentFrame;
	private int currentLayer;
	
	/**
	 * The robot must exist before the area scan. The global area must be set before gatherMetrics,
	 * because paging clicks at global coordinates.
	 */
	public TimelineController(Rectangle bigRect) throws Exception {
		createRobot();
		defineTimelineArea(bigRect);
		setGlobalArea(bigRect);
		gatherMetrics();
	}
	/**
	 * Updates our current knowledge of the timeline area.
	 * @param{Rectangle} bigRect The area of the screen the timeline was found in.
	 */
	public void setGlobalArea(Rectangle bigRect) {
		// Shifts the local area by the search area's origin. For example, local (10,20) inside a
		// search area at (1920,0) gives global (1930,20).
		timelineAreaGlobal = new Rectangle(
				timelineAreaLocal.x+bigRect.x,
				timelineAreaLocal.y+bigRect.y,
				timelineAreaLocal.width,
				timelineAreaLocal.height);
	}
	/**
	 * Moves one frame forward by pushing the period key in timeline.
	 */
	public void nextFrame() {
		robot.keyPress(PERIOD);
		robot.keyRelease(PERIOD);
		robot.delay(longDelay);
	}
	/**
	 * Moves one frame backward by pushing the comma key in timeline.
	 */
	public void prevFrame() {
		robot.keyPress(COMMA);
		robot.keyRelease(COMMA);
		robot.delay(longDelay);
	}
	/**
	 * Moves to the next keyframe, either on the current page or later pages.
	 * @return {boolean} True if it found a frame, otherwise false.
	 */
	public boolean toNextKeyFrame() {
		// numPages counts only the full pages passed while measuring, so one extra pass covers the
		// last, partial page.
		for (int p = 0; p < numPages+1; p++) { 
			final int scrubber = getScrubber();
			// Starts one cell past the scrubber so the current frame is never matched again.
			int i = scrubber+1;
			for ( ; i < framesWide; i++) {	
				for (int l = 0; l < layersTall-1; l++) {	
					if (isKeyFrame(l,i)) {
						select(l,i);
						return true;
					}
				}
			}
			nextPage();
		}		
		
		return false;
	}
	/**
	 * Moves to the previous keyframe, either on the current page or previous pages.
	 * @return {boolean} False if the scrubber had reached the start before a frame was found, or
	 * if none was found.
	 */
	public boolean toPrevKeyFrame() {
		boolean more = true;
		int scrubber = getScrubber();
		while (true) {
			for (int i = scrubber-1; i >= 0; i--) {	
				for (int l = 0; l < layersTall-1; l++) {
					if (isKeyFrame(l,i)) {
						select(l,i);
						return more;
					}
				}
			}
			// The start was searched and held no keyframe.
			if (!more) {
				return false;
			}
			
			// Clicking frame 0 and stepping back scrolls to the earlier page, and nextFrame steps
			// forward again. The scrubber is then re-read.
			prevPage();
			nextFrame();
			scrubber = getScrubber();
			// At local frame 0 or 1 the start is reached: the next pass is the last, and a match
			// found there is reported as false.
			if (scrubber <= 1) {
				more = false;
			}
		}
	}
	/** Moves scrubber to the last frame at the end of the timeline. */
	public void toEnd() {
		for (int i = 0; i < numPages+1; i++) {
			nextPage();
		}
	}
	/** Moves scrubber to the first frame at the start of the timeline. */
	public void toStart() {
		for (int i = 0; i < numPages+2; i++) {
			prevPage();
		}
	}
	/** Moves the timeline scrubber to the next page. */
	public void nextPage() {
		// Stepping one frame past the last visible cell makes the timeline show the following
		// frames.
		selectLastFrameOnPage();
		nextFrame();
	}
	/** Moves the timeline scrubber to the previous page. */
	public void prevPage() {
		selectFirstFrameOnPage();
		prevFrame();
	}
	/** Copies the currently selected frames. */
	public void copy() {
		// The modifier goes down first and is held across the letter press so the pair registers
		// as a shortcut.
		robot.keyPress(CTRL);
		robot.delay(shortDelay);
		robot.keyPress(C);
		robot.delay(medDelay);
		robot.keyRelease(CTRL);
		robot.keyRelease(C);
		robot.delay(longDelay);			
	}
	/** Selects all frames in the timeline. */
	public void selectAll() {
		robot.keyPress(CTRL);
		robot.delay(shortDelay);
		robot.keyPress(A);
		robot.delay(medDelay);
		robot.keyRelease(CTRL);
		robot.keyRelease(A);
		robot.delay(longDelay);			
	}
	/** 
	 * Pastes the copied frames by pressing Ctrl+Shift+V.
	 */
	public void paste() {
		robot.keyPress(CTRL);
		robot.delay(shortDelay);
		robot.keyPress(SHIFT);
		robot.delay(shortDelay);
		robot.keyPress(V);
		robot.delay(medDelay);
		robot.keyRelease(CTRL);
		robot.keyRelease(SHIFT);
		robot.keyRelease(V);
		robot.delay(longDelay);	
	}	
	/** Inserts a keyframe (F6) at the scrubber's location. */
	public void newKeyFrame() {
		robot.keyPress(F6);
		robot.delay(medDelay);
		robot.keyRelease(F6);
		robot.delay(longDelay);	
	}
	/** Selects the first frame on the current timeline page. */
	public void selectFirstFrameOnPage() {
		select(currentLayer,0);
	}
	/** Selects the last frame on the current timeline page. */
	public void selectLastFrameOnPage() {
		int y = getGlobalY(currentLayer);
		// Two pixels in from the right edge keeps the click inside the last visible cell.
		int x = timelineAreaGlobal.x+timelineAreaGlobal.width-2;
		robot.mouseMove(x, y);
		select();
	}
	/**
	 * Selects the specified local frame and layer by clicking with the mouse.
	 * @param {int} layer (local, i.e. on the visible timeline)
	 * @param {int} localFrame (local, i.e. on the current page)
	 */
	public void select(int layer, int localFrame) {
		// getLocalX adds 1 and this adds half a frame width, so at the default width of 8 frame 3
		// is clicked 29 pixels in, mid-cell.
		int x = getGlobalX(localFrame) + frameWidth/2;//a bit of padding is usually necessary
		int y = getGlobalY(layer) + 1;
		robot.mouseMove(x, y);
		// These are updated only here. selectLastFrameOnPage clicks without changing them.
		currentFrame = localFrame;
		currentLayer = layer;
		select();
	}
	/** Clicks the left mouse button at the current location. */
	public void select() {
		robot.mousePress(MOUSE1);
		robot.delay(medDelay);
		robot.mouseRelease(MOUSE1);
		robot.delay(longDelay);
	}
	/** @return {int} The total frames in the timeline. */
	public int getTotalFrames() { return totalFrames; }
	/** @return {int} The number of frames visible at once in the timeline. */
	public int getFramesWide() { return framesWide; }
	/** @return {int} The number of layers visible at once in the timeline. */
	public int getLayerTall() { return layersTall; }
	/** @return {int} The current frame on this page. */
	public int getCurrentFrame() { return currentFrame; }
	/** @return {int} The current layer on this page. */
	public int getCurrentLayer() { return currentLayer; }
	/**
	 * @return {boolean} Whether or not the mouse is positioned inside
	 * the area that this controller is responsible for.
	 */
	public boolean mouseInArea() { 
		// The pointer location is in screen coordinates, so it is tested against the global area.
		Point point = MouseInfo.getPointerInfo().getLocation();
		return timelineAreaGlobal.contains(point);
	}
	/**
	 * Does a scan across the top row of the timeline to find the scrubber.
	 * @return {int} The local frame index of the scrubber, framesWide if
	 * none was found, or -1 if the scan went outside the image.
	 */
	public int getScrubber() {
		// The capture is refreshed here. isKeyFrame reads this cached image, so call this before
		// probing frames.
		getImage();//recomputes timeline image from screen
		int x;
		int red = Colors.SCRUBBER_LINE.rgb;
		try {
			for (x = 0; x < framesWide; x++) {
				// Samples row 0 at mid-cell, so frame 2 is read at x=20. If no cell matches, x
				// ends at framesWide.
				int rgb = timelineImage.getRGB(x*frameWidth+4, 0);
				if  (rgb == red) { break; }
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("ARRAY INDEX OUT OF BOUNDS!!!");
			x = -1;
		}		
		return x;
	}	
	/**
	 * Determines whether or not a given frame is an editable
	 * keyframe or not. Marks the probed pixel red in the cached image.
	 * @param {int} layer (local)
	 * @param {int} localFrame (local)
	 * @return {boolean} True if it is a keyframe, otherwise false.
	 */
	public boolean isKeyFrame(int layer, int localFrame) {
		int black = Color.black.getRGB();
		int x = getLocalX(localFrame)+2;
		// Probe point inside a cell. For example, layer 1, frame 3 is read at (27,30).
		int y = getLocalY(layer)+11;
		int rgb  = timelineImage.getRGB(x, y);
		// Marking the pixel means probing it again before a new capture reads red and reports no
		// keyframe.
		timelineImage.setRGB(x, y, Color.red.getRGB());
		return rgb == Colors.SELECTED_BLACK.rgb || rgb == black;
	}
	/**
	 * @return {boolean} Whether the scrubber is on the last frame of the fla.
	 */
	public boolean isLastFrame() {
		// The local index stays the same after a step only when the step had no effect. Otherwise
		// the step is undone.
		final int scrubber = getScrubber();
		nextFrame();
		if (getScrubber() == scrubber) {
			return true;
		} else {
			prevFrame();
			return false;
		}
	}
	/**
	 * @return {boolean} Whether the scrubber is on the first frame of the fla.
	 */
	public boolean isFirstFrame() {
		final int scrubber = getScrubber();
		prevFrame();
		if (getScrubber() == scrubber) {
			return true;
		} else {
			nextFrame();
			return false;
		}
	}
	/**
	 * Replaces the timelineImage with a snapshot of the current timeline.
	 * @returns the timeline image (just in case you have a use for it).
	 */
	public BufferedImage getImage() {
		// The capture's origin is the global area's top-left, so local coordinates index it
		// directly.
		timelineImage = robot.createScreenCapture(timelineAreaGlobal);
		return timelineImage;
	}
	/*
	 * These methods assume that (0,0) refers to the top left corner of the timeline.
	 */
	
	private int getGlobalY(int layer) { return timelineAreaGlobal.y+getLocalY(layer); }
	
	private int getGlobalX(int frame) { return timelineAreaGlobal.x+getLocalX(frame); }
	
	private int getLocalY(int layer) { return layer*layerHeight+1; }
	
	private int getLocalX(int frame) { return frame*frameWidth+1; }
	/**
	 * Computes some important details about the timeline's structure
	 * based on the area we already know is the timeline area.
	 */
	private void gatherMetrics() {
		System.out.println(timelineAreaLocal);
		// A cell counts when getScrubber's probe, 4 pixels in, lies inside the area. For example, a
		// width of 403 gives (403-5)/8+1 = 50 frames.
		framesWide = (timelineAreaLocal.width-5)/frameWidth+1;		
		// For example, a height of 180 gives 10 layers.
		layersTall = timelineAreaLocal.height/layerHeight;
		System.out.printf("Timeline region meaures %d frames wide and %d layers tall.\n",framesWide,layersTall);		
		// Each pass pages forward. A nonzero scrubber means the end lies on this page, which adds
		// scrubber+1 frames.
		for (;;) {//go to one page at a time seeing if that's all the pages there are. 
			nextPage(); //If a scrubber is found on a given page, we've found the end!
			int scrubber = getScrubber();
			if (scrubber != 0) {
				totalFrames += scrubber+1;
				break;
			}
			// A scrubber at 0 is ambiguous. If one more step leaves it unchanged, the end sits
			// exactly on the page boundary.
			nextFrame();
			if (getScrubber() == scrubber) {//check if we're at the end
				totalFrames += framesWide+1;//the page just passed and the one frame on this page
				break;
			} else {//if not at the end at least bump up total to the right page size
				totalFrames += framesWide;
				numPages++;
			}
		}
		System.out.printf("Calculated %d total frames.\n",totalFrames);	
		// Measuring leaves the scrubber at the end, so it is returned to the first frame.
		toStart();
	}
	/**
	 * Creates the Robot shared by all TimelineControllers
	 * if it doesn't exist yet.
	 * @throws AWTException
	 */
	public static void createRobot() throws AWTException {
		// One Robot is shared by every controller and is created on the first call only.
		if (robot == null) {
			robot = new Robot();
		}
	}
	/**
	 * Defines the timeline area by scanning outward from the mouse pointer.
	 * @throws Exception If it cannot locate the timeline area.
	 */
	public void defineTimelineArea(final Rectangle bigRect) throws Exception {
		// All scan coordinates below are relative to this capture, not the screen.
		final BufferedImage flashImage = robot.createScreenCapture(bigRect);//capture the search area
		Point mouse = getMouse();
		int rgb;
			int mx = mouse.x - bigRect.x;
			int my = mouse.y - bigRect.y;
			// When the pointer sits on the red scrubber line, the upward scan uses the column to
			// its left instead.
			if (flashImage.getRGB(mx, my) == Colors.SCRUBBER_LINE.rgb) { mx--; }
			int x = mx;
			int y = my;
			int counter = 0;
			// Scans left for the border colour, giving up after frameWidth pixels.
			do { //search for the main area
				x--;
				rgb = flashImage.getRGB(x, my);
				counter++;
			} while ( rgb != Colors.TIMELINE_BORDER.rgb && counter < frameWidth);
			if (rgb != Colors.TIMELINE_BORDER.rgb) {
				throw new Exception("couldn't find timeline within 1 frame width of mouse.");
			}
			counter = 0;
			// y ends on the first border- or folder-coloured row above the pointer, the area's
			// top, giving up after layerHeight pixels.
			do { //search for the main area
				y--;
				rgb = flashImage.getRGB(mx, y);
				counter++;
			} while ( rgb != Colors.TIMELINE_BORDER.rgb 
					&& rgb != Colors.TIMELINE_FOLDER.rgb
					&& counter < layerHeight);
			if (rgb != Colors.TIMELINE_BORDER.rgb && rgb != Colors.TIMELINE_FOLDER.rgb) {
				throw new Exception("couldn't find timeline within 1 layer height of mouse.");
			}
			int rgbAbove = rgb;
			int x2 = x;
			int y2 = y;
			// x2 ends on the first pixel along that row that differs from it and is not scrubber
			// red, the right edge.
			do { //search for the main area
				x2++;
				rgb = flashImage.getRGB(x2, y);
			} while ( rgb == rgbAbove || rgb == Colors.SCRUBBER_LINE.rgb);
	
			int rgb2;
			// Moves down the left border while the column beside it shows neither folder nor
			// background colour. y2 ends at the bottom.
			do {
				y2++;
				rgb = flashImage.getRGB(x, y2);
				rgb2 = flashImage.getRGB(x+1, y2);
			} while ( rgb == Colors.TIMELINE_BORDER.rgb && 
					rgb2 != Colors.TIMELINE_FOLDER.rgb &&
					rgb2 != Colors.TIMELINE_BACK.rgb 
			);

			// This is relative to bigRect. setGlobalArea converts it to screen coordinates.
			timelineAreaLocal = new Rectangle(x,y,x2-x,y2-y);

	}
	private static Point getMouse() {
		return MouseInfo.getPointerInfo().getLocation();
	}
}
