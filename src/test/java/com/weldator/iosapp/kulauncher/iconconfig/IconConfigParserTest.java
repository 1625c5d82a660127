package com.weldator.iosapp.kulauncher.iconconfig;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

@RunWith(RobolectricTestRunner.class)
public class IconConfigParserTest {

    private static IconThemeConfig parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        IconThemeConfig config = new IconThemeConfig("theme");
        IconConfigParser.parseIconConfig(parser, config);
        return config;
    }

    /** An icon theme's appfilter lists backs, masks and uppers, each attribute a drawable name. */
    @Test
    public void readsBacksMasksUpponsAndScale() throws Exception {
        IconThemeConfig config = parse("<resources>"
                + "<iconback img1=\"back_a\" img2=\"back_b\"/>"
                + "<iconmask img1=\"mask\"/>"
                + "<iconupon img1=\"upon\"/>"
                + "<scale factor=\"0.8\"/>"
                + "</resources>");
        assertEquals(2, config.iconBacks.size());
        assertEquals("back_b", config.iconBacks.get(1));
        assertEquals("mask", config.iconMasks.get(0));
        assertEquals("upon", config.iconUpons.get(0));
        assertEquals(0.8f, config.scale, 0.0001f);
    }

    @Test
    public void badScaleFallsBackToOne() throws Exception {
        assertEquals(1.0f, parse("<resources><scale factor=\"big\"/></resources>").scale, 0f);
    }
}
