/*
 * Loads the sample registration script into the shared test context's database and checks the
 * query service against its known rows. The lookups go by djh, by project id, and by the list of
 * unit ids found for a djh. Further tests check that an unknown djh gives empty results through
 * the whole chain, and that a very long id list holding a quote still matches only the real unit.
 */
package cn.syvatec.onemap.platform;

import static org.junit.Assert.assertEquals;

import cn.syvatec.onemap.platform.bdc.service.BdcQueryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

public class BdcQueryServiceTest extends PlatformTestBase {

    private static final String DJH = "320102001001GB00001";

    private BdcQueryService loadSample() {
        // This runs at the start of every test so the service reads the sample rows; with both
        // flags false, a failing statement stops the load.
        new ResourceDatabasePopulator(false, false, "UTF-8", new FileSystemResource("config/bdc-sample.sql")).execute(context.getBean(DataSource.class));
        return context.getBean(BdcQueryService.class);
    }

    @Test
    public void queriesOnPostgresql() {
        BdcQueryService bdc = loadSample();
        assertEquals(2, bdc.findBdcRel(DJH).size());
        assertEquals("DY0001", bdc.findBdcReltdsyq(DJH).get(0).getBdcdyid());
        // Comparing with a list checks order as well: P0001 before P0002.
        assertEquals(Arrays.asList("P0001", "P0002"), bdc.findProids(DJH));
        assertEquals("中国银行南京分行", bdc.findGdDy(DJH).get(0).getDyqr());
        assertEquals("鼓楼区人民法院", bdc.findGdCf(DJH).get(0).getCfjg());
        assertEquals("权属异议", bdc.findGdYy(DJH).get(0).getYysx());
        assertEquals("P0001", bdc.findGdYg(DJH).get(0).getProid());
        assertEquals(0, bdc.findGdDyByProid("P0002").size());
        assertEquals(1, bdc.findGdCfByProid("P0001").size());
        assertEquals(1, bdc.findGdYyByProid("P0002").size());
        assertEquals("预售商品房买卖预告登记", bdc.findGdYgByProid("P0001").get(0).getYgdjzl());

        List<String> ids = bdc.findBdcdyids(DJH);
        assertEquals(Arrays.asList("DY0001", "DY0002"), ids);
        assertEquals("中山路1号1幢101室", bdc.findBdcFdcq(ids).get(0).getZl());
        // Only one of the two units has a 房地产权 row, as the size shows.
        assertEquals(1, bdc.findBdcFdcq(ids).size());
        assertEquals("中山路1号", bdc.findBdcJsydzjdsyq(ids).get(0).getZl());
        assertEquals("DY0002", bdc.findBdcFdcqDz(ids).get(0).getBdcdyid());
        assertEquals("预售商品房抵押权预告登记", bdc.findBdcYg(ids).get(0).getYgdjzl());
        assertEquals(1, bdc.findBdcDyaq(ids).size());
        assertEquals("中山路1号通行地役", bdc.findBdcDyq(ids).get(0).getZl());
        assertEquals("DY0002", bdc.findBdcYy(ids).get(0).getBdcdyid());
        assertEquals(1, bdc.findBdcYy(ids).size());
        assertEquals("鼓楼区人民法院", bdc.findBdcCf(ids).get(0).getCfjg());

        assertEquals(Arrays.asList("ZS0001"), bdc.findBdcXmzsRel("P0001"));
        assertEquals("苏(2026)南京市不动产权第0000001号", bdc.findBdcZs("P0001").get(0).getBdcqzh());
        assertEquals(2, bdc.findBdcQlr("P0001").size());
        assertEquals("抵押、查封", bdc.findBdcZt("320102001001GB00001F00010001").getZt());
    }

    @Test
    public void aDjhWithoutProjectsOrUnitsFindsNothing() {
        BdcQueryService bdc = loadSample();
        String djh = "320102001001GB99999";
        // The sizes are summed, so one assert covers all four project-level queries.
        assertEquals(0, bdc.findGdDy(djh).size() + bdc.findGdCf(djh).size() + bdc.findGdYy(djh).size() + bdc.findGdYg(djh).size());
        // The empty unit id list found for a djh with no units must give an empty result rather
        // than fail.
        assertEquals(0, bdc.findBdcFdcq(bdc.findBdcdyids(djh)).size());
    }

    @Test
    public void longIdListsAndQuotesStayInTheInCondition() {
        BdcQueryService bdc = loadSample();
        List<String> ids = new ArrayList<>();
        // 1850 unknown ids and one holding a single quote surround the real DY0001; exactly one
        // row must come back, so neither the list length nor the quote may break the IN condition.
        for (int i = 0; i < 1850; i++) {
            ids.add("X" + i);
        }
        ids.add("DY'0");
        ids.add("DY0001");
        assertEquals("DY0001", bdc.findBdcFdcq(ids).get(0).getBdcdyid());
        assertEquals(1, bdc.findBdcFdcq(ids).size());
    }
}
