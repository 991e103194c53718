package flash.main;

import static flash.Desk.*;
import static org.junit.Assert.*;

import flash.timeline.TimelineController;
import flash.timeline.detector.FlashAreaDetector;
import flash.timeline.detector.ScreenFlashDetector;
import flasheditor.FlashEditor;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LayerMergeMainTest {
	/**
	 * Twenty frames, two filled layers with keyframes at 0, 6 and 12 between them, and an empty
	 * bottom layer that receives the merge.
	 */
	private static final String SAMPLE = "20\n0:sky 12:sky,sun\n0:tree 6:tree,bird\n0:";
	/**
	 * Each keyframe of the upper layers becomes a bottom-layer keyframe holding every object shown
	 * above it at that frame.
	 */
	private static final String MERGED = "0:tree,sky 6:tree,bird,sky 12:tree,bird,sky,sun";

	private File status = new File("target/bot/status.txt");
	private FlashEditor editor;

	@Before
	public void setUp(){
		assumeNativeHook();
		// Removed so that lines left by an earlier run can't satisfy awaitStatus before this run
		// has written anything.
		status.delete();
	}

	@After
	public void tearDown() throws Exception {
		if(editor != null){
			editor.close();
		}
	}

	@Test
	public void hotkeyMergesAndPressDuringRunStopsIt() throws Exception {
		editor = openAtFirstFrame(SAMPLE);
		// No key is given, so the hotkey is Insert, as the presses below show.
		LayerMergeMain.main(new String[]{"method=layer", "long-delay=" + LONG_DELAY, "status-file=" + status.getPath()});
		press(KeyEvent.VK_INSERT);
		awaitStatus(status, "running=true");
		awaitStatus(status, "running=false");
		assertTrue(read(status).contains("killed=false"));
		assertEquals(MERGED, bottomLayer(editor));

		editor.close();
		// The program is not started again; the hotkey registered by the earlier main call still
		// starts runs on the new window.
		editor = openAtFirstFrame(SAMPLE);
		press(KeyEvent.VK_INSERT);
		// Waiting for a first paste makes sure the second press lands while the run is going, so
		// it stops it.
		await("a first paste", () -> !bottomLayer(editor).equals("0:"));
		press(KeyEvent.VK_INSERT);
		awaitStatus(status, "running=false");
		assertEquals("running=false\nkilled=true\nreason=killed_by_hotkey\n", read(status));
		assertNotEquals(MERGED, bottomLayer(editor));

		// The merge moved the mouse, so it is put back on the first frame before a new run, which
		// must finish over the partly merged layer.
		moveToFirstFrame(editor);
		press(KeyEvent.VK_INSERT);
		awaitStatus(status, "running=true");
		awaitStatus(status, "running=false");
		assertEquals("running=false\nkilled=false\nreason=null\n", read(status));
		assertEquals(MERGED, bottomLayer(editor));

		// The upper layer starts with an empty keyframe, so no keyframe is found at the start
		editor.close();
		editor = openAtFirstFrame("12\n0: 6:bird\n0:sky");
		press(KeyEvent.VK_INSERT);
		awaitStatus(status, "running=true");
		awaitStatus(status, "running=false");
		assertEquals("0:sky 6:sky,bird", bottomLayer(editor));
	}

	@Test
	public void allMethodPastesSelectAllOnEveryPage() throws Exception {
		editor = openAtFirstFrame("70\n0:a 40:b\n0:c 65:d\n0:");
		LayerMergeMain.main(new String[]{"key=f8", "method=all", "long-delay=" + LONG_DELAY, "status-file=" + status.getPath()});
		press(KeyEvent.VK_F8);
		awaitStatus(status, "running=true");
		awaitStatus(status, "running=false");
		assertTrue(read(status).contains("killed=false"));
		assertEquals("0:a,c 40:b,c 65:b,d", bottomLayer(editor));

		// Narrow cells, where each click must still land in its own frame
		editor.close();
		// The program reads the cell width from this static field, so it must match the 4 in the
		// document head; 8 is the default restored below.
		TimelineController.frameWidth = 4;
		try{
			editor = openAtFirstFrame("70 4 18\n0:a 40:b\n0:c 65:d\n0:");
			press(KeyEvent.VK_F8);
			awaitStatus(status, "running=true");
			awaitStatus(status, "running=false");
			assertEquals("0:a,c 40:b,c 65:b,d", bottomLayer(editor));
		} finally{
			TimelineController.frameWidth = 8;
		}
	}

	@Test
	public void mouseLeavingTimelineEndsMerge() throws Exception {
		editor = openAtFirstFrame(SAMPLE);
		LayerMergeMain.main(new String[]{"key=f7", "long-delay=" + LONG_DELAY, "status-file=" + status.getPath()});
		press(KeyEvent.VK_F7);
		await("a first paste", () -> !bottomLayer(editor).equals("0:"));
		// Held away from the timeline, since each click of the merge moves the mouse back
		await("the end of the run", () -> {
			hand.mouseMove(400, 600);
			return read(status).startsWith("running=false");
		});
		assertEquals("running=false\nkilled=true\nreason=mouse_out\n", read(status));
	}

	@Test
	public void parametersAreApplied() throws Exception {
		int medDelay = TimelineController.medDelay;
		File regex = new File("target/regex/regex.txt");
		regex.getParentFile().mkdirs();
		File made = new File("target/made/status.txt");
		made.delete();
		made.getParentFile().delete();
		try{
			// A zero med-delay leaves the default in place, and the status file's missing folder
			// is created.
			main("short-delay=15", "med-delay=0", "status-file=" + made.getPath());
			assertEquals(15, TimelineController.shortDelay);
			assertEquals(medDelay, TimelineController.medDelay);
			assertTrue(made.exists());

			String defaultRegex = LayerMergeMain.flashRegex;
			Files.write(regex.toPath(), "Flash[".getBytes());
			main("source=flash", "regex-file=" + regex.getPath());
			assertEquals(defaultRegex, LayerMergeMain.flashRegex);
			Files.write(regex.toPath(), "Flash.*\nignored".getBytes());
			main("source=flash", "regex-file=" + regex.getPath());
			assertEquals("Flash.*", LayerMergeMain.flashRegex);

			main("source=screen", "monitor=1");
			assertEquals(Integer.valueOf(1), LayerMergeMain.screenNum);
			assertNull(LayerMergeMain.flashRegex);

			// With 10-pixel cells the detector still counts 31 frames across: the 30 whole cells
			// plus the partial one.
			main("frame-width=10", "layer-height=20", "long-delay=" + LONG_DELAY);
			editor = openAtFirstFrame("40 10 20\n0:a\n0:");
			TimelineController tc = new FlashAreaDetector(new ScreenFlashDetector(null)).getController();
			assertEquals(31, tc.getFramesWide());
			assertEquals(2, tc.getLayerTall());
			assertEquals(40, tc.getTotalFrames());
		} finally{
			TimelineController.shortDelay = 10;
			TimelineController.frameWidth = 8;
			TimelineController.layerHeight = 18;
			LayerMergeMain.screenNum = null;
		}
	}

	/** Starts the program with a key that no test presses. */
	private static void main(String... args){
		String[] all = new String[args.length + 1];
		System.arraycopy(args, 0, all, 1, args.length);
		all[0] = "key=f12";
		LayerMergeMain.main(all);
	}
}
