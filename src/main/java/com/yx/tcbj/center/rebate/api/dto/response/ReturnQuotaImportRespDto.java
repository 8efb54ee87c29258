/*
 * Counts for one import run.
 */
package com.yx.tcbj.center.rebate.api.dto.response;

import lombok.Data;

/**
 * 退货额度导入结果
 */
@Data
public class ReturnQuotaImportRespDto {

    private Long organizationId;

    /** 导入总数 */
    private Integer num;

    private Integer successNum;

    /**
     * Starts at 0, so it is non-null even when no row fails; num and successNum start as null.
     */
    private Integer failNum = 0;

    /** 错误文件地址 */
    private String errorFile;
}
