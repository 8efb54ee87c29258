package com.yx.tcbj.center.rebate.biz.service;

import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.rebate.api.dto.request.BalanceAccountImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.OfflineBalanceAccountRollBackReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.BalanceAccountImportResultDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceAccountRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceFlowRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.OfflineBalanceGroupRespDto;

import java.util.List;

/**
 * Service for offline balance accounts. offlineBalanceAccountChange both increases and decreases
 * the amount and returns the resulting flow record. offlineBalanceAccountRollBack reverts a change
 * and also returns a flow. Accounts can be looked up by a single customer id or a list of ids,
 * imported in batch, or exported. queryBalanceAccountByOrgId takes no argument.
 */
public interface IOfflineBalanceAccountService {

    /**
     * 根据条件查询企业线下金额账户分页列表信息
     * @param queryParam
     * @param pageNum
     * @param pageSize
     * @return
     */
    PageInfo<OfflineBalanceAccountRespDto> queryByPage(String queryParam, Integer pageNum, Integer pageSize);

    /**
     * 导出线下金额记录
     * @param queryParam
     * @return
     */
    String exportOfflineBalanceAccount(String queryParam);

    /**
     * 根据ID查询线下金额账户配置
     * @param id
     * @return
     */
    OfflineBalanceAccountRespDto queryById(Long id);
    /**
     * 添加企业线下金额账户
     *
     * @param reqDto
     * @return
     */
    Long addOfflineBalanceAccount(OfflineBalanceAccountReqDto reqDto);

    /**
     * 批量保存线下金额账户
     * @param reqDtoList
     */
    void saveBalanceAccountBatch(List<OfflineBalanceAccountReqDto> reqDtoList);


    /**
     * 修改企业线下金额账户
     *
     * @param reqDto
     */
    void modifyOfflineBalanceAccount(OfflineBalanceAccountReqDto reqDto);

    /**
     * 增加或者减少金额
     * @return
     */
    OfflineBalanceFlowRespDto offlineBalanceAccountChange(OfflineBalanceAccountReqDto reqDto);

    /**
     * 根据客户ID查询
     * @param customerId
     * @return
     */
    OfflineBalanceAccountRespDto queryByCustomerId(Long customerId);

    /**
     * 根据客户ID列表查询账户
     * @param customerIds
     * @return
     */
    List<OfflineBalanceAccountRespDto> accountByCustomerId(List<Long> customerIds);

    /**
     * 金额账户导入
     * @param reqDto
     * @return
     */
    BalanceAccountImportResultDto balanceAccountImport(BalanceAccountImportReqDto reqDto);

    /**
     * 线下金额回退
     * @param reqDto
     * @return
     */
    OfflineBalanceFlowRespDto offlineBalanceAccountRollBack(OfflineBalanceAccountRollBackReqDto reqDto);

    /**
     * 线下金额账户查询
     * @return
     */
    OfflineBalanceGroupRespDto queryBalanceAccountByOrgId();
}
