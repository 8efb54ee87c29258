// Stand-in for the standard rebate centre's attachment entity.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 附件
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("attachment")
public class AttachmentEo extends BaseEo {

    private Long businessId;

    /** 业务类型，见 BusinessTypeEnum */
    private Integer businessType;

    private String name;

    private String url;
}
