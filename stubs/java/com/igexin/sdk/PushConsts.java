// Stand-in for the Getui push SDK's PushConsts: the names a push receiver reads from the SDK's
// message broadcast.
package com.igexin.sdk;

public class PushConsts {
    /** Int extra: the command; GET_MSG_DATA for a payload message. */
    public static final String CMD_ACTION = "action";
    public static final int GET_MSG_DATA = 10001;

    /** String extras: the message's task and message ids. */
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";

    /** byte[] extra: the message's payload. */
    public static final String EXTRA_PAYLOAD = "payload";
}
