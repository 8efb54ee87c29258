// Stand-in for the standard rebate centre's rebate order service: only named as a logger category.
package com.dtyunxi.yundt.cube.center.rebate.biz.service.impl;

public class OrderServiceImpl {
}
