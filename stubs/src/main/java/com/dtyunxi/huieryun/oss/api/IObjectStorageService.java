// Stand-in for the object storage client: only the upload the code calls.
package com.dtyunxi.huieryun.oss.api;

import java.io.InputStream;

public interface IObjectStorageService {

    void put(String bucketName, String objectName, InputStream inputStream);
}
