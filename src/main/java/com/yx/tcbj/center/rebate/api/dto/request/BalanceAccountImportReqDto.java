package com.yx.tcbj.center.rebate.api.dto.request;

import lombok.Data;

/**
 * 导入初始化余额
 */
@Data
public class BalanceAccountImportReqDto {

    /** 工作簿地址 */
    private String fileUrl;
}
