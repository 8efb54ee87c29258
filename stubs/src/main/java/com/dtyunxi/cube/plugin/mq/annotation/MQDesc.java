// Stand-in for the MQ plugin's subscription annotation: the topic, tag and message type a processor listens to.
package com.dtyunxi.cube.plugin.mq.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MQDesc {

    String topic() default "";

    String tag() default "";

    String msgType() default "";
}
