/*
 * Binds the Windows user32 library through JNA, exposing enumeration, visibility, bounds, title,
 * z-order and move calls, with window handles passed as plain ints.
 */
package core.windows.lib;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

public interface User32 extends StdCallLibrary{
	public static final User32 instance = Native.loadLibrary("user32", User32.class);
	
	/**
	 * Command for GetWindow that steps to the next window in z-order.
	 */
	public static final int GW_HWNDNEXT = 2;

	boolean EnumWindows(WndEnumProc wndenumproc, int lParam);

	boolean IsWindowVisible(int hWnd);

	int GetWindowRect(int hWnd, RECT r);

	void GetWindowTextA(int hWnd, byte[] buffer, int buflen);

	int GetTopWindow(int hWnd);

	int GetWindow(int hWnd, int uCmd);

	int FindWindowEx(String lclass, String title);

	boolean MoveWindow(int hWnd, int x, int y, int w, int h, boolean repaint);

}
