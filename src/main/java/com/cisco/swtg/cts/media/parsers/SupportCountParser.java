/*
 * Reads a single integer count from the result object. getObject returns it boxed, or null if no
 * parse has read it yet.
 */
package com.cisco.swtg.cts.media.parsers;

import com.cisco.cts_framework.parsers.BaseParserImpl;
import com.cisco.cts_framework.parsers.CustomJSONObject;

import java.io.InputStream;

public class SupportCountParser extends BaseParserImpl {

    /**
     * As an Integer, it stays null rather than 0 until a count is read.
     */
    private Integer count;

    @Override
    public void parse(InputStream isResponse) throws Exception {

        initialize(isResponse);

        if (!catchError()) {
            try {
                CustomJSONObject result = newObj(getResultObj());
                count = result.getInt("count");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public Object getObject() {
        return count;
    }

}
