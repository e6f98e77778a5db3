package eu.quamera.baxi.threadIO.message;

/**
 * The message queues that connect the BAXI threads: the DFS-13 controller, the DFS-13 link layer
 * (low level), the BaxiCtrl command replies, the BaxiCtrl event receiver and the host.
 */
public enum QueueType {
    DFS_13_CONTROLLER,
    DFS_13_LOW_LEVEL,
    BAXI_CTRL,
    BAXI_CTRL_MSG_REC,
    HOST
}
