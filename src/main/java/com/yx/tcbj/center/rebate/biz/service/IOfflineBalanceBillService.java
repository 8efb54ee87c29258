/*
 * Declares the service for offline balance application bills: upkeep and lookup, single and batch
 * review, closing, export and import of received-payment flows.
 */
package com.yx.tcbj.center.rebate.biz.service;

import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.BatchAuditBalanceBillReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillQueryReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceBillReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.AuditBalanceBillRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillImportResultDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceBillRespDto;

import java.util.List;

/**
 * The paged query and the export both take the same query DTO, which carries any paging itself
 * since no page arguments are passed. Removal takes the ids as one string together with a version.
 * A bill is closed by its pay number rather than its id. Batch review returns one result DTO per
 * entry in a list.
 */
public interface IOfflineBalanceBillService {

    /**
     * 添加线下金额申请单
     *
     * @param reqDto
     * @return
     */
    Long addOfflineBalanceBill(OfflineBalanceBillReqDto reqDto);

    /**
     * 修改线下金额申请单
     *
     * @param reqDto
     */
    void modifyOfflineBalanceBill(OfflineBalanceBillReqDto reqDto);

    /**
     * 根据主键批量删除线下金额申请单
     *
     * @param ids
     * @param version
     */
    void removeOfflineBalanceBill(String ids,Long version);

    /**
     * 根据主键查询线下金额申请单
     *
     * @param id
     * @return
     */
    OfflineBalanceBillRespDto queryById(Long id);

    /**
     * 根据查询条件查询线下金额申请单分页列表信息
     *
     * @param queryReqDto
     * @return
     */
    PageInfo<OfflineBalanceBillRespDto> queryByPage(OfflineBalanceBillQueryReqDto queryReqDto);

    /**
     * 线下审核
     * @param reqDto
     */
    void auditBill(OfflineBalanceBillReqDto reqDto);

    /**
     * 关闭线下申请单
     * @param payNo
     */
    void closeBillByPayNo(String payNo);

    /**
     * 线下申请单批量复核
     * @param reqDto
     * @return
     */
    List<AuditBalanceBillRespDto> auditBillBatch(BatchAuditBalanceBillReqDto reqDto);

    /**
     * 线下申请单转账导出
     * @param queryReqDto
     * @return
     */
    String exportOfflineBalanceBill(OfflineBalanceBillQueryReqDto queryReqDto);

    /**
     * 线下金额收款流水导入
     * @param reqDto
     * @return
     */
    OfflineBalanceBillImportResultDto billImport(OfflineBalanceBillImportReqDto reqDto);
}
