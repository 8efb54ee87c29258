// Stand-in for the framework's generic DAS over a MyBatis-Plus mapper: query by example (non-null properties
// are equality conditions, plus the entity's sqlFilters and ordering; logically deleted rows never come back),
// paging with PageHelper, inserts that fill the audit columns, updates by id and logical deletes.
package com.dtyunxi.dao;

import cn.hutool.core.util.StrUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.dtyunxi.eo.BaseEo;
import com.dtyunxi.eo.SqlFilter;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class BaseDas<E extends BaseEo> {

    @Autowired
    protected BaseMapper<E> mapper;

    public BaseMapper<E> getMapper() {
        return mapper;
    }

    public int insert(E eo) {
        Date now = new Date();
        eo.setCreateTime(eo.getCreateTime() == null ? now : eo.getCreateTime());
        eo.setUpdateTime(now);
        eo.setDr(0);
        return mapper.insert(eo);
    }

    public int insertBatch(List<E> eos) {
        return eos.stream().mapToInt(this::insert).sum();
    }

    /** Updates every column of the row with the entity's id. */
    public int update(E eo) {
        eo.setUpdateTime(new Date());
        UpdateWrapper<E> wrapper = new UpdateWrapper<>();
        wrapper.eq("id", eo.getId());
        for (TableFieldInfo field : tableInfo(eo).getFieldList()) {
            wrapper.set(field.getColumn(), value(eo, field));
        }
        return mapper.update(null, wrapper);
    }

    /** Updates only the non-null columns of the row with the entity's id. */
    public int updateSelective(E eo) {
        eo.setUpdateTime(new Date());
        return mapper.updateById(eo);
    }

    public int logicDeleteById(Long id) {
        return logicDeleteByIds(Arrays.asList(id));
    }

    public int logicDeleteByIds(Collection<Long> ids) {
        UpdateWrapper<E> wrapper = new UpdateWrapper<>();
        wrapper.in("id", ids).set("dr", 1).set("update_time", new Date());
        return mapper.update(null, wrapper);
    }

    /** Physical delete of the rows that match the example. */
    public int delete(E example) {
        return mapper.delete(wrapper(example));
    }

    public E selectByPrimaryKey(Long id) {
        QueryWrapper<E> wrapper = new QueryWrapper<>();
        wrapper.eq("id", id).eq("dr", 0);
        return first(mapper.selectList(wrapper));
    }

    public List<E> selectByIds(Collection<Long> ids) {
        QueryWrapper<E> wrapper = new QueryWrapper<>();
        wrapper.in("id", ids).eq("dr", 0);
        return mapper.selectList(wrapper);
    }

    public E selectOne(E example) {
        return first(select(example));
    }

    public List<E> select(E example) {
        return mapper.selectList(wrapper(example));
    }

    public List<E> selectList(E example) {
        return select(example);
    }

    public List<E> selectAll() {
        QueryWrapper<E> wrapper = new QueryWrapper<>();
        wrapper.eq("dr", 0);
        return mapper.selectList(wrapper);
    }

    public List<E> selectWithColumn(E example, String[] columns) {
        return mapper.selectList(wrapper(example).select(columns));
    }

    public PageInfo<E> selectPage(E example, Integer pageNum, Integer pageSize) {
        PageHelper.startPage(pageNum == null ? 1 : pageNum, pageSize == null ? 10 : pageSize);
        return new PageInfo<>(select(example));
    }

    /** Starts a query on column conditions, ended by list(). */
    public Filter filter() {
        return new Filter();
    }

    public class Filter {

        private final QueryWrapper<E> wrapper = new QueryWrapper<E>().eq("dr", 0);

        public Filter in(String column, Collection<?> values) {
            wrapper.in(column, values);
            return this;
        }

        public List<E> list() {
            return mapper.selectList(wrapper);
        }
    }

    protected QueryWrapper<E> wrapper(E example) {
        QueryWrapper<E> wrapper = new QueryWrapper<>();
        TableInfo tableInfo = tableInfo(example);
        if (example.getId() != null) {
            wrapper.eq("id", example.getId());
        }
        for (TableFieldInfo field : tableInfo.getFieldList()) {
            Object value = value(example, field);
            if (value != null) {
                wrapper.eq(field.getColumn(), value);
            }
        }
        if (example.getDr() == null) {
            wrapper.eq("dr", 0);
        }
        if (example.getSqlFilters() != null) {
            example.getSqlFilters().forEach(filter -> apply(wrapper, filter));
        }
        if (StrUtil.isNotBlank(example.getOrderBy())) {
            wrapper.orderByAsc(columns(example.getOrderBy()));
        }
        if (StrUtil.isNotBlank(example.getOrderByDesc())) {
            wrapper.orderByDesc(columns(example.getOrderByDesc()));
        }
        return wrapper;
    }

    private void apply(QueryWrapper<E> wrapper, SqlFilter filter) {
        String column = StrUtil.toUnderlineCase(filter.getProperty());
        Object value = filter.getValue();
        switch (filter.getOperator()) {
            case in:
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : StrUtil.split(String.valueOf(value), ',', true, true);
                if (values.isEmpty()) {
                    wrapper.apply("1 = 0");
                } else {
                    wrapper.in(column, values);
                }
                break;
            case like:
                wrapper.apply(column + " like {0}", value);
                break;
            case ge:
                wrapper.ge(column, value);
                break;
            case le:
                wrapper.le(column, value);
                break;
            default:
                wrapper.eq(column, value);
        }
    }

    private static List<String> columns(String properties) {
        return StrUtil.split(properties, ',', true, true).stream().map(StrUtil::toUnderlineCase).collect(java.util.stream.Collectors.toList());
    }

    private static TableInfo tableInfo(BaseEo eo) {
        return TableInfoHelper.getTableInfo(eo.getClass());
    }

    private static Object value(BaseEo eo, TableFieldInfo field) {
        try {
            field.getField().setAccessible(true);
            return field.getField().get(eo);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
