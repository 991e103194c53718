/*
 * Starts the merge tool. It registers a global native keyboard hook, sets defaults (Insert key,
 * SafeMerger, a screen-based detector), optionally overrides them from command-line arguments
 * parsed into a QuickMap, and then creates a MergerBot that listens for the key. Argument parsing
 * writes shared static state: TimelineController delays and frame metrics, plus the flashRegex and
 * screenNum pair that create() reads later. Any exception in main is printed, not rethrown.
 */
package flash.main;

import flash.timeline.TimelineController;
import flash.timeline.detector.FlashAreaDetector;
import flash.timeline.detector.FlashDetector;
import flash.timeline.detector.RegexFlashDetector;
import flash.timeline.detector.ScreenFlashDetector;
import flash.timeline.merging.AllMerger;
import flash.timeline.merging.Merger;
import flash.timeline.merging.SafeMerger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.jnativehook.GlobalScreen;
import org.jnativehook.NativeHookException;
import org.jnativehook.keyboard.NativeKeyEvent;

import util.QuickMap;

public class LayerMergeMain {
	
	/**
	 * Matches Adobe or Macromedia Flash or Animate titles, while the negative lookahead rejects
	 * those where Player or Develop follows the product name; e.g. "Adobe Flash Professional"
	 * fits, "Adobe Flash Player 11" does not, because the lookahead sees " Player" right after
	 * "Flash". Set to null by source=screen, which makes create() skip title search.
	 */
	public static String flashRegex = 	".*?" + 				//	anything
										"(Adobe|Macromedia)" + 	//	company
										"\\s*?" + 				//	whitespace
										"(Flash|Animate)" + 		//	"Flash" or "Animate"
										"(?!" +					//  NOT
										"\\s*" +				//	whitespace
										"(Player|Develop).*" +	//		"Player" or "Develop"
										")" +					//	END NOT
										".*"; 					//	anything
	
	/**
	 * Monitor index handed to ScreenFlashDetector; it stays null unless a monitor argument is
	 * given with source=screen.
	 */
	public static Integer screenNum = null;
	
	/**
	 * Relative path, so it resolves against the working directory; it is only read when
	 * source=flash.
	 */
	private static String regexFile = "regex.txt";
	
	private static int keycode;
	private static Merger merger;
	private static String statusFile;
	private static FlashDetector finder;
	
	/**
	 * Defaults are assigned before parsing so that each getter finding its key missing falls back
	 * to them; e.g. getKeyCode starts from keycode and getSource returns finder.
	 */
	public static void main(String[] args) {
		
		statusFile = null;
		keycode = NativeKeyEvent.VC_INSERT;
		merger = new SafeMerger();
		finder = new FlashAreaDetector(new ScreenFlashDetector(screenNum));

		try{
			System.out.println("we've only just begun");
			// The hook is registered before MergerBot adds itself as a native key listener in its
			// constructor.
			setupNative();
			
			if(args.length > 0){
				System.out.println("parsing params!");
				QuickMap q = new QuickMap(args);
				parseProperties(q);
			}

			System.out.println("creating bot");
			// The bot is not started here; it forks its own thread when the trigger key is
			// released, so main just wires it up and returns.
			MergerBot bot = new MergerBot(merger, finder);
			bot.setKeycode(keycode);
			bot.setStatusFile(statusFile);
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Each step reads only its own keys; an absent or unrecognised key gives the same behaviour as
	 * the defaults set in main.
	 */
	private static void parseProperties(QuickMap q){
		//	Trigger key
		keycode = getKeyCode(q);
		//	Merge method
		merger = getMethod(q);
		//	Delay lengths
		getDelays(q);
		//	Status file location
		statusFile = getStatusFile(q);
		//	Detection source
		finder = getSource(q);
		//	Frame metrics
		getFrameMetrics(q);
	}
	
	private static void setupNative() throws NativeHookException{
		// Raises the jnativehook package logger to WARNING so the hook's lower-level messages are
		// not printed.
		Logger logger = Logger.getLogger(GlobalScreen.class.getPackage().getName());
		logger.setLevel(Level.WARNING);			
		GlobalScreen.registerNativeHook();
	}
	
	/**
	 * Maps a key name to a NativeKeyEvent VC_ constant by reflection; e.g. key=f9 becomes the
	 * field VC_F9. An unknown name throws NoSuchFieldException, which is caught so the previous
	 * code is kept.
	 */
	private static int getKeyCode(QuickMap q){
		int code = keycode;
		
		String key = q.getString("key");
		if(key != null){
			try {
				key = key.toUpperCase();
				Field fkey = NativeKeyEvent.class.getDeclaredField("VC_"+key);
				code = (Integer)fkey.get(null);
				System.out.println("Key successfully set to: "+key);
			} catch (Exception e) {
				System.out.println("Unable to set key: "+key);
			}
		}
		
		return code;
	}
	
	/**
	 * Only "all" selects AllMerger; "layer", unknown values and a missing key all yield
	 * SafeMerger.
	 */
	private static Merger getMethod(QuickMap q){
		boolean useAll = false;
		String method = q.getString("method");
		if(method != null){
			if(method.equalsIgnoreCase("all")){
				useAll = true;
				System.out.println("Will use selectAll method.");
			} else if(method.equalsIgnoreCase("layer")){
				System.out.println("Will use layer method.");
			} else{
				System.out.println("Unknown method: "+method);
			}
		} 
		
		Merger merger;
		if(useAll){
			merger = new AllMerger();
		} else{
			merger = new SafeMerger();
		}
		
		return merger;
	}
	
	/**
	 * Only positive values override TimelineController's static delays; zero, negative or missing
	 * keys keep the existing values.
	 */
	private static void getDelays(QuickMap q){
		Integer shortDelay = q.getInt("short-delay");
		Integer medDelay = q.getInt("med-delay");
		Integer longDelay = q.getInt("long-delay");
		
		if(shortDelay != null && shortDelay > 0){
			TimelineController.shortDelay = shortDelay;
			System.out.println("Set short delay to "+shortDelay);
		}
		if(medDelay != null && medDelay > 0){
			TimelineController.medDelay = medDelay;
			System.out.println("Set med delay to "+medDelay);
		}
		if(longDelay != null && longDelay > 0){
			TimelineController.longDelay = longDelay;
			System.out.println("Set long delay to "+longDelay);
		}
	}
	
	/**
	 * Creates the file and any missing parent directories up front. It returns null on a missing
	 * key or an IOException, and MergerBot then writes no status.
	 */
	private static String getStatusFile(QuickMap q){
		String status = q.getString("status-file");
		String statusFile = null;
		if(status != null){
			try{
				File file = new File(status);
				File parent = file.getParentFile();
				System.out.println("Trying to use status file: "+file.getAbsolutePath());
				if(! file.exists()){
					// A bare file name has no parent, so directory creation is skipped.
					if(parent != null){
						parent.mkdirs();
					}
					file.createNewFile();
				}
				statusFile = status;
				System.out.println("Will try to write status to: "+status);
			} catch(IOException e){
				System.out.println("Error creating file: "+status);
				e.printStackTrace();
			}
			
		}
		return statusFile;
	}
	
	/**
	 * "flash" loads the regex file into flashRegex and builds a title-based detector. "screen"
	 * clears flashRegex so create() also skips titles, and reads the monitor. Any other value, or
	 * no source key, keeps the current finder, so monitor is ignored unless source=screen.
	 */
	private static FlashDetector getSource(QuickMap q){
		String source = q.getString("source");
		if(source != null){
			if(source.equalsIgnoreCase("flash")){
				System.out.println("Will try to find a Flash title first!");
				getRegex(q);
				setRegex();
				return new FlashAreaDetector(new RegexFlashDetector(flashRegex));
			} else if(source.equalsIgnoreCase("screen")){
				System.out.println("Will skip Flash and go straight for a screenshot!");
				flashRegex = null;
				getMonitor(q);
				return new FlashAreaDetector(new ScreenFlashDetector(screenNum));
			} else{
				System.out.println("Unknown source: "+source);
			}
		}
		return finder;
	}
	
	private static void getMonitor(QuickMap q){ 
		Integer screen = q.getInt("monitor");
		if(screen != null){
			System.out.println("Will try to use monitor "+screen);
			screenNum = screen;
		}
	}
	
	private static void getRegex(QuickMap q){
		String regex = q.getString("regex-file");
		if(regex != null){
			regexFile = regex;
			System.out.println("Will try to load regex from: "+regex);
		}
	}
	
	/**
	 * Applies the same positive-only rule as getDelays to TimelineController's frame width and
	 * layer height.
	 */
	private static void getFrameMetrics(QuickMap q){
		Integer frameWidth = q.getInt("frame-width");
		Integer layerHeight = q.getInt("layer-height");
		
		if(frameWidth != null && frameWidth > 0){
			TimelineController.frameWidth = frameWidth;
			System.out.println("Set frame width to "+frameWidth);
		}
		if(layerHeight != null && layerHeight > 0){
			TimelineController.layerHeight = layerHeight;
			System.out.println("Set layer height to "+layerHeight);
		}
	}
	
	/**
	 * Only the first line of regexFile is used, and it must compile before it replaces flashRegex.
	 * A read failure or an invalid pattern keeps the built-in one; an empty file yields a null
	 * line, whose NullPointerException lands in the second catch.
	 */
	private static void setRegex(){
		String regex = null;
		try{
			regex = readRegexFile();
			
			Pattern.compile(regex);
			flashRegex = regex;
			System.out.println("Set regex to: "+regex);
			return;
		} catch(IOException e){
			System.out.println("Could not read regex file.");
		} catch(Exception e){
			System.out.println("Invalid regex: "+regex);
		}
		System.out.println("Using default regex.");
	}
	
	/**
	 * Returns the first line without its terminator, or null for an empty file, decoded with the
	 * platform default charset.
	 */
	private static String readRegexFile() throws IOException{
		FileInputStream fis = new FileInputStream(regexFile);
		InputStreamReader isr = new InputStreamReader(fis);
		BufferedReader br = new BufferedReader(isr);
		String regex = br.readLine();
		br.close();
		return regex;
	}
	
	/**
	 * Falls back to the screenNum monitor when the regex detector cannot be built.
	 */
	public static TimelineController create() throws Exception{
		// flashRegex is null only after source=screen, so by default this tries the title search
		// first. Any exception thrown by getController reaches the caller.
		FlashDetector fd;
		if(flashRegex != null){
			try{
				fd = new FlashAreaDetector(new RegexFlashDetector(flashRegex));
			}catch (Exception e){
				System.out.println(e.getMessage());
				fd = new FlashAreaDetector(new ScreenFlashDetector(screenNum));
			}
		} else{
			System.out.println("Skipping Flash...");
			fd = new FlashAreaDetector(new ScreenFlashDetector(screenNum));
		}
		
		return fd.getController();
	}
	
	
	

}
