// Stand-in for the framework's request context: reads the caller from the request headers; null outside a request.
package com.dtyunxi.yundt.module.context.api;

import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class HeaderContext implements IContext {

    public static final String ORGANIZATION = "yes-req-cus-b2b-organizationId";

    public static final String USER_ID = "yes-req-userId";

    /** The named header of the current request, or null. */
    public static String header(String name) {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest().getHeader(name);
    }

    private static Long longHeader(String name) {
        String value = header(name);
        return value == null || value.isEmpty() ? null : Long.valueOf(value);
    }

    @Override
    public Long userId() {
        return longHeader(USER_ID);
    }

    @Override
    public String userName() {
        return header("yes-req-userName");
    }

    @Override
    public Long tenantId() {
        return longHeader("yes-req-tenantId");
    }

    @Override
    public Long instanceId() {
        return longHeader("yes-req-instanceId");
    }
}
