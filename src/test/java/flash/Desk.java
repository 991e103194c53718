package flash;

import flasheditor.FlashEditor;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Assume;

/**
 * Test helper: the editor stand-in opened on a document, a Robot as the user's hand, and waits.
 */
public class Desk {
	public static final Robot hand = robot();
	/**
	 * A long delay the screen can follow when the stand-in runs in the test JVM, where its events
	 * may wait out AWT's poll timeout before they are handled.
	 */
	public static final int LONG_DELAY = 250;

	private static Robot robot(){
		try{
			return new Robot();
		} catch(AWTException e){
			throw new IllegalStateException(e);
		}
	}

	/** Opens the stand-in and puts the mouse over the first frame of its top layer. */
	public static FlashEditor openAtFirstFrame(String document) throws Exception {
		FlashEditor editor = FlashEditor.open(document);
		moveToFirstFrame(editor);
		return editor;
	}

	public static void moveToFirstFrame(FlashEditor editor) throws Exception {
		Point first = editor.firstFrame();
		hand.mouseMove(first.x, first.y);
		hand.delay(100);
	}

	public static void press(int key){
		hand.keyPress(key);
		hand.delay(20);
		hand.keyRelease(key);
	}

	public static String bottomLayer(FlashEditor editor){
		String[] lines = editor.document().split("\n");
		return lines[lines.length-1];
	}

	/** The file's text, empty where it can't be read. */
	public static String read(File file){
		try{
			return new String(Files.readAllBytes(file.toPath()));
		} catch(IOException e){
			return "";
		}
	}

	/** Waits up to a minute for the condition. */
	public static void await(String what, BooleanSupplier condition) throws Exception {
		for(long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(5)){
			if(System.currentTimeMillis() > end){
				throw new AssertionError("timed out waiting for " + what);
			}
		}
	}

	public static void awaitStatus(File status, String line) throws Exception {
		await(line, () -> read(status).contains(line + "\n"));
	}

	/** JNativeHook 2.1.0 ships native libraries for x86 and x86-64 only. */
	public static void assumeNativeHook(){
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("JNativeHook 2.1.0 has no native library for " + arch,
				arch.equals("amd64") || arch.equals("x86_64"));
	}
}
