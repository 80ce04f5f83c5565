package sdk.base.ui.media.record;

/**
 * Told when a voice recording has been finished: the file and its length in seconds.
 */
public interface RecordCallback {
    void finish(String path, int recordSecond);
}
