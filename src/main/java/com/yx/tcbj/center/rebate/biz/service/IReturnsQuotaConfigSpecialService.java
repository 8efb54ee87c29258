package com.yx.tcbj.center.rebate.biz.service;

import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.BatchReturnsQuotaConfigSpecialReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaConfigSpecialReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaImportRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaConfigSpecialRespDto;

import java.util.List;

/**
 * 服务接口
 */
public interface IReturnsQuotaConfigSpecialService{

    /**
     *
     * 批量添加
     * @param reqDto
     */
    void batchAddReturnsQuotaConfigSpecial(BatchReturnsQuotaConfigSpecialReqDto reqDto);

    /**
     * 修改
     * @param modifyReqDto
     */
    void modifyReturnsQuotaConfigSpecial(ReturnsQuotaConfigSpecialReqDto modifyReqDto);

    /**
     * 批量逻辑删除
     * @param ids
     */
    void removeReturnsQuotaConfigSpecial(List<Long> ids);


    /**
     * 分页查询专属渠道账户配置
     * @param filter 过滤条件
     * @param pageNum 起始页码
     * @param pageSize 每页最大结果数
     * @return
     */
    PageInfo<ReturnsQuotaConfigSpecialRespDto> queryByPage(String filter, Integer pageNum, Integer pageSize);

    /**
     * 渠道账户导入
     * @param importReqDto
     * @return
     */
    ReturnQuotaImportRespDto returnsConfigSpecialImport(ReturnQuotaImportReqDto importReqDto);
}
