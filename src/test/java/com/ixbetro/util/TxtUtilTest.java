package com.ixbetro.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** A text file reads back exactly as it was saved. */
public class TxtUtilTest {

    @Test
    public void aSavedFileReadsBackWithItsLines() throws Exception {
        File file = File.createTempFile("notice", ".txt");
        file.deleteOnExit();
        // CRLF and LF endings and an empty line must all survive the round trip unchanged.
        TxtUtil.saveTxt(file, "fleet 7\r\nharbor\n\nend");
        assertEquals("fleet 7\r\nharbor\n\nend", TxtUtil.readTxt(file));
    }
}
