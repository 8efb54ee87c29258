// Stand-in for the standard rebate centre's rebate category entity (a tree).
package com.dtyunxi.yundt.cube.center.rebate.dao.eo;

import com.baomidou.mybatisplus.annotation.TableName;
import com.dtyunxi.eo.BaseEo;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 返利分类
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("category")
public class CategoryEo extends BaseEo {

    private String code;

    private String name;

    /** 上级分类ID */
    private Long parentId;
}
