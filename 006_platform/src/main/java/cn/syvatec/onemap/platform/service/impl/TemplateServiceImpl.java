/*
 * Reads and overwrites templates stored as UTF-8 files in the folder named by platform.config.
 * Both operations resolve the name through getFile, which throws TemplateNotFoundException unless
 * a regular file already exists there. As a result, modify only replaces the content of an
 * existing template and never creates a new one.
 */
package cn.syvatec.onemap.platform.service.impl;

import cn.syvatec.onemap.platform.event.TemplateNotFoundException;
import cn.syvatec.onemap.platform.event.TemplateWriteException;
import cn.syvatec.onemap.platform.service.TemplateService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 模板服务：模板是配置文件夹（platform.config）中的同名文件，UTF-8 编码
 */
@Service
public class TemplateServiceImpl implements TemplateService {

    @Value("${platform.config}")
    private String location;

    @Override
    public String getTemplate(String name) {
        try {
            // A read that fails after the existence check is also reported as not found, not as a
            // write or I/O error.
            return new String(Files.readAllBytes(getFile(name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new TemplateNotFoundException(name);
        }
    }

    @Override
    public void modify(String name, String content) {
        File file = getFile(name);
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new TemplateWriteException(name, e.getLocalizedMessage());
        }
    }

    private File getFile(String name) {
        File file = new File(location, name);
        // Directories and missing paths both fail isFile and are reported as not found.
        if (!file.isFile()) {
            throw new TemplateNotFoundException(name);
        }
        return file;
    }
}
