/*
 * Stand-in for SvgParser of the maker's SVG toolkit (com.zaldelia.svg.factory, lost; no registry
 * serves it): reads an SVG's size (viewBox, else width and height) and its <path d>, <polygon
 * points> and <polyline points> elements with their id and fill (attribute or style) into
 * SvgShapes. Path data is read as straight segments through each command's end point.
 */
package com.zaldelia.svg.factory.factory.parser;

import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Xml;

import com.zaldelia.svg.factory.data.model.SvgShape;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SvgParser {

    public static final SvgParser INSTANCE = new SvgParser();

    /** An SVG's size ("minX minY width height") and its shapes in its own units. */
    public static final class Document {
        public final String boxSize;
        public final List<SvgShape> shapes;

        Document(String boxSize, List<SvgShape> shapes) {
            this.boxSize = boxSize;
            this.shapes = shapes;
        }
    }

    private static final Pattern TOKEN = Pattern.compile("[A-Za-z]|-?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

    private SvgParser() {
    }

    /** The shapes, scaled to fit width x height. */
    public List<SvgShape> parse(InputStream in, float width, float height) throws Exception {
        Document doc = read(in);
        String[] box = doc.boxSize.trim().split("[\\s,]+");
        float scale = Math.min(width / Float.parseFloat(box[2]), height / Float.parseFloat(box[3]));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        List<SvgShape> shapes = new ArrayList<>();
        for (SvgShape shape : doc.shapes) {
            shapes.add(shape.mapped(matrix));
        }
        return shapes;
    }

    public Document read(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        String boxSize = null;
        List<SvgShape> shapes = new ArrayList<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("svg".equals(name) && boxSize == null) {
                boxSize = parser.getAttributeValue(null, "viewBox");
                if (boxSize == null) {
                    boxSize = "0 0 " + number(parser.getAttributeValue(null, "width")) + " "
                            + number(parser.getAttributeValue(null, "height"));
                }
            } else if ("path".equals(name) || "polygon".equals(name) || "polyline".equals(name)) {
                float[] points = "path".equals(name) ? pathPoints(parser.getAttributeValue(null, "d"))
                        : numbers(parser.getAttributeValue(null, "points"));
                shapes.add(new SvgShape(parser.getAttributeValue(null, "id"), points, style(parser)));
            }
        }
        return new Document(boxSize, shapes);
    }

    private static String number(String length) {
        return length == null ? "0" : length.replaceAll("[^\\d.]", "");
    }

    private static SvgShape.Style style(XmlPullParser parser) {
        String fill = parser.getAttributeValue(null, "fill");
        String css = parser.getAttributeValue(null, "style");
        if (css != null) {
            Matcher m = Pattern.compile("fill\\s*:\\s*([^;]+)").matcher(css);
            if (m.find()) {
                fill = m.group(1).trim();
            }
        }
        if (fill == null) {
            return new SvgShape.Style(SvgShape.Style.TYPE_COLOR, Color.BLACK);
        }
        if ("none".equals(fill)) {
            return new SvgShape.Style(SvgShape.Style.TYPE_NONE, Color.TRANSPARENT);
        }
        if (fill.startsWith("url(")) {
            return new SvgShape.Style(SvgShape.Style.TYPE_URL, Color.TRANSPARENT);
        }
        if (fill.matches("#[0-9a-fA-F]{3}")) {
            fill = "#" + fill.charAt(1) + fill.charAt(1) + fill.charAt(2) + fill.charAt(2) + fill.charAt(3) + fill.charAt(3);
        }
        return new SvgShape.Style(SvgShape.Style.TYPE_COLOR, Color.parseColor(fill));
    }

    private static float[] numbers(String text) {
        List<String> tokens = tokens(text);
        float[] out = new float[tokens.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = Float.parseFloat(tokens.get(i));
        }
        return out;
    }

    private static List<String> tokens(String text) {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(text == null ? "" : text);
        while (m.find()) {
            tokens.add(m.group());
        }
        return tokens;
    }

    /** The end point of each command of the path data, in absolute units. */
    private static float[] pathPoints(String d) {
        List<String> tokens = tokens(d);
        List<Float> points = new ArrayList<>();
        float x = 0, y = 0, startX = 0, startY = 0;
        char command = 'M';
        int i = 0;
        while (i < tokens.size()) {
            if (Character.isLetter(tokens.get(i).charAt(0))) {
                command = tokens.get(i++).charAt(0);
                if (command == 'Z' || command == 'z') {
                    x = startX;
                    y = startY;
                    continue;
                }
            }
            int count = "HhVv".indexOf(command) >= 0 ? 1 : "SsQq".indexOf(command) >= 0 ? 4
                    : "Cc".indexOf(command) >= 0 ? 6 : "Aa".indexOf(command) >= 0 ? 7 : 2;
            if (i + count > tokens.size()) {
                break;
            }
            float[] args = new float[count];
            for (int k = 0; k < count; k++) {
                args[k] = Float.parseFloat(tokens.get(i + k));
            }
            i += count;
            boolean relative = Character.isLowerCase(command);
            if (command == 'H' || command == 'h') {
                x = relative ? x + args[0] : args[0];
            } else if (command == 'V' || command == 'v') {
                y = relative ? y + args[0] : args[0];
            } else {
                x = relative ? x + args[count - 2] : args[count - 2];
                y = relative ? y + args[count - 1] : args[count - 1];
            }
            if (command == 'M' || command == 'm') {
                startX = x;
                startY = y;
                // further pairs after a moveto are linetos
                command = relative ? 'l' : 'L';
            }
            points.add(x);
            points.add(y);
        }
        float[] out = new float[points.size()];
        for (int k = 0; k < out.length; k++) {
            out[k] = points.get(k);
        }
        return out;
    }
}
