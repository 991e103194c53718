package flash.timeline.detector;

import static flash.Desk.*;
import static org.junit.Assert.*;

import flash.timeline.TimelineController;
import flasheditor.FlashEditor;

import java.awt.Point;

import org.junit.Test;

public class FlashAreaDetectorTest {
	private final FlashDetector finder = new FlashAreaDetector(new ScreenFlashDetector(null));

	private TimelineController measure(String document) throws Exception {
		TimelineController.longDelay = LONG_DELAY;
		FlashEditor editor = openAtFirstFrame(document);
		try{
			return finder.getController();
		} finally{
			editor.close();
		}
	}

	@Test
	public void measuresTimelineOfSeveralPages() throws Exception {
		TimelineController tc = measure("70\n0:a\n0:b\n0:c\n0:");
		assertEquals(31, tc.getFramesWide());
		assertEquals(4, tc.getLayerTall());
		assertEquals(70, tc.getTotalFrames());
		// The last frame is the first of a new page
		assertEquals(63, measure("63\n0:a\n0:").getTotalFrames());
		// Narrow cells, where the last one counted must still be read inside the timeline
		TimelineController.frameWidth = 4;
		try{
			tc = measure("70 4 18\n0:a\n0:");
			assertEquals(31, tc.getFramesWide());
			assertEquals(70, tc.getTotalFrames());
		} finally{
			TimelineController.frameWidth = 8;
		}
	}

	@Test
	public void mouseAwayFromTimelineThrows() throws Exception {
		FlashEditor editor = FlashEditor.open("20\n0:a\n0:");
		Point first = editor.firstFrame();
		try{
			// Off the timeline, and over the second layer, more than a layer height below its top
			for(Point away : new Point[]{new Point(400, 600), new Point(first.x, first.y + 18)}){
				hand.mouseMove(away.x, away.y);
				hand.delay(100);
				try{
					finder.getController();
					fail("measured a timeline that is not under the mouse at " + away);
				} catch(Exception e){
					assertTrue(e.getMessage(), e.getMessage().startsWith("couldn't find timeline"));
				}
			}
		} finally{
			editor.close();
		}
	}
}
