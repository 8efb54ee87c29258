// Stand-in for the standard rebate centre's organisation gateway: the caller's organisation (from the request
// header yes-req-cus-b2b-organizationId, null outside a request) and organisation details from the user centre.
package com.dtyunxi.yundt.cube.center.rebate.biz.service.impl.gateway;

import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.yundt.cube.center.user.api.dto.response.OrgAdvDetailRespDto;
import com.dtyunxi.yundt.cube.center.user.api.dto.response.OrgAndOrgInfoRespDto;
import com.dtyunxi.yundt.cube.center.user.api.query.IOrganizationQueryApi;
import com.dtyunxi.yundt.module.context.api.HeaderContext;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import javax.annotation.Resource;

@Component
public class OrganizationGateway {

    @Resource
    private IOrganizationQueryApi organizationQueryApi;

    public Long getOrganizationId() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        String id = attributes == null ? null : attributes.getRequest().getHeader(HeaderContext.ORGANIZATION);
        return StringUtils.isBlank(id) ? null : Long.valueOf(id.trim());
    }

    /** The organisation's details, or null when it is unknown. */
    public OrgAdvDetailRespDto queryOrgInfo(Long organizationId) {
        OrgAndOrgInfoRespDto org = organizationQueryApi.queryOrgAndOrgInfo(organizationId).getData();
        if (org == null || org.getOrganizationDto() == null) {
            return null;
        }
        OrgAdvDetailRespDto detail = new OrgAdvDetailRespDto();
        DtoHelper.eo2Dto(org.getOrganizationDto(), detail);
        return detail;
    }
}
