// Stand-in for the user centre's user: one row of the user_account table (stubs/user.sql).
package com.dtyunxi.yundt.cube.center.user.api.dto;

import lombok.Data;

@Data
public class UserDto {

    private String userName;
}
