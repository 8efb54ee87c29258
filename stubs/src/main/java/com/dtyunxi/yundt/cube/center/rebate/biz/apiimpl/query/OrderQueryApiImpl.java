// Stand-in for the standard rebate centre's rebate order query API implementation: only named as a logger category.
package com.dtyunxi.yundt.cube.center.rebate.biz.apiimpl.query;

public class OrderQueryApiImpl {
}
