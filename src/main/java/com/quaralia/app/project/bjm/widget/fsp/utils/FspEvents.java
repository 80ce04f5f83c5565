package com.quaralia.app.project.bjm.widget.fsp.utils;

/**
 * EventBus events of the meeting screens that have no shared bean.
 */
public class FspEvents {

    /**
     * Another participant invited this user to a meeting.
     */
    public static class InviteIncome {
    }
}
