// Stand-in for the message broker client's processor type (the broker is a host, not rebuilt): it calls process(message).
package com.dtyunxi.huieryun.mq.api;

import com.dtyunxi.huieryun.mq.vo.MessageResponse;

public interface IMessageProcessor<T> {

    MessageResponse process(T message);
}
