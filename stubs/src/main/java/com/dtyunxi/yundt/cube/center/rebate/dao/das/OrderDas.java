// Stand-in for the standard rebate centre's DAS of rebate orders.
package com.dtyunxi.yundt.cube.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import org.springframework.stereotype.Repository;

@Repository
public class OrderDas extends BaseDas<OrderEo> {
}
