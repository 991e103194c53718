/*
 * Names the fixed pixel colours of the editor's timeline, such as the red scrubber line and border
 * grey, and caches each one's packed value so captured pixels compare with ==.
 */
package flash.timeline;

import java.awt.Color;

public enum Colors {
	TIMELINE_BACK (new Color(229,229,229)),
	TIMELINE_FOLDER (new Color(235,235,235)),
	TIMELINE_BORDER (new Color(166,166,166)),
	LAYER_BORDER (new Color(214,214,214)),
	SCRUBBER_LINE (new Color(204,0,0)),
	SCRUBBER_FILL (new Color(255,153,153)),
	KEYFRAME_FULL (new Color(204,204,204)),
	SELECTED_FULL (new Color(88,104,146)),
	SELECTED_EMPTY (new Color(108,124,166)),
	SELECTED_BLACK (new Color(6,22,64)),
	SELECTED_BACK (new Color(10,36,106));
	
	public Color color;
	/**
	 * Packed ARGB with alpha 255, the same form BufferedImage.getRGB returns.
	 */
	public int rgb;
	Colors(Color color) {
		this.color = color;
		this.rgb = color.getRGB();
	}
}
