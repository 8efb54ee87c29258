// Stand-in for the user centre (users, organisations, the tcbj organisation expand API): answers from the
// user_account and organization tables of stubs/user.sql.
package com.dtyunxi.yundt.cube.center.user.biz;

import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.tcbj.api.query.IOrganizationExpandQueryApi;
import com.dtyunxi.yundt.cube.center.user.api.dto.OrganizationDto;
import com.dtyunxi.yundt.cube.center.user.api.dto.UserDto;
import com.dtyunxi.yundt.cube.center.user.api.dto.response.OrgAndOrgInfoRespDto;
import com.dtyunxi.yundt.cube.center.user.api.query.IOrganizationQueryApi;
import com.dtyunxi.yundt.cube.center.user.api.query.IOrganizationQueryExtApi;
import com.dtyunxi.yundt.cube.center.user.api.query.IUserQueryApi;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Service
public class UserQueryApiImpl implements IUserQueryApi, IOrganizationQueryApi, IOrganizationQueryExtApi, IOrganizationExpandQueryApi {

    @Resource
    private NamedParameterJdbcTemplate jdbc;

    @Override
    public RestResponse<UserDto> queryById(Long id, String filter) {
        List<UserDto> users = jdbc.query("SELECT * FROM user_account WHERE dr = 0 AND id = :id", Map.of("id", id == null ? -1L : id),
                new BeanPropertyRowMapper<>(UserDto.class));
        return new RestResponse<>(users.isEmpty() ? null : users.get(0));
    }

    @Override
    public RestResponse<OrgAndOrgInfoRespDto> queryOrgAndOrgInfo(Long orgId) {
        List<OrganizationDto> orgs = organizations(orgId == null ? new ArrayList<>() : List.of(orgId));
        OrgAndOrgInfoRespDto dto = new OrgAndOrgInfoRespDto();
        dto.setOrganizationDto(orgs.isEmpty() ? null : orgs.get(0));
        return new RestResponse<>(dto);
    }

    @Override
    public RestResponse<List<OrganizationDto>> queryOrgDtoByIds(List<Long> ids) {
        return new RestResponse<>(organizations(ids));
    }

    private List<OrganizationDto> organizations(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        return jdbc.query("SELECT * FROM organization WHERE dr = 0 AND id IN (:ids) ORDER BY id", Map.of("ids", ids),
                new BeanPropertyRowMapper<>(OrganizationDto.class));
    }
}
