/*
 * Service contract over MultipleMap entries: list, fetch by id, insert, update and delete by id.
 */
package cn.syvatec.onemap.platform.service;

import cn.syvatec.onemap.platform.entity.MultipleMap;

import java.util.List;

public interface MultipleMapService {

    List<MultipleMap> findAll();

    MultipleMap findById(String id);

    MultipleMap insert(MultipleMap entity);

    MultipleMap update(MultipleMap entity);

    void delete(String id);

}
