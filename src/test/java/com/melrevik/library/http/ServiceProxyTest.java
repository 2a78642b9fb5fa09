package com.melrevik.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melrevik.data.http.model.ListAppEntity;
import com.melrevik.library.http.bean.PageListResponse;
import com.melrevik.library.http.exception.ConvertException;
import com.rendador.ApiHolder;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-house HTTP library as the app uses it: an annotated {@code AppApi} method becomes a form
 * POST to its declared URL, the reply is converted to the declared page type, and paging carries
 * {@code page} and {@code contextData} from one page to the next. The server is reached the way
 * the app reaches its hosts: through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceProxyTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private static String page(int nowPage, int totalPage, String contextData, String... titles) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"sid\":").append(i + 1)
                    .append(",\"title\":\"").append(titles[i]).append("\",\"packageName\":\"com.example.app")
                    .append(i).append("\"}");
        }
        return "{\"code\":200,\"msg\":\"ok\",\"data\":{\"list\":[" + list + "],\"page\":{\"nowPage\":"
                + nowPage + ",\"totalPage\":" + totalPage + ",\"contextData\":\"" + contextData + "\"}}}";
    }

    @Test
    public void declaredMethodPostsItsParamsAndPagesOn() throws Exception {
        server.enqueue(new MockResponse().setBody(page(1, 3, "ctx-1", "Alpha", "Beta")));
        server.enqueue(new MockResponse().setBody(page(2, 3, "ctx-2", "Gamma")));

        PageCall<ListAppEntity> call = ApiHolder.getApi().getSoftListByRecom("az_jp_new");
        PageListResponse<ListAppEntity> first = call.loadPage(1, "");

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("api.example", request.getHeader("Host"));
        HttpUrl url = HttpUrl.get(request.getRequestLine().split(" ")[1]);
        assertEquals("apiArd", url.queryParameter("c"));
        assertEquals("getSoftListByRecom", url.queryParameter("d"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("type=az_jp_new"));
        assertTrue(body, body.contains("page=1"));
        assertTrue(ServiceProxy.isSuccess(first));
        assertEquals(2, first.getData().getList().size());
        assertEquals("Beta", first.getData().getList().get(1).title);

        PageListResponse<ListAppEntity> second = call.loadNextPage();
        String nextBody = server.takeRequest().getBody().readUtf8();
        assertTrue(nextBody, nextBody.contains("page=2"));
        assertTrue(nextBody, nextBody.contains("contextData=ctx-1"));
        assertEquals("Gamma", second.getData().getList().get(0).title);
    }

    @Test
    public void replyThatIsNotTheDeclaredTypeFailsConversionAndOtherCodesAreNoSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\",\"data\":null}"));
        server.enqueue(new MockResponse().setBody("<html>gateway</html>"));

        PageListResponse<ListAppEntity> busy = ApiHolder.getApi().getSoftListByRecom("az_jp_new").loadPage(1, "");
        assertFalse(ServiceProxy.isSuccess(busy));
        try {
            ApiHolder.getApi().getSoftListByRecom("az_jp_new").loadPage(1, "");
            fail("an HTML page is no page list");
        } catch (ConvertException expected) {
            // the library reports the reply it could not read
        }
    }
}
