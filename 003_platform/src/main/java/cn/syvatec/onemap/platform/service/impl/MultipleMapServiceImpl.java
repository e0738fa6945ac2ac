/*
 * Thin service over MultipleMapDao for MultipleMap records: reads go straight to the DAO's findAll
 * and find, while insert, update and delete carry @AspectLog and pass through to the DAO
 * unchanged.
 */
package cn.syvatec.onemap.platform.service.impl;

import cn.syvatec.onemap.platform.dao.MultipleMapDao;
import cn.syvatec.onemap.platform.entity.MultipleMap;
import cn.syvatec.onemap.platform.service.MultipleMapService;
import cn.syvatec.onemap.platform.support.annotation.AspectLog;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MultipleMapServiceImpl implements MultipleMapService {
    @Autowired
    private MultipleMapDao multipleMapDao;

    @Override
    public List<MultipleMap> findAll() {
        return multipleMapDao.findAll();
    }

    @Override
    public MultipleMap findById(String id) {
        return multipleMapDao.find(id);
    }

    @Override
    @AspectLog
    public MultipleMap insert(MultipleMap entity) {
        // Insert and update both delegate to saveOrUpdate, so whether a row is created or changed
        // is decided by the DAO from the entity, not by which method the caller used.
        return multipleMapDao.saveOrUpdate(entity);
    }

    @Override
    @AspectLog
    public MultipleMap update(MultipleMap entity) {
        return multipleMapDao.saveOrUpdate(entity);
    }

    @Override
    @AspectLog
    public void delete(String id) {
        multipleMapDao.delete(id);
    }
}
