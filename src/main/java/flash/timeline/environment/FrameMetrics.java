/*
 * Holds timeline drawing measurements (frame width, layer height, scrubber offset and a key-mark
 * X/Y position) and exposes them only through getters.
 */
package flash.timeline.environment;

public class FrameMetrics {
    // Metrics
    private int frameWidth;
    private int layerHeight;
    private int scrubberOffset;

    private int keyMarkX;
    private int keyMarkY;

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getLayerHeight() {
        return layerHeight;
    }

    public int getKeyMarkX(){
        return keyMarkX;
    }

    public int getKeyMarkY(){
        return keyMarkY;
    }

    public int getScrubberOffset() {
        return scrubberOffset;
    }

}
