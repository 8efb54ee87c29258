package com.yx.tcbj.center.rebate.biz.service;

import com.yx.tcbj.center.rebate.api.dto.request.ReturnQuotaImportReqDto;
import com.yx.tcbj.center.rebate.api.dto.request.ReturnsQuotaAccountReqDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnQuotaImportRespDto;
import com.yx.tcbj.center.rebate.api.dto.response.ReturnsQuotaAccountRespDto;
import com.yx.tcbj.center.rebate.dao.eo.ReturnsQuotaAccountEo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 服务接口
 */
public interface IReturnsQuotaAccountService{

    /**
     * 添加
     * @param addReqDto
     * @return 完成添加之后自增的ID
     */
    Long addReturnsQuotaAccount(ReturnsQuotaAccountReqDto addReqDto);

    /**
     * 查询额度账户
     * @param customerId
     * @return
     */
    ReturnsQuotaAccountRespDto queryByCustomerId(Long customerId);
    /**
     * 根据客户查询可用额度
     * @param customerIds
     * @return
     */
    List<ReturnsQuotaAccountEo> queryByCustomerIds(List<Long> customerIds);

    /**
     * 通过客户ID 获取可用额度
     * @param customerId
     * @return
     */
    BigDecimal queryCustomerScale(Long customerId);

    /**
     * 初始化渠道额度账户
     * @return
     */
    String addAllAccount();
    /**
     * 导入渠道额度账户数据
     * @param importReqDto
     * @return
     */
    ReturnQuotaImportRespDto returnQuotaAccountImport(ReturnQuotaImportReqDto importReqDto);
}
