/*
 * Callback invoked by both ResumeTask classes through seekListener when no standby player exists.
 */
package unnamed;

public interface QueueChangedListener {
    public void onStandbyPlayerMissing();
}
