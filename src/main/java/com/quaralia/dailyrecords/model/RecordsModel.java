package com.quaralia.dailyrecords.model;

/**
 * One request queued for the records writer thread: write a log, flush the stats to disk, or
 * upload the logs left from earlier.
 */
public class RecordsModel {

    public enum Action {
        WRITE, UPLOAD, FLUSH
    }

    public Action action;
    public WriteAction writeAction;
    public UploadAction uploadAction;

    /**
     * A write needs a valid write action and an upload its upload action; a flush needs nothing.
     */
    public boolean isValid() {
        if (action == null) {
            return false;
        }
        switch (action) {
            case WRITE:
                return writeAction != null && writeAction.isValid();
            case UPLOAD:
                return uploadAction != null;
            default:
                return true;
        }
    }
}
