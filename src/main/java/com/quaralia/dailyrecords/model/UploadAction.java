package com.quaralia.dailyrecords.model;

/**
 * An upload request; it carries no parameters.
 */
public class UploadAction {
}
