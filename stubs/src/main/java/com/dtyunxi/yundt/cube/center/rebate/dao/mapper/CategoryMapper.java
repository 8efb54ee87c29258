// Stand-in for the standard rebate centre's category mapper (the only BaseMapper<CategoryEo>).
package com.dtyunxi.yundt.cube.center.rebate.dao.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.CategoryEo;

public interface CategoryMapper extends BaseMapper<CategoryEo> {
}
