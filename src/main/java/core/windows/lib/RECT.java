package core.windows.lib;

import com.sun.jna.Structure;

import java.awt.Rectangle;

/**
 * The Win32 RECT that GetWindowRect fills, in screen coordinates.
 */
@Structure.FieldOrder({"left", "top", "right", "bottom"})
public class RECT extends Structure {
	public int left, top, right, bottom;

	public int getWidth(){
		return right - left;
	}

	public int getHeight(){
		return bottom - top;
	}

	public Rectangle getRectangle(){
		return new Rectangle(left, top, getWidth(), getHeight());
	}

	//	Windows parks a minimised top-level window at -32000,-32000
	public boolean isMinimized(){
		return left == -32000 && top == -32000;
	}
}
