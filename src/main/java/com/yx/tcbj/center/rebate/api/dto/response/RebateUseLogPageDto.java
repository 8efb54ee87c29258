package com.yx.tcbj.center.rebate.api.dto.response;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateUseLogExtRespDto;
import lombok.Data;

/**
 * 返利使用日志分页行
 */
@Data
public class RebateUseLogPageDto extends RebateUseLogExtRespDto {
}
