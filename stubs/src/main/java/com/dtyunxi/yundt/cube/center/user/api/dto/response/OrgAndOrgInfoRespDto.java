// Stand-in for the user centre's organisation with its details.
package com.dtyunxi.yundt.cube.center.user.api.dto.response;

import com.dtyunxi.yundt.cube.center.user.api.dto.OrganizationDto;
import lombok.Data;

@Data
public class OrgAndOrgInfoRespDto {

    private OrganizationDto organizationDto;
}
