/*
 * Counts of total, successful and failed bill rows, with the workbook address of the failed rows.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

/**
 * 导入收退款单结果
 */
@Data
public class OfflineBalanceBillImportResultDto {

    private Integer totalSize;

    private Integer successSize;

    private Integer failSize;

    /** 失败行的工作簿地址 */
    private String errorFileUrl;
}
