package com.bridanex.ztfbos.extended;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared gson reads a null string from the server as "", so callers never see null. */
@RunWith(RobolectricTestRunner.class)
public class GsonNullStringTest {

    @Test
    public void nullStringsBecomeEmpty() {
        GisParseData data = ExtendedKt.getGson().fromJson(
                "{\"GISID\":null,\"PaiSongStationID\":\"S01\",\"IfSend\":1}", GisParseData.class);

        assertEquals("", data.getGISID());
        assertEquals("S01", data.getPaiSongStationID());
        assertEquals(1, data.getIfSend());
    }
}
