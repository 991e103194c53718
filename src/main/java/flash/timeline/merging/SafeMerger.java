/*
 * Replaces AllMerger's select-all copy with a per-layer copy: each layer below the paste layer,
 * from highest down to 0, is pasted into the paste layer's current frame.
 */
package flash.timeline.merging;

public class SafeMerger extends AllMerger {

    protected int bottomLayer;

    protected void setupData(){
        super.setupData();
        // With four layers pasteLayer is 3, so copying starts at layer 2.
        bottomLayer = pasteLayer - 1;
    }

    @Override
    protected void doCopy() {
        // Copy/paste frames but do not paste over the original frame
        for (int layer = bottomLayer; layer >= 0; layer--) {
            tc.select(layer, tc.getCurrentFrame());
            tc.copy();
            tc.select(pasteLayer, tc.getCurrentFrame());
            tc.paste();
        }
    }
}
