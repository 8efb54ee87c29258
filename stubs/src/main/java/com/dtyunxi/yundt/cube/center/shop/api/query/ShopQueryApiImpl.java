// Stand-in for the shop centre: shops and sellers answered from the tables of stubs/shop.sql.
package com.dtyunxi.yundt.cube.center.shop.api.query;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.shop.api.dto.request.ShopDto;
import com.dtyunxi.yundt.cube.center.shop.api.dto.request.ShopQueryDto;
import com.dtyunxi.yundt.cube.center.shop.api.dto.response.SellerRespDto;
import com.dtyunxi.yundt.cube.center.shop.api.dto.response.ShopBaseDto;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@Service
public class ShopQueryApiImpl implements IShopQueryApi, ISellerQueryApi {

    @Resource
    private NamedParameterJdbcTemplate jdbc;

    @Override
    public RestResponse<List<ShopDto>> queryShopListNew(ShopQueryDto queryDto) {
        if (queryDto.getOrganizationIdList() == null || queryDto.getOrganizationIdList().isEmpty()) {
            return new RestResponse<>(Collections.emptyList());
        }
        return new RestResponse<>(jdbc.query("SELECT id, organization_id, name FROM shop WHERE dr = 0 AND organization_id IN (:ids)",
                Map.of("ids", queryDto.getOrganizationIdList()), new BeanPropertyRowMapper<>(ShopDto.class)));
    }

    @Override
    public RestResponse<ShopBaseDto> queryBaseById(Long id) {
        return new RestResponse<>(one("SELECT id, seller_id, name FROM shop WHERE dr = 0 AND id = :id", id, ShopBaseDto.class));
    }

    @Override
    public RestResponse<SellerRespDto> queryById(Long id) {
        return new RestResponse<>(one("SELECT id, organization_id, name FROM seller WHERE dr = 0 AND id = :id", id, SellerRespDto.class));
    }

    private <T> T one(String sql, Long id, Class<T> type) {
        List<T> rows = jdbc.query(sql, Collections.singletonMap("id", id), new BeanPropertyRowMapper<>(type));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
