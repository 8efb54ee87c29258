/*
 * Repository for discount_apportion_config rows, using only the generic operations inherited from
 * BaseDas.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.yx.tcbj.center.rebate.dao.eo.DiscountApportionConfigEo;
import org.springframework.stereotype.Repository;

@Repository
public class DiscountApportionConfigDas extends BaseDas<DiscountApportionConfigEo> {
}
