/*
 * Reads real-estate registration records from the database through the injected JdbcTemplate and
 * maps each row onto an entity by matching column names to bean properties. Lookups by djh take
 * two steps: first the proids linked to that djh in bdc_id_rel, then one IN query over those
 * proids. The ByProid methods filter one table by a single proid. Methods that take a list of
 * bdcdyid values inline them with getOracleSQLIn. Nothing is cached between calls, so every method
 * runs its own query or queries.
 */
package cn.syvatec.onemap.platform.bdc.service;

import cn.syvatec.onemap.platform.bdc.entity.BdcCfzt;
import cn.syvatec.onemap.platform.bdc.entity.BdcDyq;
import cn.syvatec.onemap.platform.bdc.entity.BdcDyzt;
import cn.syvatec.onemap.platform.bdc.entity.BdcFdcq;
import cn.syvatec.onemap.platform.bdc.entity.BdcFdcqDz;
import cn.syvatec.onemap.platform.bdc.entity.BdcIdRel;
import cn.syvatec.onemap.platform.bdc.entity.BdcJsydzjdsyq;
import cn.syvatec.onemap.platform.bdc.entity.BdcQlr;
import cn.syvatec.onemap.platform.bdc.entity.BdcYgzt;
import cn.syvatec.onemap.platform.bdc.entity.BdcYyzt;
import cn.syvatec.onemap.platform.bdc.entity.BdcZs;
import cn.syvatec.onemap.platform.bdc.entity.BdcZt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class BdcQueryService {
    /**
     * The only state the service holds; each query goes through it, and the IN-list methods wrap
     * it in a new NamedParameterJdbcTemplate on each call.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 根据不动产登记号查询产生的不动产单元id
     *
     * @param djh 不动产登记号
     */
    public List<BdcIdRel> findBdcRel(String djh) {
        // Returns every bdc_id_rel row for the djh, mapped by column name onto BdcIdRel
        // properties; a djh with no rows gives an empty list, not null.
        return jdbcTemplate.query("select * from bdc_id_rel where djh=?", new String[]{djh}, new BeanPropertyRowMapper<>(BdcIdRel.class));
    }


    /**
     * 根据不动产登记号查询产生的不动产单元id
     *
     * @param djh 不动产登记号
     */
    public List<BdcIdRel> findBdcReltdsyq(String djh) {
        // Under SQL comparison rules, iszx<>1 drops rows whose iszx is 1 and also rows whose iszx
        // is NULL, since NULL<>1 is not true.
        return jdbcTemplate.query("select * from bdc_id_rel where djh=? and iszx<>1", new String[]{djh}, new BeanPropertyRowMapper<>(BdcIdRel.class));
    }

    /**
     * 根据不动产登记号查询项目proid
     *
     * @param djh 不动产登记号
     * @return proid列表
     */
    public List<String> findProids(String djh) {
        // Feeds the four findGd*(djh) methods; each value becomes one bound element of their IN
        // (:param) list.
        return jdbcTemplate.query("select proid from bdc_id_rel where djh=?", new String[]{djh}, new SingleColumnRowMapper<>(String.class));
    }

    /**
     * 根据不动产登记号查询该不动產单元id下预抵押信息
     *
     * @param djh 不动产登记号
     * @return 预抵押信息
     */
    public List<BdcDyzt> findGdDy(String djh) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Runs a separate query for the proids first. NamedParameterJdbcTemplate then expands the
        // list into one placeholder per proid inside in (:param). An empty list would give in (),
        // so a djh without proids returns an empty list at once.
        List<String> proids = findProids(djh);
        if (proids.isEmpty()) {
            return new ArrayList<>();
        }
        paramMap.put("param", proids);
        return new NamedParameterJdbcTemplate(jdbcTemplate).query("Select * from bdc_dyzt where proid in (:param) and isjy=0", paramMap, new BeanPropertyRowMapper<BdcDyzt>(BdcDyzt.class));
    }

    /**
     * 根据不动产单元id查询该不动產项目Id下抵押信息
     *
     * @param proid id
     * @return 抵押信息
     */
    public List<BdcDyzt> findGdDyByProid(String proid) {
        // Single-proid version of findGdDy, with the same isjy=0 filter, so its rows are a subset
        // of what findGdDy returns for a djh linked to this proid.
        return jdbcTemplate.query("Select * from bdc_dyzt where proid = ? and isjy=0", new Object[]{proid}, new BeanPropertyRowMapper<>(BdcDyzt.class));
    }


    /**
     * 根据不动产登记号查询该不动產单元id下预査封信息
     *
     * @param djh 不动产登记号
     */
    public List<BdcCfzt> findGdCf(String djh) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Same two-step lookup and empty-list guard as findGdDy; only the table and the flag
        // differ, here keeping rows whose isjf is 0.
        List<String> proids = findProids(djh);
        if (proids.isEmpty()) {
            return new ArrayList<>();
        }
        paramMap.put("param", proids);
        return new NamedParameterJdbcTemplate(jdbcTemplate).query("Select * from bdc_cfzt where proid in (:param) and isjf=0", paramMap, new BeanPropertyRowMapper<BdcCfzt>(BdcCfzt.class));
    }

    /**
     * 根据不动产单元id查询该不动產项目Id下查封信息
     *
     * @param proid id
     * @return 查封信息
     */
    public List<BdcCfzt> findGdCfByProid(String proid) {
        return jdbcTemplate.query("Select * from bdc_cfzt where proid = ?  and isjf=0", new Object[]{proid}, new BeanPropertyRowMapper<>(BdcCfzt.class));
    }

    /**
     * 根据不动产登记号查询该不动產单元id下预异议信息
     *
     * @param djh 不动產登记号
     * @return 预异议信息
     */
    public List<BdcYyzt> findGdYy(String djh) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Same pattern again, keeping bdc_yyzt rows whose issx is 0.
        List<String> proids = findProids(djh);
        if (proids.isEmpty()) {
            return new ArrayList<>();
        }
        paramMap.put("param", proids);
        return new NamedParameterJdbcTemplate(jdbcTemplate).query("Select * from bdc_yyzt where proid in (:param) and issx=0", paramMap, new BeanPropertyRowMapper<BdcYyzt>(BdcYyzt.class));
    }

    /**
     * 根据不动产单元id查询该不动產项目Id下异议登记信息
     *
     * @param proid id
     * @return 异议登记信息
     */
    public List<BdcYyzt> findGdYyByProid(String proid) {
        return jdbcTemplate.query("Select * from bdc_yyzt where proid =? and issx=0", new Object[]{proid}, new BeanPropertyRowMapper<BdcYyzt>(BdcYyzt.class));
    }


    /**
     * 根据不动产登记号查询该不动產单元id下预预告登记信息
     *
     * @param djh 不动产登记号
     * @return 预告登记信息
     */
    public List<BdcYgzt> findGdYg(String djh) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Same pattern again, keeping bdc_ygzt rows whose iszx is 0.
        List<String> proids = findProids(djh);
        if (proids.isEmpty()) {
            return new ArrayList<>();
        }
        paramMap.put("param", proids);
        return new NamedParameterJdbcTemplate(jdbcTemplate).query("Select * from bdc_ygzt where proid in (:param) and iszx=0", paramMap, new BeanPropertyRowMapper<BdcYgzt>(BdcYgzt.class));
    }

    /**
     * 根据不动产登记号查询该不动產项目Id下预告登记信息
     *
     * @param proid id
     * @return 预告登记信息
     */
    public List<BdcYgzt> findGdYgByProid(String proid) {
        return jdbcTemplate.query("Select * from bdc_ygzt where proid = ? and iszx=0", new Object[]{proid}, new BeanPropertyRowMapper<BdcYgzt>(BdcYgzt.class));
    }

    /**
     * 根据不动产登记号查询该不动产单元id
     *
     * @param djh 不动产登记号
     */
    public List<String> findBdcdyids(String djh) {
        // Reads bdcdyid from bdc_djb, not bdc_id_rel, so its result can serve as the list argument
        // of the bdcdyid-based methods below.
        return jdbcTemplate.query("select bdcdyid from bdc_djb where djh = ?", new Object[]{djh}, new SingleColumnRowMapper<>(String.class));
    }

    /**
     * 查询房地产权利信息
     */
    public List<BdcFdcq> findBdcFdcq(List<String> bdcdyhs) {
        // Gets one or more OR-joined IN groups, or " 1=0 " for an empty list; the values are
        // already quoted in the text, so no bind parameters are passed.
        String sql = getOracleSQLIn(bdcdyhs, "bdcdyid");
        // The parentheses keep the whole OR chain together; without them "a in (..) or b in (..)
        // and qszt<>2" would apply the qszt test to the last group only. As with <> above, rows
        // whose qszt is NULL are also excluded.
        return jdbcTemplate.query("select * from bdc_fdcq where (" + sql + ")" + "  and qszt<>2", new Object[]{}, new BeanPropertyRowMapper<BdcFdcq>(BdcFdcq.class));
    }

    /**
     * 查询建设用地使用权、宅基地使用权信息
     */
    public List<BdcJsydzjdsyq> findBdcJsydzjdsyq(List<String> bdcdyhs) {
        String sql = getOracleSQLIn(bdcdyhs, "bdcdyid");
        return jdbcTemplate.query("select * from bdc_jsydzjdsyq where (" + sql + ")" + "  and qszt<>2", new Object[]{}, new BeanPropertyRowMapper<BdcJsydzjdsyq>(BdcJsydzjdsyq.class));
    }

    /**
     * 查询房地产权(多幢)信息
     */
    public List<BdcFdcqDz> findBdcFdcqDz(List<String> bdcdyhs) {
        String sql = getOracleSQLIn(bdcdyhs, "bdcdyid");
        return jdbcTemplate.query("select * from bdc_fdcq_dz where (" + sql + ")" + "  and qszt<>2", new Object[]{}, new BeanPropertyRowMapper<BdcFdcqDz>(BdcFdcqDz.class));
    }


    /**
     * 查询预告信息
     */
    public List<BdcYgzt> findBdcYg(List<String> bdcdyhs) {
        String sql = getOracleSQLIn(bdcdyhs, "bdcdyid");
        // Reads bdc_yg into BdcYgzt; BeanPropertyRowMapper fills only properties that have a
        // matching column, so fields with no such column stay unset.
        return jdbcTemplate.query("select * from bdc_yg where (" + sql + ") and qszt<>2", new Object[]{}, new BeanPropertyRowMapper<BdcYgzt>(BdcYgzt.class));
    }

    /**
     * 查询抵押权信息
     */
    public List<BdcDyzt> findBdcDyaq(List<String> bdcdyhs) {
        String sql = getOracleSQLIn(bdcdyhs, "bdcdyid");
        return jdbcTemplate.query("select * from bdc_dyaq where (" + sql + ") and qszt<>2", new Object[]{}, new BeanPropertyRowMapper<BdcDyzt>(BdcDyzt.class));
    }

    /**
     * 查询bdc_dyq中的权利信息
     */
    public List<BdcDyq> findBdcDyq(List<String> bdcdyhs) {
        String sql = getOracleSQLIn(bdcdyhs, "bdcdyid");
        return jdbcTemplate.query("select * from bdc_dyq where (" + sql + ") and qszt<>2", new Object[]{}, new BeanPropertyRowMapper<BdcDyq>(BdcDyq.class));
    }


    /**
     * 查询异议信息
     */
    public List<BdcYyzt> findBdcYy(List<String> bdcdyhs) {
        String sql = getOracleSQLIn(bdcdyhs, "bdcdyid");
        // Besides the qszt test, rows whose issx is 1 (or NULL) are excluded.
        return jdbcTemplate.query("select * from bdc_yy where (" + sql + ") and qszt<>2 and issx<>1", new Object[]{}, new BeanPropertyRowMapper<BdcYyzt>(BdcYyzt.class));
    }

    /**
     * 查询查封信息
     */
    public List<BdcCfzt> findBdcCf(List<String> bdcdyhs) {
        String sql = getOracleSQLIn(bdcdyhs, "bdcdyid");
        return jdbcTemplate.query("select * from bdc_cf where (" + sql + ") and qszt <>2 and issx <>1", new Object[]{}, new BeanPropertyRowMapper<BdcCfzt>(BdcCfzt.class));
    }


    /**
     * 根据受理编号查询关联的证书id
     *
     * @param proid 受理编号
     */
    public List<String> findBdcXmzsRel(String proid) {
        // Returns only the zsid column of each linked row, as plain strings.
        return jdbcTemplate.query("select zsid from bdc_xmzs_rel where proid = ?", new Object[]{proid}, new SingleColumnRowMapper<>(String.class));
    }

    /**
     * 查询不动产证书信息
     *
     * @param proid 受理编号
     */
    public List<BdcZs> findBdcZs(String proid) {
        return jdbcTemplate.query("select * from bdc_zs where proid  = ?", new Object[]{proid}, new BeanPropertyRowMapper<>(BdcZs.class));
    }

    /**
     * 查询证书权利人
     */
    public List<BdcQlr> findBdcQlr(String proid) {
        return jdbcTemplate.query("select * from bdc_qlr where proid = ?", new Object[]{proid}, new BeanPropertyRowMapper<>(BdcQlr.class));
    }

    /**
     * 根据不动产单元号查询不动产单元状态
     *
     * @param bdcdybh 不动产单元号
     */
    public BdcZt findBdcZt(String bdcdybh) {
        // queryForObject needs exactly one row: Spring throws EmptyResultDataAccessException when
        // none match and IncorrectResultSizeDataAccessException when several do, instead of
        // returning null.
        return jdbcTemplate.queryForObject("select * from bdc_cx_bdcdy_zt where bdcdybh = ? ", new Object[]{bdcdybh}, new BeanPropertyRowMapper<BdcZt>(BdcZt.class));
    }

    /**
     * List转成String
     */
    private String listToString(List list, String separator) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives "", because the loop never runs.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Appends the separator after every element except the last; for ["a","b","c"] and
                // "," the result is "a,b,c". Elements are written with their toString, so null
                // becomes "null".
                if (i <= list.size() - 2) {
                    sb.append(list.get(i));
                    sb.append(separator);
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }


    /**
     * Builds a condition such as "bdcdyid in ('a','b')" from the list, split into groups of at
     * most 900 values joined with or. This keeps each IN list under Oracle's 1000-expression
     * limit. An empty list gives " 1=0 ", so that caller's query finds nothing.
     */
    private String getOracleSQLIn(List<?> list, String feild) {
        // 每组最多900个值，各组之间用 or 连接
        int maxCount = 900;
        // Number of groups is the ceiling of len/900: 1800 gives 1800%900=0 and so 2 groups, 901
        // gives remainder 1 and so 2 groups, and 0 gives 0 groups.
        int len = list.size();
        int size = len % maxCount;
        if (size == 0) {
            size = (len / maxCount);
        } else {
            size = (len / maxCount) + 1;
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            int fromIndex = i * maxCount;
            // The last group is cut at len: for 901 values the groups are [0,900) and [900,901).
            int toIndex = Math.min(fromIndex + maxCount, len);
            // 单引号转义，防止拼接的值破坏SQL
            List<String> escaped = new ArrayList<>();
            for (Object item : list.subList(fromIndex, toIndex)) {
                // Doubling each single quote keeps a value such as O'x as one literal 'O''x'
                // inside the quotes; a null element stays null and StringUtils.join writes it as
                // an empty string, so it matches ''.
                escaped.add(item == null ? null : StringUtils.replace(item.toString(), "'", "''"));
            }
            // Joining with "','" puts quotes between values; the opening and closing quotes are
            // added at the append below.
            String ids = StringUtils.defaultIfEmpty(StringUtils.join(escaped, "','"), "");
            // Every group after the first is joined with or, so three groups read "f in (..) or f
            // in (..) or f in (..) ".
            if (i != 0) {
                buffer.append(" or ");
            }
            // For ["a","b"] and field bdcdyid this appends "bdcdyid in ('a','b') ".
            buffer.append(feild).append(" in ").append("('").append(ids).append("') ");
        }

        // The buffer is empty only when size is 0, that is, when the list is empty.
        return StringUtils.defaultIfEmpty(buffer.toString(), " 1=0 ");
    }
}
