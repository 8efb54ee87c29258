/*
 * Passes rebate use-log page queries to RebateUseLogV2Mapper, which joins each log to its
 * undeleted rebate order and applies the optional filters of RebateUseLogQueryV2Vo.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.RebateUseLogEo;
import com.yx.tcbj.center.rebate.api.dto.response.RebateUseLogPageDto;
import com.yx.tcbj.center.rebate.dao.mapper.RebateUseLogV2Mapper;
import com.yx.tcbj.center.rebate.dao.vo.RebateUseLogQueryV2Vo;
import org.springframework.stereotype.Repository;

import javax.annotation.Resource;
import java.util.List;

@Repository
public class RebateUseLogV2Das extends BaseDas<RebateUseLogEo> {

    @Resource
    private RebateUseLogV2Mapper rebateUseLogV2Mapper;

    public List<RebateUseLogPageDto> queryRebateUseLogByPage(RebateUseLogQueryV2Vo vo) {
        // No paging is done here; the list holds every match unless the caller has started a page
        // first.
        return rebateUseLogV2Mapper.queryRebateUseLogByPage(vo);
    }
}
