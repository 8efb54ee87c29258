// Stand-in for the framework's base entity: id, tenant and instance, audit columns, logical delete flag,
// and the non-column query helpers (extra filters, ordering) that the DAS reads.
package com.dtyunxi.eo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public abstract class BaseEo {

    @TableId(type = IdType.ASSIGN_ID)
    private Long id;

    private Long tenantId;

    private Long instanceId;

    private String createPerson;

    private Date createTime;

    private String updatePerson;

    private Date updateTime;

    private Integer dr;

    @TableField(exist = false)
    private List<SqlFilter> sqlFilters;

    @TableField(exist = false)
    private String orderBy;

    @TableField(exist = false)
    private String orderByDesc;
}
