// Stand-in for the trade centre's order detail parts: PAY_RECORD adds the pay records.
package com.dtyunxi.yundt.cube.center.trade.ext.api.enums;

public enum OrderQueryEnum {

    PAY_RECORD
}
