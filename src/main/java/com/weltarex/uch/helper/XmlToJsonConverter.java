package com.weltarex.uch.helper;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads an XML reply into a flat JSONObject: each element that holds text is put at the top level
 * under its name, so a gateway's StatusText can be read however deep it stands.
 */
public class XmlToJsonConverter {

    public JSONObject convertXmlToJson(String xml) {
        JSONObject json = new JSONObject();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (event == XmlPullParser.TEXT && name != null && !parser.isWhitespace()) {
                    json.put(name, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (XmlPullParserException | IOException | JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
