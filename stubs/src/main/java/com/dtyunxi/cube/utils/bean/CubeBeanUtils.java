// Stand-in for the cube framework's CubeBeanUtils: property copies, target first.
package com.dtyunxi.cube.utils.bean;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import java.util.Collection;

public class CubeBeanUtils {

    public static void copyProperties(Object target, Object source, String... ignoreProperties) {
        if (source != null) {
            BeanUtil.copyProperties(source, target, CopyOptions.create().setIgnoreError(true).setIgnoreProperties(ignoreProperties));
        }
    }

    public static <T> void copyCollection(Collection<T> targets, Collection<?> sources, Class<T> targetClass) {
        if (sources != null) {
            sources.forEach(source -> targets.add(BeanUtil.copyProperties(source, targetClass)));
        }
    }
}
