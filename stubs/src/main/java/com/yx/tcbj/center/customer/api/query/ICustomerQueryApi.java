// Stand-in for the tcbj customer centre's customer queries: only the calls the code makes.
package com.yx.tcbj.center.customer.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerExtDetailRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.yx.tcbj.center.customer.api.dto.response.CustomerIdsRespDto;

import java.util.List;

public interface ICustomerQueryApi {

    RestResponse<CustomerIdsRespDto> queryCustomerIdsBySalesmanName(String salesmanName);

    RestResponse<CustomerRespDto> queryCustomerByCode(String code);

    RestResponse<List<CustomerRespDto>> queryCustomerListByCodes(List<String> codes);

    RestResponse<List<CustomerRespDto>> queryCustomerListByIds(List<Long> ids);

    RestResponse<CustomerExtDetailRespDto> queryCustomerDetails(Long customerId);

    /** Customers of one type (3: 小B). */
    RestResponse<List<CustomerRespDto>> queryCustomerList(Integer type);

    /** Ids of the direct customers (type 3, channel 2). */
    RestResponse<List<Long>> queryCustomerIds();
}
