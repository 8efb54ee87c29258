// Stand-in for the standard rebate centre's DAS of rebate policies.
package com.dtyunxi.yundt.cube.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.PolicyEo;
import org.springframework.stereotype.Repository;

@Repository
public class PolicyDas extends BaseDas<PolicyEo> {
}
