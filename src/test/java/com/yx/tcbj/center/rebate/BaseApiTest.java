package com.yx.tcbj.center.rebate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Shared base of the tests: one Spring context (H2 in memory) and MockMvc through the real HTTP mappings.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class BaseApiTest {

    /**
     * Requests run in process through the dispatcher, without a server port.
     */
    @Autowired
    protected MockMvc mvc;

    /** Performs the request and answers the RestResponse body. */
    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Decoded as UTF-8 explicitly, since the mock response otherwise falls back to ISO-8859-1
        // and garbles Chinese text.
        String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JSON.parseObject(body);
    }

    /** Performs the request, checks that it succeeded and answers its data. */
    protected Object data(MockHttpServletRequestBuilder request) throws Exception {
        JSONObject response = call(request);
        // getString also turns a numeric 0 into "0". On failure the whole response becomes the
        // message.
        assertEquals("0", response.getString("resultCode"), response.toJSONString());
        return response.get("data");
    }

    /**
     * Serialised with fastjson, the same library that parses the responses.
     */
    protected static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, Object body) {
        return request.contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body));
    }
}
