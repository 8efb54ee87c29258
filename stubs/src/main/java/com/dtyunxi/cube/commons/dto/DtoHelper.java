// Stand-in for the cube framework's DtoHelper: copies same-named, non-null properties between DTOs and entities.
package com.dtyunxi.cube.commons.dto;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import java.util.List;

public class DtoHelper {

    public static void dto2Eo(Object dto, Object eo, String... ignoreProperties) {
        copy(dto, eo, ignoreProperties);
    }

    public static void eo2Dto(Object eo, Object dto) {
        copy(eo, dto);
    }

    public static <T> void eoList2DtoList(List<?> eoList, List<T> dtoList, Class<T> dtoClass) {
        copyList(eoList, dtoList, dtoClass);
    }

    public static <T> void dtoList2EoList(List<?> dtoList, List<T> eoList, Class<T> eoClass) {
        copyList(dtoList, eoList, eoClass);
    }

    private static void copy(Object source, Object target, String... ignoreProperties) {
        if (source != null && target != null) {
            BeanUtil.copyProperties(source, target, CopyOptions.create().setIgnoreError(true).setIgnoreNullValue(true)
                    .setIgnoreProperties(ignoreProperties));
        }
    }

    private static <T> void copyList(List<?> sources, List<T> targets, Class<T> targetClass) {
        if (sources != null) {
            sources.forEach(source -> targets.add(BeanUtil.copyProperties(source, targetClass)));
        }
    }
}
