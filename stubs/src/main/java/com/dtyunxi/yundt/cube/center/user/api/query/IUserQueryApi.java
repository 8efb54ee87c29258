// Stand-in for the user centre's user queries: only the call the code makes.
package com.dtyunxi.yundt.cube.center.user.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.user.api.dto.UserDto;

public interface IUserQueryApi {

    RestResponse<UserDto> queryById(Long id, String filter);
}
