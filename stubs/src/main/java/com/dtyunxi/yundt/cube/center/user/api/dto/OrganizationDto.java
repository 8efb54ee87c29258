// Stand-in for the user centre's organisation: one row of the organization table (stubs/user.sql).
package com.dtyunxi.yundt.cube.center.user.api.dto;

import lombok.Data;

@Data
public class OrganizationDto {

    private Long id;

    private String name;
}
