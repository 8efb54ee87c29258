// Stand-in for the user centre's organisation detail.
package com.dtyunxi.yundt.cube.center.user.api.dto.response;

import lombok.Data;

@Data
public class OrgAdvDetailRespDto {

    private Long id;

    private String name;
}
