package com.yx.tcbj.center.rebate.biz.service;

import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request.CustomerReqDto;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.AddReturnsAdvanceQuotaReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.AddReturnsQuotaDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReduceReturnsQuotaDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsDictGroupRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaDetailRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaRespDto;

import java.util.List;

/**
 * 服务接口
 */
public interface IReturnsQuotaService{

    /**
     * 通过ID查询
     * @param id
     * @return
     */
    ReturnsQuotaRespDto queryById(Long id);

    /**
     * 分页查询
     * @param filter 过滤条件
     * @param pageNum 起始页码
     * @param pageSize 每页最大结果数
     * @return
     */
    PageInfo<ReturnsQuotaRespDto> queryByPage(String filter, Integer pageNum, Integer pageSize);

    /**
     * 根据年度退货额度ID查询客户账户额度
     * @param filter
     * @param pageNum
     * @param pageSize
     * @param returnsQuotaId
     * @return
     */
    PageInfo<ReturnsQuotaDetailRespDto> quotaDetailPage(String filter, Integer pageNum, Integer pageSize, Long returnsQuotaId);

    /**
     * 批量添加
     * @param reqDto
     */
    void batchAddAdvanceQuota(AddReturnsAdvanceQuotaReqDto reqDto);

    /**
     * 额度明细查询
     * @param keyword
     * @param pageNum
     * @param pageSize
     * @param customerId
     * @return
     */
    PageInfo<ReturnsQuotaRespDto> queryHistoryReturnsQuotaPage(String keyword, Integer pageNum, Integer pageSize, Long customerId);

    /**
     * 额度导出
     * @param keyWord
     * @return
     */
    String exportReturnsQuota(String keyWord);

    /**
     * 查询客户分组
     * @return
     */
    List<ReturnsDictGroupRespDto> queryReturnsDict();

    /**
     * 创建额度变更单
     * @param reqDto
     */
    void deliverAddQuota(AddReturnsQuotaDto reqDto);

    /**
     * 创建额度变更单
     * @param reqDto
     */
    void returnsReduceQuota(ReduceReturnsQuotaDto reqDto);

    /**
     * Applies a customer change to this service's data. The interface gives no other contract; the
     * implementation decides which fields of the request are read and what an absent customer
     * does.
     */
    void syncCustomerChange(CustomerReqDto reqDto);
}
