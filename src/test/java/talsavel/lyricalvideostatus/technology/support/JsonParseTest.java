/*
 * Checks that JsonParse.parseMoreapp turns each object in a reply's data array into a GSMoreapp,
 * in array order. The id, icon, image URL and link are each copied as strings. A reply with no
 * data key must give an empty list rather than an exception.
 */
package talsavel.lyricalvideostatus.technology.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import talsavel.lyricalvideostatus.technology.model.GSMoreapp;

@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {
    private final JsonParse parse = new JsonParse(RuntimeEnvironment.getApplication());

    @Test
    public void parsesEachMoreAppItem() throws Exception {
        ArrayList<GSMoreapp> apps = parse.parseMoreapp(new JSONObject("{\"data\":["
                + "{\"id\":\"1\",\"icon\":\"a.png\",\"imgurl\":\"http://x/a.jpg\",\"url\":\"http://x/a\"},"
                + "{\"id\":\"2\",\"icon\":\"b.png\",\"imgurl\":\"http://x/b.jpg\",\"url\":\"http://x/b\"}]}"));

        assertEquals(2, apps.size());
        // The second item is checked, so both the order and the mapping of each field are covered,
        // not only the first element.
        GSMoreapp second = apps.get(1);
        assertEquals("2", second.getId());
        assertEquals("b.png", second.getIcon());
        assertEquals("http://x/b.jpg", second.getImgurl());
        assertEquals("http://x/b", second.getUrl());
    }

    @Test
    public void aReplyWithoutDataGivesAnEmptyList() throws Exception {
        // The reply has only an error key, so parsing must not throw and the list comes back
        // empty.
        assertTrue(parse.parseMoreapp(new JSONObject("{\"error\":\"none\"}")).isEmpty());
    }
}
