// Stand-in for the standard rebate centre's DAS of rebate order audits.
package com.dtyunxi.yundt.cube.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateOrderAuditEo;
import org.springframework.stereotype.Repository;

@Repository
public class RebateOrderAuditDas extends BaseDas<RebateOrderAuditEo> {
}
