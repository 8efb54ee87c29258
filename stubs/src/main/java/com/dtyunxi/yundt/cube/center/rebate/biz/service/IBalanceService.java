// Stand-in for the standard rebate centre's balance service: the methods this service calls
// (BalanceV2ServiceImpl implements it).
package com.dtyunxi.yundt.cube.center.rebate.biz.service;

import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceAddReqDto;

public interface IBalanceService {

    Long addBalance(BalanceAddReqDto reqDto);

    void updateBalanceCustomerInfo(CustomerRespDto reqDto);
}
