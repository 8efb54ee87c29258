// Stand-in for the framework's request context: who is calling (HeaderContext reads it from the request headers).
package com.dtyunxi.yundt.module.context.api;

public interface IContext {

    Long userId();

    String userName();

    Long tenantId();

    Long instanceId();
}
