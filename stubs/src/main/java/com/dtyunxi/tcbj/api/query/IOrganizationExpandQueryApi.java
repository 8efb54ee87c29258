// Stand-in for the tcbj organisation expand queries: only the call the code makes.
package com.dtyunxi.tcbj.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.user.api.dto.OrganizationDto;

import java.util.List;

public interface IOrganizationExpandQueryApi {

    RestResponse<List<OrganizationDto>> queryOrgDtoByIds(List<Long> ids);
}
