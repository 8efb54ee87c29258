package com.yx.tcbj.center.rebate.api.dto.response;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalanceRespDto;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 返利账户（含客户编码、是否有返利明细）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BalanceExtRespDto extends BalanceRespDto {

    /** 是否存在返利明细 */
    private Boolean flag;

    /** 客户编码 */
    private String customerCode;
}
