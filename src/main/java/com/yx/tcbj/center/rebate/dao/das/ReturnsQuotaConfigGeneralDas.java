/*
 * Lists general returns-quota configurations as response DTOs, keeping only undeleted rows and
 * ordering them by id.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.dao.BaseDas;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigGeneralRespDto;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaConfigGeneralEo;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.List;

@Repository
public class ReturnsQuotaConfigGeneralDas extends BaseDas<ReturnsQuotaConfigGeneralEo> {

    /**
     * 通用配置列表：orgId 为空时返回全部组织的配置
     */
    public List<ReturnsQuotaConfigGeneralRespDto> queryList(String orgId) {
        QueryWrapper<ReturnsQuotaConfigGeneralEo> wrapper = new QueryWrapper<>();
        // isNotBlank also treats a whitespace-only orgId as absent, so such a value returns every
        // organization's rows.
        wrapper.eq("dr", 0).eq(StringUtils.isNotBlank(orgId), "org_id", orgId).orderByAsc("id");
        List<ReturnsQuotaConfigGeneralRespDto> dtoList = new ArrayList<>();
        // DtoHelper fills the supplied dtoList from the entity list, so the list is created before
        // the call and returned afterwards.
        DtoHelper.eoList2DtoList(mapper.selectList(wrapper), dtoList, ReturnsQuotaConfigGeneralRespDto.class);
        return dtoList;
    }
}
