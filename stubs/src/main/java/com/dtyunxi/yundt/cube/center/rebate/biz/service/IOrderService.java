// Stand-in for the standard rebate centre's rebate order service: the methods this service calls
// (OrderV2ServiceImpl implements it).
package com.dtyunxi.yundt.cube.center.rebate.biz.service;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceNegativeReqDto;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.PreSettlementEo;

public interface IOrderService {

    OrderEo genNegativeOrder(PreSettlementEo preSettlement, BalanceNegativeReqDto negativeReqDto);
}
