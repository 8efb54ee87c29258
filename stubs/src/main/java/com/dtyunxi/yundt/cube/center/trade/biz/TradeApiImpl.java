// Stand-in for the trade centre: orders and offline pay records in the trade_order and pay_record tables of
// stubs/trade.sql.
package com.dtyunxi.yundt.cube.center.trade.biz;

import cn.hutool.core.util.IdUtil;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.trade.api.IPayApi;
import com.dtyunxi.yundt.cube.center.trade.api.dto.request.PayMethodReqDto;
import com.dtyunxi.yundt.cube.center.trade.api.dto.response.OrderDetailRespDto;
import com.dtyunxi.yundt.cube.center.trade.api.dto.response.PayRecordRespDto;
import com.dtyunxi.yundt.cube.center.trade.ext.api.enums.OrderQueryEnum;
import com.dtyunxi.yundt.cube.center.trade.ext.api.query.IOrderBizQueryApi;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Service
public class TradeApiImpl implements IPayApi, IOrderBizQueryApi {

    @Resource
    private NamedParameterJdbcTemplate jdbc;

    @Override
    public RestResponse<String> addOfflinePayRecord(PayMethodReqDto reqDto) {
        long id = IdUtil.getSnowflakeNextId();
        Map<String, Object> fields = reqDto.getExtFields();
        jdbc.update("INSERT INTO pay_record (id, create_time, dr, pay_no, order_no, pay_amount, pay_time, confirm_time, audit_status)"
                        + " VALUES (:id, :now, 0, :payNo, :orderNo, :payAmount, :payTime, :confirmTime, 'wait')",
                new MapSqlParameterSource("id", id).addValue("now", new Date()).addValue("payNo", "PAY" + id)
                        .addValue("orderNo", reqDto.getOrderNo()).addValue("payAmount", fields.get("payAmount"))
                        .addValue("payTime", fields.get("payTime")).addValue("confirmTime", fields.get("confirmTime")));
        return new RestResponse<>("PAY" + id);
    }

    @Override
    public RestResponse<OrderDetailRespDto> getOrderDetail(String orderNo, String query) {
        Map<String, String> params = Map.of("orderNo", orderNo);
        List<OrderDetailRespDto> orders = jdbc.query("SELECT * FROM trade_order WHERE dr = 0 AND order_no = :orderNo", params,
                new BeanPropertyRowMapper<>(OrderDetailRespDto.class));
        if (orders.isEmpty()) {
            return new RestResponse<>();
        }
        if (OrderQueryEnum.PAY_RECORD.name().equals(query)) {
            orders.get(0).setPayRecordList(jdbc.query("SELECT * FROM pay_record WHERE dr = 0 AND order_no = :orderNo ORDER BY id",
                    params, new BeanPropertyRowMapper<>(PayRecordRespDto.class)));
        }
        return new RestResponse<>(orders.get(0));
    }
}
