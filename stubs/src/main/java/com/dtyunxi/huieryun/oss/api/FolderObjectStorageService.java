// Stand-in for the object storage service: stores each object as a file in the folder set by oss.folder.
package com.dtyunxi.huieryun.oss.api;

import com.dtyunxi.lang.BusinessRuntimeException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@Service
public class FolderObjectStorageService implements IObjectStorageService {

    @Value("${oss.folder}")
    private String folder;

    @Override
    public void put(String bucketName, String objectName, InputStream inputStream) {
        try {
            // bucketName is ignored in this stub, so objects of every bucket share one folder,
            // unlike an object storage service, which keeps each bucket apart.
            Path target = Paths.get(folder, objectName);
            Files.createDirectories(target.getParent());
            Files.copy(inputStream, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new BusinessRuntimeException("保存文件失败:" + objectName);
        }
    }
}
