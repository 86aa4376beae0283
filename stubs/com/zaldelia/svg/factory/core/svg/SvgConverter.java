/*
 * Stand-in for SvgConverter of the maker's SVG toolkit (com.zaldelia.svg.factory, lost; no registry
 * serves it; its output formats can't be recovered). It parses an SVG with SvgParser and writes its
 * shapes as JSON with org.json: {"version": flag, "boxSize": viewBox, "svg": "[{id, type, color,
 * points}, ...]"}; the plain, dot and rotation JSON are that same form. toIosSvg writes the shapes
 * back as an SVG of <polygon>s. A shape with fewer than 3 points is an error.
 */
package com.zaldelia.svg.factory.core.svg;

import android.graphics.Matrix;

import com.zaldelia.svg.factory.data.model.SvgShape;
import com.zaldelia.svg.factory.factory.parser.SvgParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SvgConverter {

    private SvgConverter() {
    }

    /** {width, height} of a viewBox ("minX minY w h") or "w h"; width and height when it gives none. */
    public static float[] parseBoxSize(String boxSize, float width, float height) {
        String[] parts = boxSize.trim().split("[\\s,]+");
        if (parts.length >= 2) {
            int i = parts.length >= 4 ? 2 : 0;
            return new float[]{Float.parseFloat(parts[i]), Float.parseFloat(parts[i + 1])};
        }
        return new float[]{width, height};
    }

    /** The shapes of a JSON "svg" array, keyed by their order, their points mapped by the matrix. */
    public static Map<Integer, SvgShape> parseShapes(int version, String svg, Matrix matrix) throws Exception {
        JSONArray array = new JSONArray(svg);
        Map<Integer, SvgShape> shapes = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            JSONArray list = item.getJSONArray("points");
            float[] points = new float[list.length()];
            for (int k = 0; k < points.length; k++) {
                points[k] = (float) list.getDouble(k);
            }
            SvgShape.Style style = new SvgShape.Style(item.getInt("type"), item.getInt("color"));
            shapes.put(i, new SvgShape(item.optString("id", null), points, style).mapped(matrix));
        }
        return shapes;
    }

    /** The shapes of a JSON file written here. */
    public static Map<Integer, SvgShape> readShapes(String path) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        return parseShapes(json.getInt("version"), json.getString("svg"), new Matrix());
    }

    public static boolean toJson(int flag, String svgPath, String jsonPath, List<String> errors) {
        return write(flag, svgPath, jsonPath, errors, false);
    }

    /** writeOnError: the JSON is written even when a shape is in error. */
    public static boolean toDotJson(int flag, String svgPath, String jsonPath, List<String> errors, boolean writeOnError) {
        return write(flag, svgPath, jsonPath, errors, writeOnError);
    }

    public static boolean toRotaJson(int flag, String svgPath, String jsonPath, List<String> errors) {
        return write(flag, svgPath, jsonPath, errors, false);
    }

    private static boolean write(int flag, String svgPath, String jsonPath, List<String> errors, boolean writeOnError) {
        try {
            SvgParser.Document doc = read(svgPath);
            JSONArray array = new JSONArray();
            for (int i = 0; i < doc.shapes.size(); i++) {
                SvgShape shape = doc.shapes.get(i);
                if (shape.getPoints().length < 6) {
                    errors.add("shape " + i + " (" + shape.getId() + ") has fewer than 3 points");
                }
                JSONArray points = new JSONArray();
                for (float p : shape.getPoints()) {
                    points.put((double) p);
                }
                array.put(new JSONObject().put("id", shape.getId()).put("type", shape.getStyle().getType())
                        .put("color", shape.getStyle().getColor()).put("points", points));
            }
            if (errors.isEmpty() || writeOnError) {
                JSONObject json = new JSONObject().put("version", flag).put("boxSize", doc.boxSize).put("svg", array.toString());
                writeText(jsonPath, json.toString());
            }
            return errors.isEmpty();
        } catch (Exception e) {
            errors.add(svgPath + ": " + e.getMessage());
            return false;
        }
    }

    /** Writes the shapes as <polygon>s; false when there are none or one is in error. */
    public static boolean toIosSvg(int flag, String svgPath, String outPath) {
        try {
            SvgParser.Document doc = read(svgPath);
            boolean ok = !doc.shapes.isEmpty();
            StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"")
                    .append(doc.boxSize).append("\">\n");
            for (SvgShape shape : doc.shapes) {
                ok &= shape.getPoints().length >= 6;
                StringBuilder points = new StringBuilder();
                for (float p : shape.getPoints()) {
                    points.append(points.length() == 0 ? "" : " ").append(p);
                }
                String fill = shape.getStyle().getType() == SvgShape.Style.TYPE_COLOR
                        ? String.format("#%06X", shape.getStyle().getColor() & 0xFFFFFF) : "none";
                svg.append("<polygon points=\"").append(points).append("\" fill=\"").append(fill).append("\"/>\n");
            }
            writeText(outPath, svg.append("</svg>\n").toString());
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    private static SvgParser.Document read(String svgPath) throws Exception {
        try (InputStream in = new FileInputStream(svgPath)) {
            return SvgParser.INSTANCE.read(in);
        }
    }

    private static void writeText(String path, String text) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }
}
