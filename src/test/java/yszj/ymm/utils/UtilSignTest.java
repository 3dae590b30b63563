/*
 * Checks the signed URLs that util builds by recomputing the sign in the test. checkedParams
 * parses the query into a TreeMap, so the values are joined in key order, for example id, then
 * name, then nonce. It removes sign, compares it with the MD5 of that join, and returns the other
 * parameters for the tests to check.
 */
package yszj.ymm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The query that util signs must carry the parameters and a sign the server can recompute. */
@RunWith(RobolectricTestRunner.class)
public class UtilSignTest {

    /** Parses the query, checks the sign over the sorted values, and returns the other parameters. */
    static Map<String, String> checkedParams(String url) throws Exception {
        String query = URI.create(url).getRawQuery();
        Map<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            // Limit 2 keeps any = inside a value as part of that value.
            String[] kv = pair.split("=", 2);
            // URLDecoder turns + into a space, so tok+en/1 only comes back whole if util encoded
            // the + as %2B.
            params.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String sign = params.remove("sign");
        StringBuilder joined = new StringBuilder();
        for (String value : params.values()) {
            joined.append(value);
        }
        assertEquals(MD5Utils.encode(joined.toString()), sign);
        return params;
    }

    @Test
    public void sortDataSignsTokenAndParameters() throws Exception {
        // These entries arrive already percent-encoded and one decode must give 手机, so they must
        // reach the query encoded exactly once.
        String url = util.sortData("http://localhost/api/goods/list", "tok+en/1",
                new ArrayList<>(Arrays.asList("keywords=%E6%89%8B%E6%9C%BA", "page=2")));
        Map<String, String> params = checkedParams(url);
        assertEquals("tok+en/1", params.get("token"));
        assertEquals("手机", params.get("keywords"));
        assertEquals("2", params.get("page"));
        assertEquals("1.0.1", params.get("version"));
        assertEquals(5, params.get("nonce").length());
        assertTrue(url.startsWith("http://localhost/api/goods/list?"));
    }

    @Test
    public void sortDataWithoutTokenLeavesItOut() throws Exception {
        // An empty token and a null list are both accepted: the query then has no token key but
        // still carries the fixed parameters.
        Map<String, String> params = checkedParams(util.sortData("http://localhost/api/index", "", null));
        assertFalse(params.containsKey("token"));
        assertTrue(params.containsKey("timestamp"));
    }

    @Test
    public void sortDataMapSignsTheSameWay() throws Exception {
        // Insertion order is name, then id, but the sign check joins in sorted order, so passing
        // shows the map is sorted before signing. The space in 张 三 must also survive the encode
        // and decode.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("name", "张 三");
        map.put("id", "7");
        Map<String, String> params = checkedParams(util.sortDataMap("http://localhost/api/address/save", "abc", map));
        assertEquals("张 三", params.get("name"));
        assertEquals("abc", params.get("token"));
        assertEquals("7", params.get("id"));
    }
}
