/*
 * Immutable pair of the task id and message id that came with one push message. Either may be null
 * when the broadcast's extras lacked it.
 */
package com.abc.abc;

/**
 * The ids of one push message, used for the feedback to the push service.
 */
public class PushModel {
    private final String taskid;
    private final String messageid;

    public PushModel(String taskid, String messageid) {
        this.taskid = taskid;
        this.messageid = messageid;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getMessageid() {
        return messageid;
    }
}
