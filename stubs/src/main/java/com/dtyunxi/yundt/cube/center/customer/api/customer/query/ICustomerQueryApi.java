// Stand-in for the customer centre's customer queries: only the calls the code makes.
package com.dtyunxi.yundt.cube.center.customer.api.customer.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.github.pagehelper.PageInfo;

public interface ICustomerQueryApi {

    RestResponse<CustomerRespDto> queryById(Long id);

    RestResponse<CustomerRespDto> queryByCode(String code);

    RestResponse<PageInfo<CustomerRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize);
}
