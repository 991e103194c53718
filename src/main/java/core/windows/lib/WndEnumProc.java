/*
 * Stdcall callback that EnumWindows calls once per top-level window; returning true continues
 * enumeration.
 */
package core.windows.lib;

import com.sun.jna.win32.StdCallLibrary;

public interface WndEnumProc extends StdCallLibrary.StdCallCallback {
	boolean callback(int hWnd, int lParam);
}
