// Stand-in for the customer centre (both customer query APIs and the tcbj one): every answer is a query on the
// customer table of stubs/customer.sql.
package com.dtyunxi.yundt.cube.center.customer.biz;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;
import com.alibaba.fastjson.JSON;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.request.CustomerSearchReqDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.BaseRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerExtDetailRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.dto.response.CustomerRespDto;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerExtQueryApi;
import com.dtyunxi.yundt.cube.center.customer.api.customer.query.ICustomerQueryApi;
import com.dtyunxi.yundt.module.context.api.HeaderContext;
import com.github.pagehelper.PageInfo;
import com.yx.tcbj.center.customer.api.dto.response.CustomerIdsRespDto;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Service
public class CustomerQueryApiImpl implements ICustomerExtQueryApi, ICustomerQueryApi,
        com.yx.tcbj.center.customer.api.query.ICustomerQueryApi {

    /** Conditions a query may name: column properties, their list forms, and keyword (code or name). */
    private static final Set<String> COLUMNS = Set.of("id", "code", "name", "merchantId", "orgInfoId", "userId",
            "salesmanName", "type", "channel", "auditStatus", "tenantId", "instanceId");

    private static final Map<String, String> LISTS = Map.of("idList", "id", "orgInfoIds", "orgInfoId");

    @Resource
    private NamedParameterJdbcTemplate jdbc;

    @Override
    public RestResponse<List<CustomerRespDto>> queryByList(String searchJson) {
        return new RestResponse<>(find(BeanUtil.beanToMap(JSON.parseObject(searchJson, CustomerSearchReqDto.class), false, true)));
    }

    @Override
    public RestResponse<PageInfo<CustomerRespDto>> queryByPage(String filter, Integer pageNum, Integer pageSize) {
        List<CustomerRespDto> all = find(StrUtil.isBlank(filter) ? new HashMap<>() : JSON.parseObject(filter));
        int num = pageNum == null ? 1 : pageNum;
        int size = pageSize == null ? 10 : pageSize;
        PageInfo<CustomerRespDto> page = new PageInfo<>(all.stream().skip((long) (num - 1) * size).limit(size).collect(Collectors.toList()));
        page.setTotal(all.size());
        page.setPageNum(num);
        page.setPageSize(size);
        page.setPages((int) ((all.size() + (long) size - 1) / size));
        return new RestResponse<>(page);
    }

    @Override
    public RestResponse<Long> queryCurrentUserOrgId() {
        String orgId = HeaderContext.header(HeaderContext.ORGANIZATION);
        return new RestResponse<>(orgId == null ? null : Long.valueOf(orgId));
    }

    @Override
    public RestResponse<CustomerRespDto> queryCustomerByOrgAndMerch(Long orgId, Long merchantId) {
        return new RestResponse<>(first(find(where("orgInfoId", orgId, "merchantId", merchantId))));
    }

    @Override
    public RestResponse<List<Long>> queryCustomerIdsByUserId(Long userId) {
        return new RestResponse<>(userId == null ? List.of() : ids(find(where("userId", userId))));
    }

    @Override
    public RestResponse<List<CustomerRespDto>> queryListByCustomerIds(List<Long> customerIds) {
        return new RestResponse<>(find(where("id", customerIds)));
    }

    @Override
    public RestResponse<List<CustomerRespDto>> queryListOnPostByCustomerIds(List<Long> customerIds) {
        return queryListByCustomerIds(customerIds);
    }

    @Override
    public RestResponse<List<CustomerRespDto>> queryListByOrgIdAndMerchantIds(List<Long> merchantIds, Long orgId) {
        Map<String, Object> where = where("merchantId", merchantIds);
        if (orgId != null) {
            where.put("orgInfoId", orgId);
        }
        return new RestResponse<>(find(where));
    }

    @Override
    public RestResponse<CustomerRespDto> queryById(Long id) {
        return new RestResponse<>(first(find(where("id", id))));
    }

    @Override
    public RestResponse<CustomerRespDto> queryByCode(String code) {
        return new RestResponse<>(first(find(where("code", code))));
    }

    @Override
    public RestResponse<CustomerIdsRespDto> queryCustomerIdsBySalesmanName(String salesmanName) {
        CustomerIdsRespDto dto = new CustomerIdsRespDto();
        dto.setCustomerIds(ids(find(where("salesmanName", salesmanName))));
        return new RestResponse<>(dto);
    }

    @Override
    public RestResponse<CustomerRespDto> queryCustomerByCode(String code) {
        return queryByCode(code);
    }

    @Override
    public RestResponse<List<CustomerRespDto>> queryCustomerListByCodes(List<String> codes) {
        return new RestResponse<>(find(where("code", codes)));
    }

    @Override
    public RestResponse<List<CustomerRespDto>> queryCustomerListByIds(List<Long> ids) {
        return queryListByCustomerIds(ids);
    }

    @Override
    public RestResponse<CustomerExtDetailRespDto> queryCustomerDetails(Long customerId) {
        CustomerRespDto customer = first(find(where("id", customerId)));
        return new RestResponse<>(customer == null ? null : BeanUtil.copyProperties(customer, CustomerExtDetailRespDto.class));
    }

    @Override
    public RestResponse<List<CustomerRespDto>> queryCustomerList(Integer type) {
        return new RestResponse<>(find(where("type", type)));
    }

    @Override
    public RestResponse<List<Long>> queryCustomerIds() {
        return new RestResponse<>(ids(find(where("type", 3, "channel", 2))));
    }

    /** Customers matching every condition: a null value matches only NULL, a collection is an IN list. */
    private List<CustomerRespDto> find(Map<String, ?> where) {
        StringBuilder sql = new StringBuilder("SELECT c.*, id AS customer_id, name AS customer_name FROM customer c WHERE dr = 0");
        MapSqlParameterSource params = new MapSqlParameterSource();
        where.forEach((key, value) -> {
            String property = LISTS.getOrDefault(key, key);
            if ("keyword".equals(key)) {
                if (value == null) {
                    return;
                }
                sql.append(" AND (code LIKE :keyword OR name LIKE :keyword)");
                params.addValue(key, "%" + value + "%");
            } else if (!COLUMNS.contains(property)) {
                return;
            } else if (value == null) {
                sql.append(" AND ").append(StrUtil.toUnderlineCase(property)).append(" IS NULL");
            } else if (value instanceof Collection) {
                sql.append(((Collection<?>) value).isEmpty() ? " AND 1 = 0" : " AND " + StrUtil.toUnderlineCase(property) + " IN (:" + key + ")");
                params.addValue(key, value);
            } else {
                sql.append(" AND ").append(StrUtil.toUnderlineCase(property)).append(" = :").append(key);
                params.addValue(key, value);
            }
        });
        return jdbc.query(sql.append(" ORDER BY id").toString(), params, new BeanPropertyRowMapper<>(CustomerRespDto.class));
    }

    private static Map<String, Object> where(Object... keyValues) {
        Map<String, Object> where = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            where.put((String) keyValues[i], keyValues[i + 1]);
        }
        return where;
    }

    private static List<Long> ids(List<CustomerRespDto> customers) {
        return customers.stream().map(BaseRespDto::getId).collect(Collectors.toList());
    }

    private static CustomerRespDto first(List<CustomerRespDto> customers) {
        return customers.isEmpty() ? null : customers.get(0);
    }
}
