// Stand-in for the standard rebate centre's RebateUtil: generates account and rebate order numbers.
package com.dtyunxi.yundt.cube.center.rebate.biz.util;

import cn.hutool.core.util.IdUtil;

public class RebateUtil {

    /** The prefix followed by a unique number. */
    public static String generateRebateAccountNo(String prefix) {
        return prefix + IdUtil.getSnowflakeNextIdStr();
    }
}
