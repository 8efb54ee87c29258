/*
 * Boots the rebate service as a Spring Boot application. It scans components under two base
 * packages and registers MyBatis mapper interfaces from three mapper packages.
 */
package com.yx.tcbj.center.rebate;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"com.yx.tcbj", "com.dtyunxi"})
@MapperScan({"com.yx.tcbj.center.rebate.dao.mapper", "com.dtyunxi.yundt.cube.center.scheduler.dao.mapper",
        "com.dtyunxi.yundt.cube.center.rebate.dao.mapper"})
public class RebateCenterApplication {

    public static void main(String[] args) {
        SpringApplication.run(RebateCenterApplication.class, args);
    }
}
