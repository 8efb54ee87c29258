// Stand-in for the standard rebate centre's gift balance API: stores the account it is sent (one per customer).
package com.dtyunxi.yundt.cube.center.rebate.biz.apiimpl.gift;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.dtyunxi.cube.commons.dto.DtoHelper;
import com.dtyunxi.rest.RestResponse;
import com.dtyunxi.yundt.cube.center.rebate.api.gift.IGiftBalanceApi;
import com.dtyunxi.yundt.cube.center.rebate.api.gift.dto.request.balance.GiftBalanceAddReqDto;
import com.dtyunxi.yundt.cube.center.rebate.dao.eo.GiftBalanceEo;
import com.dtyunxi.yundt.cube.center.rebate.dao.mapper.GiftBalanceMapper;
import org.springframework.stereotype.Service;

import javax.annotation.Resource;
import java.util.Date;
import java.util.List;

@Service
public class GiftBalanceApiImpl implements IGiftBalanceApi {

    @Resource
    private GiftBalanceMapper giftBalanceMapper;

    @Override
    public RestResponse<Long> add(GiftBalanceAddReqDto reqDto) {
        List<GiftBalanceEo> existing = giftBalanceMapper.selectList(new QueryWrapper<GiftBalanceEo>()
                .eq("customer_id", reqDto.getCustomerId()).eq("dr", 0));
        if (!existing.isEmpty()) {
            return new RestResponse<>(existing.get(0).getId());
        }
        GiftBalanceEo eo = new GiftBalanceEo();
        DtoHelper.dto2Eo(reqDto, eo);
        eo.setCreateTime(new Date());
        eo.setDr(0);
        giftBalanceMapper.insert(eo);
        return new RestResponse<>(eo.getId());
    }
}
