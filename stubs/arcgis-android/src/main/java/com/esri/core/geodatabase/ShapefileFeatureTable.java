// Stand-in for the ArcGIS Runtime for Android 10.2: a feature table read from a shapefile (.shp shapes, .dbf attributes, .prj spatial reference, .cpg encoding).
package com.esri.core.geodatabase;

import com.esri.core.geometry.EpsgCodes;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.OperatorImportFromESRIShape;
import com.esri.core.geometry.ShapeImportFlags;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.table.FeatureTable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShapefileFeatureTable extends FeatureTable {

    /** The encoding of .dbf text when no .cpg names one: GBK, the usual one of Chinese shapefiles. */
    private static final String DEFAULT_ENCODING = "GBK";

    public ShapefileFeatureTable(String path) throws FileNotFoundException {
        File shp = new File(path);
        if (!shp.isFile()) {
            throw new FileNotFoundException(path);
        }
        String base = path.substring(0, path.length() - 4);
        try {
            File prj = new File(base + ".prj");
            if (prj.isFile()) {
                String wkt = new String(Files.readAllBytes(prj.toPath()), "UTF-8").trim();
                int code = EpsgCodes.fromWkt(wkt);
                spatialReference = code > 0 ? SpatialReference.create(code) : SpatialReference.create(wkt);
            }
            List<Geometry> shapes = readShapes(shp);
            List<Map<String, Object>> rows = readDbf(new File(base + ".dbf"), encoding(new File(base + ".cpg")));
            for (int i = 0; i < shapes.size(); i++) {
                Map<String, Object> attributes = i < rows.size() ? rows.get(i) : new LinkedHashMap<String, Object>();
                if (attributes != null) {
                    features.add(new Graphic(shapes.get(i), null, attributes));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read shapefile " + path, e);
        }
    }

    /** The shapes, in record order; each record's content is an ESRI shape buffer, read by the geometry library. */
    private static List<Geometry> readShapes(File shp) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(shp.toPath()));
        List<Geometry> shapes = new ArrayList<>();
        int pos = 100;
        while (pos + 8 <= buffer.limit()) {
            buffer.order(ByteOrder.BIG_ENDIAN);
            int length = buffer.getInt(pos + 4) * 2;
            ByteBuffer content = ByteBuffer.wrap(buffer.array(), pos + 8, length).slice().order(ByteOrder.LITTLE_ENDIAN);
            shapes.add(content.getInt(0) == 0 ? null
                    : OperatorImportFromESRIShape.local().execute(ShapeImportFlags.ShapeImportNonTrusted, Geometry.Type.Unknown, content));
            pos += 8 + length;
        }
        return shapes;
    }

    private static Charset encoding(File cpg) throws IOException {
        if (cpg.isFile()) {
            String name = new String(Files.readAllBytes(cpg.toPath()), "US-ASCII").trim();
            if (name.matches("\\d+")) {
                name = "65001".equals(name) ? "UTF-8" : "CP" + name;
            }
            if (Charset.isSupported(name)) {
                return Charset.forName(name);
            }
        }
        return Charset.forName(DEFAULT_ENCODING);
    }

    /** dBASE III records (null for a deleted one): C text, N/F numbers (Integer, Long or Double), D dates (Calendar), L logicals. */
    private static List<Map<String, Object>> readDbf(File dbf, Charset charset) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (!dbf.isFile()) {
            return rows;
        }
        ByteBuffer buffer = ByteBuffer.wrap(Files.readAllBytes(dbf.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int count = buffer.getInt(4), headerLength = buffer.getShort(8) & 0xFFFF, recordLength = buffer.getShort(10) & 0xFFFF;
        List<String> fieldNames = new ArrayList<>();
        List<char[]> types = new ArrayList<>();
        List<int[]> sizes = new ArrayList<>();
        for (int at = 32; at + 32 <= headerLength && buffer.get(at) != 0x0D; at += 32) {
            int nameEnd = at;
            while (nameEnd < at + 11 && buffer.get(nameEnd) != 0) {
                nameEnd++;
            }
            fieldNames.add(new String(buffer.array(), at, nameEnd - at, charset).trim());
            types.add(new char[]{(char) buffer.get(at + 11)});
            sizes.add(new int[]{buffer.get(at + 16) & 0xFF, buffer.get(at + 17) & 0xFF});
        }
        for (int r = 0; r < count; r++) {
            int at = headerLength + r * recordLength;
            if (at + recordLength > buffer.limit()) {
                break;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            int offset = at + 1;
            for (int f = 0; f < fieldNames.size(); f++) {
                int length = sizes.get(f)[0];
                String text = new String(buffer.array(), offset, length, charset).trim();
                row.put(fieldNames.get(f), value(types.get(f)[0], text, length, sizes.get(f)[1]));
                offset += length;
            }
            rows.add(buffer.get(at) == '*' ? null : row);
        }
        return rows;
    }

    private static Object value(char type, String text, int length, int decimals) {
        switch (type) {
            case 'N':
            case 'F':
                if (text.isEmpty() || text.startsWith("*")) {
                    return null;
                }
                if (decimals == 0 && length <= 9) {
                    return Integer.valueOf(text);
                }
                return decimals == 0 && length <= 18 ? (Object) Long.valueOf(text) : (Object) Double.valueOf(text);
            case 'D':
                return text.length() == 8 && text.matches("\\d{8}") ? new GregorianCalendar(Integer.parseInt(text.substring(0, 4)),
                        Integer.parseInt(text.substring(4, 6)) - 1, Integer.parseInt(text.substring(6, 8))) : null;
            case 'L':
                return text.isEmpty() || text.equals("?") ? null : "TtYy".indexOf(text.charAt(0)) >= 0;
            default:
                return text;
        }
    }
}
