/*
 * Event object carrying a message body plus either sender and recipient ids and types, or a single
 * params string. Each constructor fills only its own set of fields and leaves the rest at default
 * values.
 */
package net.velrotia.xmall.otto.event;

public class ReceiveMessageEvent {
    public int fromUserId;
    public String fromUserType;
    public int toUserId;
    public String toUserType;
    public String body;


    public String params;



    public ReceiveMessageEvent(int fromUserId, String fromUserType, int toUserId, String toUserType, String body) {
        this.fromUserId = fromUserId;
        this.fromUserType = fromUserType;
        this.toUserId = toUserId;
        this.toUserType = toUserType;
        this.body = body;
    }

    public ReceiveMessageEvent(String params, String body) {
        this.params = params;
        this.body = body;
    }

    public ReceiveMessageEvent() {
    }
}
