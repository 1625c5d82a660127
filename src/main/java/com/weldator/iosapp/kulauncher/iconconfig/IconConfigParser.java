/*
 * Walks an XML pull parser from its current event to the end of the document, filling an
 * IconThemeConfig. Every attribute value of iconback, iconupon and iconmask start tags is appended
 * to the matching list, and a scale tag sets the scale from its factor attribute. An exception
 * reading the first event or advancing ends the walk early, keeping what was already collected.
 */
package com.weldator.iosapp.kulauncher.iconconfig;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class IconConfigParser {
    
    private static String BACK_TAG = "iconback";
	private static String UPON_TAG = "iconupon";
    private static String MASK_TAG = "iconmask";
    private static String SCALE_TAG = "scale";
    private static String FACTOR_ATTR = "factor";

    public static void parseIconConfig(XmlPullParser parser,IconThemeConfig config)
    {	
    	int event = 0;
		try {
			event = parser.getEventType();
		} catch (Exception e1) {
            e1.printStackTrace();
			return ;
		}
		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (event) {
			case XmlPullParser.START_TAG:
				if(BACK_TAG.equals(name))
				{
					// Values are added in attribute order whatever the attribute names are, and
					// repeated tags keep appending to the same list.
					final int n = parser.getAttributeCount();
					List<String> backs =  config.iconBacks;
					for(int i=0; i<n; i++)
					{
						backs.add(parser.getAttributeValue(i));
					}
				}	
				if(UPON_TAG.equals(name))
				{
					final int n = parser.getAttributeCount();
					List<String> ups =  config.iconUpons;
					for(int i=0; i<n; i++)
					{
						ups.add(parser.getAttributeValue(i));
					}
				}
				if(MASK_TAG.equals(name))
				{
					final int n = parser.getAttributeCount();
					List<String> masks =  config.iconMasks;
					for(int i=0; i<n; i++)
					{
						masks.add(parser.getAttributeValue(i));
					}
				}
                if (SCALE_TAG.equals(name)) {
                    final String factor = parser.getAttributeValue(null, FACTOR_ATTR);
                    // A missing or unparsable factor, for example factor="abc", leaves 1.0, which
                    // still overwrites any earlier scale.
                    float f = 1.0f;
                    try {
                        f = Float.valueOf(factor);
                    } catch (NumberFormatException | NullPointerException e) {
                        // keep the default scale
                    }
                    config.scale = f;
                    break;
                }
				break;
			default:
				break;
			}		
			try {
				event = parser.next();
			} catch (Exception e) {
				break;
			}			
		}
    }
}
