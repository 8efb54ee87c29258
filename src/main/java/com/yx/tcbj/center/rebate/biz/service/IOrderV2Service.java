/*
 * Declares the rebate order service: upkeep and paged lookup of rebate orders and their detail
 * lines, review and issuing, negative orders, file import, manual adjustment, summary counts and
 * the out-of-stock price difference. Most calls take request DTOs and return response DTOs.
 * genNegativeOrder instead returns the OrderEo entity, built from a pre-settlement together with a
 * negative-balance request.
 */
package com.yx.tcbj.center.rebate.biz.service;

import com.dtyunxi.yundt.cube.center.rebate.api.dto.OrderDetailVO;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceNegativeReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAdjustmentReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderAuditReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateOrderCountReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderImportRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateOrderCountRespDto;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.PreSettlementEo;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.RebateOrderNoOffsetReqDto;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Removal takes a list of ids, unlike the string of ids used by other services in this package.
 * Issuing is keyed by the rebate order number, not the id. The details of one order are paged by
 * separate page number and size arguments. Import reads an uploaded MultipartFile. dealNegateMoney
 * returns a list of strings for an offset request.
 */
public interface IOrderV2Service {


    /**
     * 添加返利服务
     *
     * @param reqDto
     * @return
     */
    Long addOrder(OrderAddReqDto reqDto);

    /**
     * 修改返利服务
     *
     * @param reqDto
     */
    void modifyOrder(OrderModifyReqDto reqDto);

    /**
     * 根据主键批量删除返利服务
     *
     * @param ids
     */
    void removeOrder(List<Long> ids);

    /**
     * 根据主键查询返利服务
     *
     * @param id
     * @return
     */
    OrderRespDto queryOrderById(Long id);

    /**
     * 根据查询条件查询返利服务分页列表信息
     *
     * @param queryReqDto
     * @return
     */
    PageInfo<OrderRespDto> queryOrderByPage(OrderQueryReqDto queryReqDto, Integer pageNum, Integer pageSize);

    /**
     * 审核返利服务
     * @param reqDto
     */
    void auditRebateOrder(OrderAuditReqDto reqDto);

    /**
     * 返利服务下发
     * @param rebateOrderNo
     */
    void issueRebate(String rebateOrderNo);

    /**
     * 返利服务条目
     * @param id
     * @return
     */
    PageInfo<OrderDetailVO> queryOrderDetailById(Long id, Integer pageNum, Integer pageSize);

    /**
     * 负返利服务
     * @param preSettlement
     * @param negativeReqDto
     * @return
     */
    OrderEo genNegativeOrder(PreSettlementEo preSettlement, BalanceNegativeReqDto negativeReqDto);


    /**
     * 下单导入
     * @param upfile
     * @return
     */
    OrderImportRespDto importOrder(MultipartFile upfile);
    /**
     * 手工调整
     * @param reqDto
     */
    void manualAdjustment(OrderAdjustmentReqDto reqDto);

    /**
     * 汇总数据
     * @param reqDto
     */
    RebateOrderCountRespDto queryOrderCount(RebateOrderCountReqDto reqDto);

    /**
     * 缺货单差价
     * @param rebateOrderNoOffset
     * @return
     */
    List<String> dealNegateMoney(RebateOrderNoOffsetReqDto rebateOrderNoOffset);
}
