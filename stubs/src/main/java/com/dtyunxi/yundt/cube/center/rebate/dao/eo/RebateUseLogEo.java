// Stand-in for the standard rebate centre's rebate use log entity.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("rebate_use_log")
public class RebateUseLogEo extends StdRebateUseLogEo {
}
