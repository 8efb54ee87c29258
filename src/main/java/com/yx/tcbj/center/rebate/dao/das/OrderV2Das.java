/*
 * Data access for rebate orders beyond the generic BaseDas operations. Listing queries start from
 * effective(), which keeps undeleted issued orders whose end time is null or still ahead, and then
 * split by the sign of balance. Balance changes go through OrderV2Mapper's version-checked
 * updates, which return 1 or 0; on 0 nothing changed, and a retry needs the current version.
 */
package com.yx.tcbj.center.rebate.dao.das;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.RebateOrderStatusEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.OrderDetailVO;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.request.RebateOrderCountReqDto;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.RebateOrderCountRespDto;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.OrderEo;
import com.yx.tcbj.center.rebate.api.dto.request.RebateOrderNoOffsetReqDto;
import com.yx.tcbj.center.rebate.dao.mapper.OrderV2Mapper;
import org.springframework.stereotype.Repository;

import javax.annotation.Resource;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 返利单 V2 数据访问
 */
@Repository
public class OrderV2Das extends BaseDas<OrderEo> {

    @Resource
    private OrderV2Mapper orderV2Mapper;

    /** 用户已发放、未过期且有余额的返利单，先到期的在前 */
    public List<OrderEo> getEffectOrderEos(Long userId) {
        return mapper.selectList(effective().eq("user_id", userId).gt("balance", 0).orderByAsc("effect_end_time", "create_time"));
    }

    /** 用户可与发放单冲抵的返利单：发放正数单取负余额单，发放负数单取正余额单 */
    public List<OrderEo> selectByUserId(Long userId, Boolean isIncrease) {
        QueryWrapper<OrderEo> wrapper = effective().eq("user_id", userId);
        // isIncrease must not be null, since unboxing a null Boolean throws; for example, true
        // (issuing a positive order) selects orders with a balance below 0.
        return mapper.selectList((isIncrease ? wrapper.lt("balance", 0) : wrapper.gt("balance", 0)).orderByAsc("effect_end_time", "create_time"));
    }

    public Map<String, List<OrderEo>> getOrderMapByOrderNos(Collection<String> rebateNos) {
        // Rows sharing a rebate_no land in the same list; numbers with no undeleted match get no
        // key.
        return mapper.selectList(new QueryWrapper<OrderEo>().in("rebate_no", rebateNos).eq("dr", 0))
                .stream().collect(Collectors.groupingBy(OrderEo::getRebateNo));
    }

    /** 乐观锁扣减返利单余额（余额足够时）：1 成功，0 失败 */
    public int useBalanceByCAS(Long id, Integer version, BigDecimal amount, int type) {
        // Returns 0 when the version has moved, the balance is below amount or the row is deleted;
        // type 2 also lowers actual_amount.
        return orderV2Mapper.useByCAS(id, version, amount, type);
    }

    /** 乐观锁恢复返利单余额：1 成功，0 失败 */
    public int releaseBalanceById(Long id, BigDecimal amount, Integer version, int type) {
        // Arguments arrive with amount before version and are reordered for the mapper; unlike the
        // deduction, no balance check is made.
        return orderV2Mapper.releaseByCAS(id, version, amount, type);
    }

    public List<OrderDetailVO> selectPageListById(Long id, Long tenantId, Long instanceId) {
        // Null tenant or instance IDs skip that filter, and rows whose own tenant or instance is
        // null always pass it.
        return orderV2Mapper.selectUseLogs(id, tenantId, instanceId);
    }

    public RebateOrderCountRespDto queryOrderCount(RebateOrderCountReqDto reqDto) {
        // A null customerIds applies no customer filter, while an empty list matches nothing;
        // orders with a null balance count their whole rebate_amount as balance.
        return orderV2Mapper.count(reqDto);
    }

    /** 未过期的负余额单（可限定单号），及其用户的正余额单 */
    public List<OrderEo> dealNegateMoney(RebateOrderNoOffsetReqDto reqDto) {
        // A null request or an empty number list selects all effective negative-balance orders.
        List<String> rebateNos = reqDto == null ? null : reqDto.getRebateNos();
        List<OrderEo> orders = new ArrayList<>(mapper.selectList(effective().lt("balance", 0)
                .in(rebateNos != null && !rebateNos.isEmpty(), "rebate_no", rebateNos).orderByAsc("user_id", "create_time")));
        List<Long> userIds = orders.stream().map(OrderEo::getUserId).distinct().collect(Collectors.toList());
        if (!userIds.isEmpty()) {
            // The number filter does not apply here: for example, negative orders of users 5 and 7
            // bring in all effective positive orders of 5 and 7, appended after the negatives, so
            // callers can tell the two groups apart only by the sign of balance.
            orders.addAll(mapper.selectList(effective().in("user_id", userIds).gt("balance", 0).orderByAsc("effect_end_time", "create_time")));
        }
        return orders;
    }

    private QueryWrapper<OrderEo> effective() {
        // new Date() is taken when the wrapper is built, so expiry is judged by the application
        // clock, not the database clock.
        return new QueryWrapper<OrderEo>().eq("dr", 0).eq("status", RebateOrderStatusEnum.ISSUED.getCode())
                .and(w -> w.isNull("effect_end_time").or().gt("effect_end_time", new Date()));
    }
}
