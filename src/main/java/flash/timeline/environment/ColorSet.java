/*
 * Keeps one Color per ColorType in an array indexed by the constant's ordinal, so lookups are
 * plain array reads; slots stay null until set.
 */
package flash.timeline.environment;

import java.awt.Color;

public class ColorSet {
    private Color[] colors;

    public ColorSet(){
        colors = new Color[ColorType.values().length];
    }

    public void setColor(ColorType type, Color color){
        colors[type.ordinal()] = color;
    }

    public Color getColor(ColorType type){
        return colors[type.ordinal()];
    }

    public int getRGB(ColorType type){
        // Throws NullPointerException when no color was set for this type.
        return colors[type.ordinal()].getRGB();
    }
}
