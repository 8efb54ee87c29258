package com.yx.tcbj.center.rebate.biz.service;

import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.DiscountApportionConfigReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.DiscountApportionConfigRespDto;

/**
 * Service for discount apportionment configs. Removal takes ids as one string together with an
 * instance id. queryByOrgId returns a single config, so callers can expect at most one config
 * per organisation. Paged queries take their conditions as a query-parameter string together with
 * page number and size.
 */
public interface IDiscountApportionConfigService {

    /**
     * 添加优惠分摊配置
     * @param reqDto
     * @return
     */
    Long addDiscountApportionConfig(DiscountApportionConfigReqDto reqDto);

    /**
     * 修改优惠分摊配置
     * @param reqDto
     */
    void modifyDiscountApportionConfig(DiscountApportionConfigReqDto reqDto);

    /**
     * 根据主键批量删除优惠分摊配置
     * @param ids
     */
    void removeDiscountApportionConfig(String ids,Long instanceId);

    /**
     * 根据主键查询优惠分摊配置
     * @param id
     * @return
     */
    DiscountApportionConfigRespDto queryById(Long id);

    /**
     * 根据条件查询优惠分摊配置分页列表信息
     * @param queryParam
     * @return
     */
    PageInfo<DiscountApportionConfigRespDto> queryByPage(String queryParam, Integer pageNum, Integer pageSize);

    /**
     * 按组织配置查询
     * @param orgId
     * @return
     */
    DiscountApportionConfigRespDto queryByOrgId(Long orgId);
}
