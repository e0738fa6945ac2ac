/*
 * Keeps MultipleMap entries as one JSON array in the "multiple.json" template, read and written
 * through TemplateService. Each read parses the whole template again. Each write loads the full
 * list, changes it in memory, sorts it and writes the whole array back. The write methods are
 * synchronized on this instance, so two of its read-modify-write cycles cannot interleave. Reads
 * take no lock.
 */
package cn.syvatec.onemap.platform.dao.impl;

import cn.syvatec.onemap.platform.dao.MultipleMapDao;
import cn.syvatec.onemap.platform.entity.MultipleMap;
import cn.syvatec.onemap.platform.service.TemplateService;
import cn.syvatec.onemap.platform.service.impl.BaseService;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class MultipleMapDaoImpl extends BaseService implements MultipleMapDao {

    private final String CONFIG = "multiple.json";

    @Autowired
    private TemplateService templateService;

    @Override
    public List<MultipleMap> findAll() {
        return getConfig();
    }

    @Override
    public MultipleMap find(String id) {
        for (MultipleMap item : getConfig()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        // An unknown id raises an error instead of returning null, and the message includes the
        // id.
        throw new RuntimeException(getMessage("thematic.not.found", id));
    }

    @Override
    public synchronized MultipleMap saveOrUpdate(MultipleMap entity) {
        List<MultipleMap> maps = findAll();
        for (Iterator<MultipleMap> iterator = maps.iterator(); iterator.hasNext(); ) {
            MultipleMap item = iterator.next();
            // Every stored entry with the same id is removed, so an update leaves exactly one
            // copy. Sorting in saveAll then places the appended entry.
            if (item.getId().equals(entity.getId()))
                iterator.remove();
        }
        maps.add(entity);
        saveAll(maps);
        return entity;
    }

    @Override
    public synchronized void delete(String id) {
        List<MultipleMap> maps = findAll();
        for (Iterator<MultipleMap> iterator = maps.iterator(); iterator.hasNext(); ) {
            MultipleMap item = iterator.next();
            if (item.getId().equals(id))
                iterator.remove();
        }
        saveAll(maps);
    }

    private List<MultipleMap> getConfig() {
        try {
            // Any failure while loading or parsing is rethrown as a RuntimeException with a
            // localized message.
            return JSON.parseArray(templateService.getTemplate(CONFIG), MultipleMap.class);
        } catch (Exception e) {
            throw new RuntimeException(getMessage("thematic.config.error", e.getLocalizedMessage()));
        }
    }

    private List<MultipleMap> saveAll(List<MultipleMap> maps) {
        try {
            // This sorts the caller's list in place by MultipleMap's natural ordering. The sorted
            // list is then written as pretty-printed JSON.
            Collections.sort(maps);
            templateService.modify(CONFIG, JSON.toJSONString(maps, true));
            return maps;
        } catch (Exception e) {
            throw new RuntimeException(getMessage("thematic.save.error", e.getLocalizedMessage()));
        }
    }

}
