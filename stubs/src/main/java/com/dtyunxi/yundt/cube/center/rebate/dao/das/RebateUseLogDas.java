// Stand-in for the standard rebate centre's DAS of rebate use logs.
package com.dtyunxi.yundt.cube.center.rebate.dao.das;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateUseLogEo;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public class RebateUseLogDas extends BaseDas<RebateUseLogEo> {

    /** Every use and return record of an order (by order number), oldest first. */
    public List<RebateUseLogEo> getRebateUseLogEos(String orderNo) {
        return mapper.selectList(new QueryWrapper<RebateUseLogEo>().eq("order_no", orderNo).eq("dr", 0).orderByAsc("create_time", "id"));
    }
}
