// Stand-in for the trade centre's pay request: the order and the pay fields (payAmount, payTime, confirmTime).
package com.dtyunxi.yundt.cube.center.trade.api.dto.request;

import lombok.Data;

import java.util.Map;

@Data
public class PayMethodReqDto {

    private String orderNo;

    private Map<String, Object> extFields;
}
