/*
 * Repository for returns-quota change details, using only the generic operations inherited from
 * BaseDas.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaDetailEo;
import org.springframework.stereotype.Repository;

@Repository
public class ReturnsQuotaDetailDas extends BaseDas<ReturnsQuotaDetailEo> {
}
