// Stand-in for the standard rebate centre's balance DAS: rebate accounts, their actual balance and CAS updates.
package com.dtyunxi.yundt.cube.center.rebate.dao.das;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.dao.BaseDas;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.RebateOrderStatusEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.constants.UserTypeEnum;
import com.dtyunxi.yundt.cube.center.rebate.api.dto.response.BalanceRespDto;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.BalanceEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.mapper.BalanceMapper;
import org.springframework.stereotype.Repository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Repository
public class BalanceDas extends BaseDas<BalanceEo> {

    /** The user's balance as the sum of his issued, unexpired rebate orders (0 when none). */
    public BigDecimal selectActualBalanceByUserId(Long userId) {
        return balanceMapper().sumOrderBalance(userId, RebateOrderStatusEnum.ISSUED.getCode(), new Date());
    }

    /** The customer's rebate account, or null. */
    public BalanceEo queryCustomerAccountByUserId(Long userId) {
        if (userId == null) {
            return null;
        }
        BalanceEo example = new BalanceEo();
        example.setUserId(userId);
        example.setUserType(UserTypeEnum.CUSTOMER.toCode());
        return selectOne(example);
    }

    public List<BalanceRespDto> selectListByCustomerIds(List<Long> customerIds) {
        List<BalanceRespDto> list = new ArrayList<>();
        if (customerIds != null && !customerIds.isEmpty()) {
            DtoHelper.eoList2DtoList(mapper.selectList(new QueryWrapper<BalanceEo>().in("user_id", customerIds)
                    .eq("user_type", UserTypeEnum.CUSTOMER.toCode()).eq("dr", 0)), list, BalanceRespDto.class);
        }
        return list;
    }

    /** Takes amount from the user's account if its version still matches and the balance is enough: 1, else 0. */
    public int useBalanceByCAS(Long userId, Integer version, BigDecimal amount) {
        return balanceMapper().useByUserIdAndVersion(userId, version, amount);
    }

    /** Takes amount from the account even below zero: 1, or 0 when the account is missing. */
    public int useBalanceWithNegative(Long id, BigDecimal amount) {
        return balanceMapper().useById(id, amount);
    }

    /** Gives amount back to the account if its version still matches: 1, else 0. */
    public int releaseBalanceByCAS(Long id, Integer version, BigDecimal amount) {
        return balanceMapper().releaseByIdAndVersion(id, version, amount);
    }

    /** Gives amount back to the account: 1, or 0 when the account is missing. */
    public int releaseBalance(Long id, BigDecimal amount) {
        return balanceMapper().releaseById(id, amount);
    }

    private BalanceMapper balanceMapper() {
        return (BalanceMapper) mapper;
    }
}
