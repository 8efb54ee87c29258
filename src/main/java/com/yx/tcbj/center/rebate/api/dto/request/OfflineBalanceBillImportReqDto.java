package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

/**
 * 导入收退款单
 */
@Data
public class OfflineBalanceBillImportReqDto {

    /** 工作簿地址 */
    private String fileUrl;
}
