package core.windows;

import com.sun.jna.Native;

import core.windows.lib.RECT;
import core.windows.lib.User32;
import core.windows.lib.WndEnumProc;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Caches top-level windows between refreshes. Instances are reused across calls to updateLists, so
 * a held NativeWindow picks up each refresh's title and rect.
 */
public class NativeWindow implements Comparable<NativeWindow>{

	//	Top-level windows, in z-order and by handle
	private static List<Integer> orderOfHWnd = new ArrayList<Integer>();
	/**
	 * Rebuilt from scratch by each refresh, so a window missing from the latest enumeration drops
	 * out and isDestroyed reports true.
	 */
	private static HashMap<Integer, NativeWindow> windowsByHWnd = new HashMap<Integer, NativeWindow>();

	/**
	 * When true, windows that IsWindowVisible reports as hidden are neither enumerated nor kept,
	 * so they also count as destroyed.
	 */
	private static boolean visibleWindowsOnly = true;

	//	The actual native handle
	private int hWnd;
	//	My index relative to others so that I can be sorted
	private int index;
	//	This handle's coordinates
	private RECT rect;
	//	This handle's title text
	private String title;
	//	For displaying a formatted string
	private static int maxTitleLength;

	public NativeWindow(int id){
		hWnd = id;
	}

	public void setRegion(RECT rect){
		this.rect = rect;
	}

	public void setTitle(String title){
		this.title = title;
		if(title.length() > maxTitleLength){
			maxTitleLength = title.length();
		}
	}

	public void setIndex(int index){
		this.index = index;
	}

	public int getTop(){
		return rect.top;
	}

	public int getBottom(){
		return rect.bottom;
	}

	public int getLeft(){
		return rect.left;
	}

	public int getRight(){
		return rect.right;
	}

	public int getWidth(){
		return rect.getWidth();
	}

	public int getHeight(){
		return rect.getHeight();
	}

	public String getTitle(){
		return title;
	}

	public boolean isMinimized(){
		return rect.isMinimized();
	}

	public boolean isVisible(){
		return isVisible(hWnd);
	}

	public Rectangle getRectangle(){
		return rect.getRectangle();
	}

	public void setSize(int width, int height){
		moveWindow(hWnd, getLeft(), getTop(), width, height);
	}

	public void setPosition(int x, int y){
		moveWindow(hWnd, x, y, getWidth(), getHeight());
	}

	/**
	 * Offsets from the cached rect, which a move does not refresh. Two calls of move(10, 0) before
	 * updateLists shift the window 10 pixels, not 20.
	 */
	public void move(int dx, int dy){
		setPosition(getLeft()+dx, getTop()+dy);
	}

	@Override
	public int compareTo(NativeWindow o) {
		// Index is the z-order position, with 0 the topmost. Indexes are non-negative list
		// positions, so the subtraction cannot overflow.
		return index - o.index;
	}

	//	Convenience method for checking if a NativeWindow instance has been orphaned (destroyed)
	public boolean isDestroyed(){
		return !contains(hWnd);
	}

	@Override
	public String toString() {
		String visString = (isVisible() ? "visible " : "");
		String minString = (isMinimized() ? "minimized" : "");
		String desString = (isDestroyed() ? "destroed" : "");
		// The title column is as wide as the longest title from the last enumeration: with a
		// 12-character longest title the format is "%12s".
		return String.format("[%9d] [%"+maxTitleLength+"s] [%6d,%6d] [%4dx%4d] %s %s %s", hWnd, title, getLeft(), getTop(), getWidth(), getHeight(), visString, minString, desString);
	}

	// *******************************************************************

	public static void updateLists(){
		// Order matters: updateOrder only indexes windows already in the map, so the map is
		// refreshed first and a window first seen now gets its index in this call.
		updateWindows();
		updateOrder();
	}

	private static void updateOrder(){
		//	refresh the z-order and update the index of each known window
		synchronized(orderOfHWnd){
			orderOfHWnd =  getOrderList();
			for(int i=0; i<orderOfHWnd.size(); i++){
				int hWnd = orderOfHWnd.get(i);
				NativeWindow natWin = windowsByHWnd.get(hWnd);
				if(natWin != null){
					natWin.setIndex(i);
				}
			}
		}
	}

	private static List<Integer> getOrderList(){
		List<Integer> temp = new ArrayList<Integer>();
		// Walks from the topmost child of the desktop (handle 0) down the z-order until GetWindow
		// returns 0.
		for(int top = User32.instance.GetTopWindow(0); top != 0; top = User32.instance.GetWindow(top, User32.GW_HWNDNEXT)){
			temp.add(top);
		}
		return temp;
	}

	private static void updateWindows(){
		List<NativeWindow> winList = getWinList();
		updateWindows(winList);
	}

	private static List<NativeWindow> getWinList(){
		final List<NativeWindow> tempList = new ArrayList<NativeWindow>();
		// setTitle only ever grows the width, so it has to restart at zero for each enumeration.
		maxTitleLength = 0;	//	This is increased in setTitle(), must be reset here to keep formatting tidy
		User32 u32 = User32.instance;
		u32.EnumWindows(new WndEnumProc(){
			@Override
			public boolean callback(int hWnd, int lParam) {
				//	Create a NativeWindow if I need one, and give me the instance
				if((visibleWindowsOnly && isVisible(hWnd)) || !visibleWindowsOnly){
					NativeWindow natWin = getOrCreateWindow(hWnd);
					updateWin(natWin);
					tempList.add(natWin);
				}
				// Returning true keeps EnumWindows going. False would stop it after this window.
				return true;
			}
		}, 0);

		return tempList;
	}

	/**
	 * Hands back the existing instance, so references held by callers are the ones refreshed.
	 */
	private static NativeWindow getOrCreateWindow(int hWnd){
		if(! windowsByHWnd.containsKey(hWnd)){
			//	must create!
			NativeWindow natWin = new NativeWindow(hWnd);
			windowsByHWnd.put(hWnd, natWin);
		}
		return windowsByHWnd.get(hWnd);
	}

	private static void updateWin(NativeWindow natWin){
		//	I want my title and position!
		RECT r = getRegion(natWin.hWnd);
		String title = getTitle(natWin.hWnd);
		natWin.setTitle(title);
		natWin.setRegion(r);
	}

	private static void updateWindows(List<NativeWindow> winList){
		synchronized(windowsByHWnd){
			// Clear before refilling, so get returns null for windows that have gone.
			windowsByHWnd.clear();
			//	keep only the windows found in the latest enumeration
			for(NativeWindow nw : winList){
				windowsByHWnd.put(nw.hWnd, nw);
			}
		}

	}
	
	private static void moveWindow(int hWnd, int x, int y, int w, int h){
		User32.instance.MoveWindow(hWnd, x, y, w, h, true);
	}

	public static String getTitle(int hWnd){
		// GetWindowTextA writes at most 1023 ANSI characters plus a NUL terminator. Longer titles
		// come back truncated.
		byte[] buffer = new byte[1024];
		User32.instance.GetWindowTextA(hWnd, buffer, buffer.length);
		return Native.toString(buffer);
	}

	public static RECT getRegion(int hWnd){
		RECT r = new RECT();
		User32.instance.GetWindowRect(hWnd, r);
		return r;
	}

	public static boolean isVisible(int hWnd){
		return User32.instance.IsWindowVisible(hWnd);
	}

	public static boolean contains(int hWnd){
		synchronized(windowsByHWnd){
			return windowsByHWnd.containsKey(hWnd);
		}
	}

	public static NativeWindow get(int hWnd){
		return windowsByHWnd.get(hWnd);
	}

	/**
	 * Results come back topmost first. The regex must match the whole title, and a malformed
	 * pattern throws PatternSyntaxException.
	 */
	public static List<NativeWindow> searchForTitlesMatching(String regex){
		List<NativeWindow> matches = new ArrayList<NativeWindow>();
		synchronized(orderOfHWnd){
			synchronized(windowsByHWnd){
				for(int i=0; i<orderOfHWnd.size(); i++){
					int hWnd = orderOfHWnd.get(i);
					NativeWindow natWin = get(hWnd);
					if(natWin != null && natWin.getTitle().matches(regex)){
						matches.add(natWin);
					}
				}
			}
		}
		return matches;
	}

	public static void dump(){
		synchronized(orderOfHWnd){
			synchronized(windowsByHWnd){
				for(int i=0; i<orderOfHWnd.size(); i++){
					int hWnd = orderOfHWnd.get(i);
					NativeWindow natWin = get(hWnd);
					if(natWin != null){
						System.out.println(natWin);
					}
				}
			}
		}

	}


}
