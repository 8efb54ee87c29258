/*
 * Export row for return quotas. Every field carries @Excel, so all eight become columns under the
 * given headers. The region and four quota fields share their names with fields of
 * ReturnsQuotaRespDto.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 退货额度导出行
 */
@Data
public class ReturnsQuotaExportDto {

    @Excel(name = "客户编号")
    private String customerCode;

    @Excel(name = "客户名称")
    private String customerName;

    @Excel(name = "客户类型")
    private String customerTypeName;

    @Excel(name = "所属区域")
    private String regionName;

    @Excel(name = "期初额度")
    private BigDecimal yearInitialQuota;

    @Excel(name = "累计增加额度")
    private BigDecimal cumsumAddQuota;

    @Excel(name = "累计已用额度")
    private BigDecimal cumsumUsedQuota;

    @Excel(name = "当前可用额度")
    private BigDecimal currentUsableQuota;
}
