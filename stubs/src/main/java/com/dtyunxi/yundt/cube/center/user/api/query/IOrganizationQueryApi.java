// Stand-in for the user centre's organisation queries: only the call the code makes.
package com.dtyunxi.yundt.cube.center.user.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.user.api.dto.response.OrgAndOrgInfoRespDto;

public interface IOrganizationQueryApi {

    RestResponse<OrgAndOrgInfoRespDto> queryOrgAndOrgInfo(Long orgId);
}
