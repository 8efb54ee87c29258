// Stand-in for the standard rebate centre's DAS of rebate categories (a tree by parent id).
package com.dtyunxi.yundt.cube.center.rebate.dao.das;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.CategoryEo;
import org.springframework.stereotype.Repository;

import java.util.List;

@Repository
public class CategoryDas extends BaseDas<CategoryEo> {

    /** Adds the ids of every category below the given one (children, their children, ...) to ids. */
    public void selectSubCategoryIds(Long parentId, List<Long> ids) {
        for (Object id : mapper.selectObjs(new QueryWrapper<CategoryEo>().select("id").eq("parent_id", parentId).eq("dr", 0))) {
            Long childId = ((Number) id).longValue();
            if (!ids.contains(childId)) {
                ids.add(childId);
                selectSubCategoryIds(childId, ids);
            }
        }
    }
}
