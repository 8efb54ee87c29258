// Stand-in for the standard rebate centre's rebate policy entity.
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 返利政策
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("policy")
public class PolicyEo extends BaseEo {

    private String name;

    private Long categoryId;

    private Integer useEffectType;

    private Integer useEffectNum;
}
