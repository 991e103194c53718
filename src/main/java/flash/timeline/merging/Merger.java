package flash.timeline.merging;

import flash.timeline.TimelineController;

/**
 * Interface for implementing a merger on a timeline
 */
public interface Merger {
    /**
     * Must be called before merge, which drives the timeline through this controller.
     */
    public void setTimelineController(TimelineController tc);
    public void merge();
    public void kill();
    public boolean wasKilled();
    public String whyKilled();
}
