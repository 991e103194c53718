/*
 * Runs one merge per trigger key. Releasing the configured key starts a background thread that
 * asks the detector for a timeline controller and hands it to the merger; releasing it again while
 * a run is active asks the merger to stop. After each state change it rewrites the optional status
 * file with running, killed and reason lines.
 */
package flash.main;

import flash.timeline.TimelineController;
import flash.timeline.detector.FlashDetector;
import flash.timeline.merging.Merger;

import java.io.IOException;
import java.io.PrintWriter;

import org.jnativehook.GlobalScreen;
import org.jnativehook.keyboard.NativeKeyEvent;
import org.jnativehook.keyboard.NativeKeyListener;

public class MergerBot implements Runnable, NativeKeyListener {
	
	private Merger merger;
	private FlashDetector finder;
	private int keycode;
	private String statusFile;
	
	/**
	 * Volatile because the key-event listener reads it while the worker thread clears it.
	 */
	private volatile boolean running;
	private boolean wasKilled;
	private String reasonKilled;
	
	/**
	 * The log() call here writes nothing, because statusFile stays null until setStatusFile is
	 * called.
	 */
	public MergerBot(Merger merger, FlashDetector finder){
		GlobalScreen.addNativeKeyListener(this);
		
		this.merger = merger;
		this.finder = finder;
		log();
	}

	public void setStatusFile(String statusFile){
		this.statusFile = statusFile;
	}
	
	public void setKeycode(int keycode){
		this.keycode = keycode;
	}

	private void forkThread(){
		new Thread(this).start();
	}
	
	@Override
	public void run() {
		running = true;
		wasKilled = false;
		reasonKilled = null;
		log();
		
		try{
			System.out.println("JUST GO FOR IT!");
			// Detection happens per run, so each key press locates the timeline afresh.
			TimelineController timeline = finder.getController();
			merger.setTimelineController(timeline);
			merger.merge();
			wasKilled = merger.wasKilled();
			reasonKilled = merger.whyKilled();
		} catch(Exception e){
			wasKilled = true;
			reasonKilled = "exception";
			e.printStackTrace();
		}
		running = false;
		
		log();
	}

	private void log(){
		try{
			doLog();
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * PrintWriter truncates the file, so it holds only the latest state; reason prints as null
	 * when unset.
	 */
	private void doLog() throws IOException{
		if(statusFile == null){
			return;
		}
		PrintWriter pw = new PrintWriter(statusFile);
		pw.write("running="+running+"\n");
		pw.write("killed="+wasKilled+"\n");
		pw.write("reason="+reasonKilled+"\n");
		pw.close();
	}

	/**
	 * This only signals the merger. The worker ends once merge() returns, and run() then records
	 * killed and reason.
	 */
	private void killThread(){
		System.out.println("KILLIN' IT!");
		merger.kill();
	}

	@Override
	public void nativeKeyPressed(NativeKeyEvent event) {}

	@Override
	public void nativeKeyReleased(NativeKeyEvent event) {
		if(event.getKeyCode() == keycode){
			if(!running){
				// Set here too, so a second release before the thread sets it starts no second run.
				running = true;
				forkThread();
			} else{
				killThread();
			}
		}
	}

	@Override
	public void nativeKeyTyped(NativeKeyEvent event) {}
}
