/*
 * Manages discount apportion configuration records through DiscountApportionConfigDas, turning
 * request DTOs into entities with DtoHelper and entities back into response DTOs. The paged query
 * parses a JSON filter into a request DTO and uses it as the example entity for selectPage. It
 * then rebuilds a page of response DTOs. queryByOrgId is a read that can also write: when an
 * organization has no configuration, it inserts a default one first.
 */
package com.yx.tcbj.center.rebate.biz.service.impl;

import com.alibaba.fastjson.JSON;
import com.dtyunxi.cube.biz.commons.utils.Assert;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.cube.utils.bean.CubeBeanUtils;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.DiscountApportionConfigReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.DiscountApportionConfigRespDto;
import com.yx.tcbj.center.rebate.api.enums.ApportionTypeEnum;
import com.yx.tcbj.center.rebate.biz.service.IDiscountApportionConfigService;
import com.yx.tcbj.center.rebate.dao.das.DiscountApportionConfigDas;
import com.yx.tcbj.center.rebate.dao.eo.DiscountApportionConfigEo;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 服务实现
 */
@Service
public class DiscountApportionConfigServiceImpl implements IDiscountApportionConfigService {

    /**
     * The only dependency; every read and write in this class goes through it.
     */
    @Resource
    private DiscountApportionConfigDas discountApportionConfigDas;

    @Override
    public Long addDiscountApportionConfig(DiscountApportionConfigReqDto addReqDto) {
        DiscountApportionConfigEo discountApportionConfigEo = new DiscountApportionConfigEo();
        DtoHelper.dto2Eo(addReqDto,discountApportionConfigEo);
        discountApportionConfigDas.insert(discountApportionConfigEo);
        // The ID is read from the same entity object passed to insert, so the caller gets whatever
        // value the insert left on it.
        return discountApportionConfigEo.getId();
    }

    @Override
    public void modifyDiscountApportionConfig(DiscountApportionConfigReqDto modifyReqDto) {
        DiscountApportionConfigEo discountApportionConfigEo = new DiscountApportionConfigEo();
        DtoHelper.dto2Eo(modifyReqDto,discountApportionConfigEo);
        // Uses the selective update rather than a full one; the row is chosen by the ID carried
        // over from the modify DTO.
        discountApportionConfigDas.updateSelective(discountApportionConfigEo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeDiscountApportionConfig(String ids, Long instanceId) {
        // An empty string splits into one empty element, which makes Long.valueOf throw. Spaces
        // around IDs also make it throw.
        String[] removeIds = ids.split(",");
        for (String id : removeIds) {
            discountApportionConfigDas.logicDeleteById(Long.valueOf(id));
        }
    }

    @Override
    public DiscountApportionConfigRespDto queryById(Long id) {
        DiscountApportionConfigEo discountApportionConfigEo = discountApportionConfigDas.selectByPrimaryKey(id);
        DiscountApportionConfigRespDto discountApportionConfigRespDto = new DiscountApportionConfigRespDto();
        DtoHelper.eo2Dto(discountApportionConfigEo,discountApportionConfigRespDto);
        return discountApportionConfigRespDto;
    }

    @Override
    public PageInfo<DiscountApportionConfigRespDto> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        DiscountApportionConfigReqDto discountApportionConfigReqDto = JSON.parseObject(filter, DiscountApportionConfigReqDto.class);
        DiscountApportionConfigEo discountApportionConfigEo = new DiscountApportionConfigEo();
        DtoHelper.dto2Eo(discountApportionConfigReqDto,discountApportionConfigEo);
        // The parsed filter acts as the match example for the paged select.
        PageInfo<DiscountApportionConfigEo> eoPageInfo = discountApportionConfigDas.selectPage(discountApportionConfigEo, pageNum, pageSize);
        PageInfo<DiscountApportionConfigRespDto> dtoPageInfo = new PageInfo<>();
        // Copies only the page metadata. The list and navigatepageNums are excluded because the
        // entity list has a different element type; the converted list is set below.
        CubeBeanUtils.copyProperties(dtoPageInfo, eoPageInfo,"list","navigatepageNums");
        List<DiscountApportionConfigRespDto> dtoList = new ArrayList<>();
        DtoHelper.eoList2DtoList(eoPageInfo.getList(),dtoList, DiscountApportionConfigRespDto.class);
        dtoPageInfo.setList(dtoList);
        return dtoPageInfo;
    }

    @Override
    public DiscountApportionConfigRespDto queryByOrgId(Long orgId) {
        // Rejects a null organization ID with code 0001 before any query or insert runs.
        Assert.notNull(orgId,"0001","组织ID不允许为空");
        DiscountApportionConfigEo discountApportionConfigEo = new DiscountApportionConfigEo();
        discountApportionConfigEo.setOrgId(orgId);
        DiscountApportionConfigEo result = discountApportionConfigDas.selectOne(discountApportionConfigEo);
        // 组织没有配置时，插入一条按比例分摊的默认配置
        if(ObjectUtils.isEmpty(result)){
            result = new DiscountApportionConfigEo();
            result.setOrgId(orgId);
            // Default configuration for an organization with none: apportion by scale.
            result.setApportionType(ApportionTypeEnum.SCALE.getType());
            int insert = discountApportionConfigDas.insert(result);
            // A non-positive row count aborts with code 0002 instead of returning an unsaved
            // default.
            Assert.isTrue(insert>0,"0002","插入默认分摊配置失败");
        }
        // The result is either the stored row or the new default, which carries only orgId,
        // apportionType and whatever the insert set on it.
        DiscountApportionConfigRespDto discountApportionConfigRespDto = new DiscountApportionConfigRespDto();
        DtoHelper.eo2Dto(result,discountApportionConfigRespDto);
        return discountApportionConfigRespDto;
    }
}
