// Stand-in for the standard rebate centre's BalanceQueryReqDto: the filters of the rebate account page.
package com.dtyunxi.yundt.cube.center.rebate.api.dto.request;

import lombok.Data;

@Data
public class BalanceQueryReqDto {

    private Long organizationId;

    /** 客户名称关键字 */
    private String userName;
}
