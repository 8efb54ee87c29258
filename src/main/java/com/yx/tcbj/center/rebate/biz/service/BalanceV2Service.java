/*
 * Declares the balance service of the rebate centre: upkeep and lookup of balance records, plus
 * the movements that pay from, return to, restore or reduce a balance. Paying, returning and
 * recharge restoring each take their own request DTO but give back the same BalancePayRespDto, so
 * callers read all three outcomes the same way. The paged query returns the extended
 * BalanceExtRespDto, while the lookup by primary key returns the plain BalanceRespDto.
 */
package com.yx.tcbj.center.rebate.biz.service;

import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceModifyReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceNegativeReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalancePayReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceReturnRechargeReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.BalanceReturnReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.OrderRebateAmountQueryReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalanceGroupRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalancePayRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalanceRespDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.OrderRebateAmountRespDto;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.PreSettlementEo;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.response.BalanceExtRespDto;

import java.util.List;

/**
 * Removal takes all ids as one String rather than a list. queryBalanceByOrganizationId takes no
 * argument, so the organisation it reports on cannot come from its parameters. saveNegativeRebate
 * needs the PreSettlementEo entity as well as the request, and the usable-balance query is built
 * from an order rebate amount request. updateBalanceCustomerInfo is driven by a customer response
 * DTO, so it accepts customer data as returned by the customer centre's query API.
 */
public interface BalanceV2Service {

    /**
     * 分页查询余额明细
     * @param queryReqDto
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<BalanceExtRespDto> queryBalanceByPage(BalanceQueryReqDto queryReqDto,Integer pageNum,Integer pageSize);

    /**
     * 校验是否为同一订单
     * @param order
     * @param orderList
     * @param resList
     * @return
     */
    int judgeSumType(OrderEo order,List<OrderEo> orderList,List<String> resList);

    /**
     * 添加余额
     *
     * @param reqDto
     * @return
     */
    Long addBalance(BalanceAddReqDto reqDto);

    /**
     * 修改余额
     *
     * @param reqDto
     */
    void modifyBalance(BalanceModifyReqDto reqDto);

    /**
     * 根据主键批量删除余额
     *
     * @param ids
     */
    void removeBalance(String ids);

    /**
     * 根据主键查询余额
     *
     * @param id
     * @return
     */
    BalanceRespDto queryBalanceById(Long id);

    /**
     * 查询可用余额
     *
     * @param reqDto
     * @return
     */
    OrderRebateAmountRespDto queryUsableBalance(OrderRebateAmountQueryReqDto reqDto);

    /**
     * 余额支付
     * @param reqDto
     * @return
     */
    BalancePayRespDto useBalance(BalancePayReqDto reqDto);

    /**
     * 退货退余额
     * @param reqDto
     * @return
     */
    BalancePayRespDto returnBalance(BalanceReturnReqDto reqDto);

    /**
     * 负返利
     * @param reqDto
     * @param preSettlement
     */
    void saveNegativeRebate(BalanceNegativeReqDto reqDto, PreSettlementEo preSettlement);

    /**
     * 查询余额使用情况
     * @return
     */
    BalanceGroupRespDto queryBalanceByOrganizationId();

    /**
     * 充值恢复更扣减
     * @param reqDto
     * @return
     */
    BalancePayRespDto rechargeBalance(BalanceReturnRechargeReqDto reqDto);

    /**
     * 根据客户ＩＤ修改
     * @param reqDto
     */
    void updateBalanceCustomerInfo(CustomerRespDto reqDto);
}
