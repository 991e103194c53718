package flash.timeline.environment;

/**
 * Colors used in timeline-land
 */
public enum ColorType {
    /**
     * ColorSet sizes and indexes its array from these ordinals, one slot per constant.
     */
    TIMELINE_BACKGROUND,
    TIMELINE_FOLDER,
    TIMELINE_BORDER,
    LAYER_BORDER,
    SCRUBBER_LINE,
    SCRUBBER_FILL,
    KEYFRAME_FULL, // Keyframe which doesn't contain a pan kf
    SELECTED_FULL, // selected - full keyframe
    SELECTED_EMPTY, // selected - empty keyframe
    SELECTED_BLACK, // selected - full keyframe (pan)
    SELECTED_BACK, // selected - non-keyframe

}
