// Stand-in for the customer centre's extended customer queries: only the calls the code makes.
package com.dtyunxi.yundt.cube.center.customer.api.customer.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface ICustomerExtQueryApi {

    /** Customers matching a CustomerSearchReqDto given as JSON. */
    RestResponse<List<CustomerRespDto>> queryByList(String searchJson);

    /** A page of customers matching a JSON map of conditions (column properties, idList, keyword). */
    RestResponse<PageInfo<CustomerRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize);

    /** The caller's organisation. */
    RestResponse<Long> queryCurrentUserOrgId();

    /** The customer of organisation orgId under merchant merchantId, or null. */
    RestResponse<CustomerRespDto> queryCustomerByOrgAndMerch(Long orgId, Long merchantId);

    RestResponse<List<Long>> queryCustomerIdsByUserId(Long userId);

    RestResponse<List<CustomerRespDto>> queryListByCustomerIds(List<Long> customerIds);

    RestResponse<List<CustomerRespDto>> queryListOnPostByCustomerIds(List<Long> customerIds);

    /** Customers of the given merchants; of organisation orgId only when it is given. */
    RestResponse<List<CustomerRespDto>> queryListByOrgIdAndMerchantIds(List<Long> merchantIds, Long orgId);
}
