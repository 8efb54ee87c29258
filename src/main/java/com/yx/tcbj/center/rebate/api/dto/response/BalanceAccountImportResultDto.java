/*
 * Import outcome counts, plus the address of a workbook holding the failed rows.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

/**
 * 导入初始化余额结果
 */
@Data
public class BalanceAccountImportResultDto {

    private Integer totalSize;

    private Integer successSize;

    private Integer failSize;

    /** 失败行的工作簿地址 */
    private String errorFileUrl;
}
