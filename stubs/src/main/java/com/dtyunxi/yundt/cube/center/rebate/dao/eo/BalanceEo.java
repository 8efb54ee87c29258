// Stand-in for the standard rebate centre's balance (rebate account) entity.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("balance")
public class BalanceEo extends StdBalanceEo {
}
