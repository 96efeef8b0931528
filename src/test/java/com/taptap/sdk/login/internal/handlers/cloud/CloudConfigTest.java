/*
 * Tests the kotlinx JSON decoding of CloudConfig. A full object maps the snake_case keys and the
 * login list under "CGPN" onto the getters, and leaving out any one of the four keys makes
 * decoding throw SerializationException, so every field is required.
 */
package com.taptap.sdk.login.internal.handlers.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import kotlinx.serialization.SerializationException;
import kotlinx.serialization.json.Json;

import org.junit.Test;

public class CloudConfigTest {

    private static CloudConfig decode(String json) {
        return Json.Default.decodeFromString(CloudConfig.Companion.serializer(), json);
    }

    @Test
    public void decodesEveryField() {
        CloudConfig config = decode("{\"package_name\":\"com.game\",\"sdk_info\":\"info\","
                + "\"sdk_track_info\":\"track\",\"CGPN\":{\"login\":[\"4.0\",\"4.1\"]}}");
        assertEquals("com.game", config.getPackageName());
        assertEquals("info", config.getSdkInfo());
        assertEquals("track", config.getSdkTrackInfo());
        assertArrayEquals(new String[]{"4.0", "4.1"}, config.getCgpn().getSupportedVersion());
    }

    @Test
    public void missingKeyFails() {
        String[] keys = {"package_name", "sdk_info", "sdk_track_info", "CGPN"};
        // Each pass leaves out one key; CGPN gets an empty login list and the others "v". A comma
        // goes before every key but the first, since length 1 means only "{" is written. Without
        // "sdk_info" the JSON is {"package_name":"v","sdk_track_info":"v","CGPN":{"login":[]}}.
        for (String missing : keys) {
            StringBuilder json = new StringBuilder("{");
            for (String key : keys) {
                if (key.equals(missing)) continue;
                if (json.length() > 1) json.append(',');
                json.append('"').append(key).append("\":")
                        .append(key.equals("CGPN") ? "{\"login\":[]}" : "\"v\"");
            }
            try {
                decode(json.append('}').toString());
                // fail throws AssertionError, which the catch below does not take, so decoding
                // without the key fails the test.
                fail("decoded without " + missing);
            } catch (SerializationException expected) {
            }
        }
    }
}
