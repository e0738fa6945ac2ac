// Stand-in for the ArcGIS Runtime for Android 10.2: a where clause of SQL comparisons and like, joined by and (the forms the app builds), tested on a feature's attributes.
package com.esri.core.table;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class WhereClause {

    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(?:('(?:[^']|'')*')|(-?\\d+(?:\\.\\d+)?(?:[eE][-+]?\\d+)?)|(<>|!=|<=|>=|=|<|>)|([\\p{L}_][\\p{L}\\p{N}_.]*)|(\"[^\"]+\"))");

    abstract boolean matches(Map<String, Object> attributes);

    /** Parses the clause; a blank one matches every feature. */
    static WhereClause parse(String where) {
        if (where == null || where.trim().isEmpty()) {
            return new WhereClause() {
                @Override
                boolean matches(Map<String, Object> attributes) {
                    return true;
                }
            };
        }
        Parser parser = new Parser(where);
        WhereClause clause = parser.and();
        if (parser.pos < parser.tokens.size()) {
            throw new IllegalArgumentException("Unexpected '" + parser.tokens.get(parser.pos) + "' in where clause: " + where);
        }
        return clause;
    }

    /** A literal, or a field's value (null when the feature has no such field). */
    private interface Operand {
        Object value(Map<String, Object> attributes);
    }

    private static class Parser {

        final List<String> tokens = new ArrayList<>();

        final String where;

        int pos;

        Parser(String where) {
            this.where = where;
            Matcher m = TOKEN.matcher(where);
            int end = 0;
            while (end < where.length() && m.find(end) && m.start() == end) {
                tokens.add(m.group().trim());
                end = m.end();
            }
            if (where.substring(end).trim().length() > 0) {
                throw new IllegalArgumentException("Cannot read where clause at: " + where.substring(end));
            }
        }

        String peek() {
            return pos < tokens.size() ? tokens.get(pos) : "";
        }

        boolean accept(String keyword) {
            if (peek().equalsIgnoreCase(keyword)) {
                pos++;
                return true;
            }
            return false;
        }

        /**
         * Only and joins predicates here; a clause using or, not or parentheses throws
         * IllegalArgumentException, which queryFeatures returns as a failed future, whereas the
         * runtime's feature table query accepts such standard SQL where clauses.
         */
        WhereClause and() {
            final WhereClause left = predicate();
            if (!accept("and")) {
                return left;
            }
            final WhereClause right = and();
            return new WhereClause() {
                @Override
                boolean matches(Map<String, Object> a) {
                    return left.matches(a) && right.matches(a);
                }
            };
        }

        /**
         * A predicate is only a comparison or like; in, between and is null, which runtime where
         * clauses allow, fail here at the comparison check or in operand.
         */
        WhereClause predicate() {
            final Operand left = operand();
            if (accept("like")) {
                final Operand pattern = operand();
                return new WhereClause() {
                    @Override
                    boolean matches(Map<String, Object> a) {
                        Object value = left.value(a), p = pattern.value(a);
                        return value != null && p != null && like(text(value), text(p));
                    }
                };
            }
            final String op = peek();
            if (!op.matches("<>|!=|<=|>=|=|<|>")) {
                throw new IllegalArgumentException("Expected a comparison at '" + op + "' in where clause: " + where);
            }
            pos++;
            final Operand right = operand();
            return new WhereClause() {
                @Override
                boolean matches(Map<String, Object> a) {
                    Object l = left.value(a), r = right.value(a);
                    if (l == null || r == null) {
                        return false;
                    }
                    int c = compare(l, r);
                    switch (op) {
                        case "=": return c == 0;
                        case "<": return c < 0;
                        case ">": return c > 0;
                        case "<=": return c <= 0;
                        case ">=": return c >= 0;
                        default: return c != 0;
                    }
                }
            };
        }

        Operand operand() {
            final String token = peek();
            pos++;
            if (token.startsWith("'")) {
                final String literal = token.substring(1, token.length() - 1).replace("''", "'");
                return a -> literal;
            }
            if (token.matches("-?\\d.*")) {
                final Double number = Double.valueOf(token);
                return a -> number;
            }
            if (token.matches("[\\p{L}_\"].*") && !token.matches("(?i)and|like")) {
                final String field = token.replace("\"", "");
                return a -> field(a, field);
            }
            throw new IllegalArgumentException("Unexpected '" + token + "' in where clause: " + where);
        }
    }

    private static Object field(Map<String, Object> attributes, String name) {
        if (attributes.containsKey(name)) {
            return attributes.get(name);
        }
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String text(Object value) {
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /** Numbers compare as numbers (a text that reads as a number too), anything else as text. */
    private static int compare(Object a, Object b) {
        Double x = number(a), y = number(b);
        if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
            return Double.compare(x, y);
        }
        return text(a).compareTo(text(b));
    }

    private static Double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** SQL like: % any run of characters, _ one character, case-sensitive as in SQL's default. */
    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
    }
}
