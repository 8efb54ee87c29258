// Stand-in for the standard rebate centre's attachment mapper (the only BaseMapper<AttachmentEo>).
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.AttachmentEo;

public interface AttachmentMapper extends BaseMapper<AttachmentEo> {
}
