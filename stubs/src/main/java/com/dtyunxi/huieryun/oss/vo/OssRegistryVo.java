// Stand-in for the object storage registry settings: bucket and public endpoint, read from application.yml (oss.*).
package com.dtyunxi.huieryun.oss.vo;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "oss")
public class OssRegistryVo {

    private String bucketName;

    private String endpoint;
}
