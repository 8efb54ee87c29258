package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

/**
 * 退货额度导入
 */
@Data
public class ReturnQuotaImportReqDto {

    /** 导入组织 */
    private Long organizationId;

    /** 文件地址 */
    private String fileUrl;
}
