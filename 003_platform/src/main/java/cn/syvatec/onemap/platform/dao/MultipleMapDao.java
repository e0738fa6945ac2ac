/*
 * Storage contract for MultipleMap entries addressed by string id: list all, fetch one, upsert and
 * remove.
 */
package cn.syvatec.onemap.platform.dao;

import cn.syvatec.onemap.platform.entity.MultipleMap;

import java.util.List;

public interface MultipleMapDao {

    List<MultipleMap> findAll();

    MultipleMap find(String id);

    MultipleMap saveOrUpdate(MultipleMap entity);

    void delete(String id);

}
