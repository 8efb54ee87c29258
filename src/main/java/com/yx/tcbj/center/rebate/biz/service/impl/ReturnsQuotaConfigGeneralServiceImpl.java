/*
 * Keeps one general returns-quota configuration row per organization, holding a scale and a
 * yearDate. The organization comes from request headers when not given. query reads the row and,
 * if there is none, inserts defaults, so a first read also writes. modify resolves the current
 * organization, reads its row through query, then overwrites scale and yearDate on a copy of that
 * row and updates it.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.commons.exceptions.BizException;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaConfigGeneralReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigGeneralRespDto;
import com.yx.tcbj.center.rebate.biz.service.IReturnsQuotaConfigGeneralService;
import com.yx.tcbj.center.rebate.dao.das.ReturnsQuotaConfigGeneralDas;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaConfigGeneralEo;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ReturnsQuotaConfigGeneralServiceImpl implements IReturnsQuotaConfigGeneralService {

    private static final Logger logger = LoggerFactory.getLogger(ReturnsQuotaConfigGeneralServiceImpl.class);

    @Resource
    private ReturnsQuotaConfigGeneralDas returnsQuotaConfigGeneralDas;

    /**
     * Spring injects a proxy that resolves to the current thread's request, so the header lookups
     * only work while serving an HTTP request.
     */
    @Resource
    private HttpServletRequest request;

    @Override
    public Long modifyReturnsQuotaConfigGeneral(ReturnsQuotaConfigGeneralReqDto modifyReqDto) {
        logger.info("修改退货额度规则通用配置");
        String currentOrg = getCurrentOrg();
        if (StringUtils.isBlank(currentOrg)){
            throw new BizException("-1","无法获取当前组织信息");
        }
        // Through query, a missing row for the current organization is created with defaults
        // before this returns.
        ReturnsQuotaConfigGeneralRespDto respDto = query(currentOrg);
        if (ObjectUtils.isEmpty(respDto)){
            ReturnsQuotaConfigGeneralEo eo = new ReturnsQuotaConfigGeneralEo();
            eo.setOrgId(modifyReqDto.getOrgId());
            eo.setScale(modifyReqDto.getScale());
            eo.setYearDate(modifyReqDto.getYearDate());
            returnsQuotaConfigGeneralDas.insert(eo);
            return eo.getId();
        }
        ReturnsQuotaConfigGeneralEo eo = new ReturnsQuotaConfigGeneralEo();
        // Copying the stored row carries its id over, so updateSelective targets that row and the
        // same id is returned.
        DtoHelper.dto2Eo(respDto,eo);
        eo.setScale(modifyReqDto.getScale());
        eo.setYearDate(modifyReqDto.getYearDate());
        returnsQuotaConfigGeneralDas.updateSelective(eo);
        return eo.getId();
    }

    @Override
    public ReturnsQuotaConfigGeneralRespDto query(String orgId) {
        // A blank orgId falls back to the organization header, which throws if absent.
        if (StringUtils.isBlank(orgId)){
            orgId = getCurrentOrg();
        }
        ReturnsQuotaConfigGeneralEo params = new ReturnsQuotaConfigGeneralEo();
        // A non-numeric orgId throws NumberFormatException here.
        params.setOrgId(Long.valueOf(orgId));
        ReturnsQuotaConfigGeneralEo returnsQuotaConfigGeneralEo = returnsQuotaConfigGeneralDas.selectOne(params);
        if (ObjectUtils.isEmpty(returnsQuotaConfigGeneralEo)){
            // 无配置时按默认值创建
            ReturnsQuotaConfigGeneralEo eo = new ReturnsQuotaConfigGeneralEo();
            eo.setOrgId(Long.valueOf(orgId));
            eo.setYearDate("01-01");
            eo.setScale(new BigDecimal("2.00"));
            returnsQuotaConfigGeneralDas.insert(eo);
            // The new default row is returned as if it had been read.
            returnsQuotaConfigGeneralEo = eo;
        }
        ReturnsQuotaConfigGeneralRespDto returnsQuotaConfigGeneralRespDto = new ReturnsQuotaConfigGeneralRespDto();
        DtoHelper.eo2Dto(returnsQuotaConfigGeneralEo,returnsQuotaConfigGeneralRespDto);
        return returnsQuotaConfigGeneralRespDto;
    }

    @Override
    public List<ReturnsQuotaConfigGeneralRespDto> queryList(String orgId) {
        // orgId is passed through as given, without the header fallback that query applies.
        return returnsQuotaConfigGeneralDas.queryList(orgId);
    }

    private String getCurrentOrg(){
        // The hyphenated header is tried first, then the dotted one. If both are blank, a
        // BizException with code "-1" is thrown.
        String orgId = request.getHeader("yes-req-cus-b2b-organizationId");
        if (StringUtils.isBlank(orgId)){
            orgId = request.getHeader("yes.req.cus.b2b.organizationId");
        }
        if (StringUtils.isBlank(orgId)){
            throw new BizException("-1","无法获取当前组织信息");
        }
        return orgId;
    }
}
