/*
 * JPA repository for MapData with String ids, plus a query method returning every record matching
 * an owner.
 */
package cn.syvatec.onemap.platform.dao;

import cn.syvatec.onemap.platform.entity.MapData;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MapDataDao extends JpaRepository<MapData, String>{
    
    List<MapData> findByOwner(String uid);
}
