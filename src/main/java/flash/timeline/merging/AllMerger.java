package flash.timeline.merging;

import flash.timeline.TimelineController;

/**
 * This class provides the feature-base for merging by using actions
 */
public class AllMerger implements Merger {
    protected TimelineController tc;
    protected int pasteLayer;

    /**
     * Reset at the start of each merge, so a kill ends only the run it was given in.
     */
    private boolean killed;
    private String reason;

    @Override
    public void setTimelineController(TimelineController tc) {
        this.tc = tc;
    }

    public void merge(){
        killed = false;
        reason = null;
        // Go all way upto the last keyframe
        tc.toEnd();
        setupData();
        // keep going to prev keyframe until killed, the mouse leaves the area or we've reached the beginning
        while (!killed && tc.mouseInArea()) {
            boolean more = tc.toPrevKeyFrame();
            System.out.printf("keyframe on layer %d at local index %d\n", tc.getCurrentLayer(), tc.getCurrentFrame());
            if (!tc.isKeyFrame(pasteLayer, tc.getCurrentFrame())) {
                // select the keyframe on pasteLayer, insert a keyframe, copy/paste contents from other layers
                tc.select(pasteLayer, tc.getCurrentFrame());
                tc.newKeyFrame();
                doCopy();
            }
            // Tested after the paste, so the frame reached by the last move is still merged.
            if (!more)
                break;
        }
        // Also runs after a hotkey kill, so mouse_out then replaces that reason.
        if(!tc.mouseInArea()){
            killed = true;
            reason = "mouse_out";
        }
    }

    protected void setupData(){
        // Last layer index receives pastes, e.g. 4 layers gives pasteLayer 3.
        pasteLayer = tc.getLayerTall() - 1;

    }

    protected void doCopy(){
        tc.selectAll();
        tc.copy();
        tc.select(pasteLayer, tc.getCurrentFrame());
        tc.paste();
    }

    public void kill(){
        reason = "killed_by_hotkey";
        killed = true;
    }

    public boolean wasKilled() {
        return killed;
    }

    public String whyKilled() {
        return reason;
    }

}
