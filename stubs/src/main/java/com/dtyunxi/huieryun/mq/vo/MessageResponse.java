// Stand-in for the message broker client's answer to a processed message.
package com.dtyunxi.huieryun.mq.vo;

public class MessageResponse {

    public static final MessageResponse SUCCESS = new MessageResponse();
}
