/*
 * Repository for per-customer special returns-quota ratios, offering only the generic operations
 * inherited from BaseDas.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaConfigSpecialEo;
import org.springframework.stereotype.Repository;

@Repository
public class ReturnsQuotaConfigSpecialDas extends BaseDas<ReturnsQuotaConfigSpecialEo> {
}
