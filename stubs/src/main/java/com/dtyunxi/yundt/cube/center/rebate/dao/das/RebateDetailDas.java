// Stand-in for the standard rebate centre's DAS of rebate details (account change records).
package com.dtyunxi.yundt.cube.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateDetailEo;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public class RebateDetailDas extends BaseDas<RebateDetailEo> {

    /** Query by example; forUpdate locks the rows found (SELECT ... FOR UPDATE). */
    public List<RebateDetailEo> select(RebateDetailEo example, boolean forUpdate) {
        return mapper.selectList(wrapper(example).last(forUpdate ? "FOR UPDATE" : ""));
    }
}
