// Stand-in for the Firebase Realtime Database client, written for this project (no Firebase here).
package com.google.firebase.database;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns written objects into tree nodes and nodes back into objects, with Jackson.
 *
 * A bean is stored under its property names: getter/setter names (getLikesCount -> likesCount,
 * getDAY -> day) and field names (public or not, so values kept only in a field, such as a
 * Boolean read through isSigned() or canTravel(), are kept too). A field whose name matches an
 * accessor when underscores and case are ignored (PHOTO_URI / getPhotoUri) is the same property.
 * Getters with neither a field nor a setter (computed values) are not stored. Nulls are not
 * stored, and stored children that a class does not have are passed over when reading it.
 */
final class BeanMapper {
    private BeanMapper() {
    }

    private static final ObjectMapper MAPPER = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .enable(MapperFeature.REQUIRE_SETTERS_FOR_GETTERS)
            .visibility(PropertyAccessor.FIELD, Visibility.ANY)
            .serializationInclusion(JsonInclude.Include.NON_NULL)
            .annotationIntrospector(new FieldsJoinAccessors())
            .build();

    /** A written value as a tree node (null for nothing). */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        try {
            return fromJson(MAPPER.valueToTree(value));
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Cannot store " + value.getClass().getName() + ": " + e.getMessage());
        }
    }

    private static Object fromJson(JsonNode json) {
        if (json == null || json.isNull() || json.isMissingNode()) return null;
        if (json.isTextual()) return json.textValue();
        if (json.isBoolean()) return json.booleanValue();
        if (json.isIntegralNumber()) return json.longValue();
        if (json.isNumber()) return json.doubleValue();
        TreeMap<String, Object> map = new TreeMap<>(Tree.KEY_ORDER);
        if (json.isArray()) {
            for (int i = 0; i < json.size(); i++) putChild(map, String.valueOf(i), json.get(i));
        } else {
            for (Iterator<Map.Entry<String, JsonNode>> it = json.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                putChild(map, e.getKey(), e.getValue());
            }
        }
        return map.isEmpty() ? null : Collections.unmodifiableSortedMap(map);
    }

    private static void putChild(TreeMap<String, Object> map, String key, JsonNode json) {
        Object child = fromJson(json);
        if (child != null) map.put(key, child);
    }

    /** A node as an instance of type (null for a missing node). */
    static <T> T toObject(Object node, Class<T> type) {
        if (node == null) return null;
        try {
            return MAPPER.convertValue(Tree.toPlain(node), type);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Cannot read the stored value as " + type.getName() + ": " + e.getMessage());
        }
    }

    /** Gives a field the name of the getter or setter it backs, when they differ only in case and '_'. */
    private static final class FieldsJoinAccessors extends JacksonAnnotationIntrospector {
        @Override
        public String findImplicitPropertyName(AnnotatedMember member) {
            if (member instanceof AnnotatedField) {
                String field = member.getName();
                for (Method method : member.getDeclaringClass().getDeclaredMethods()) {
                    String name = accessorName(method);
                    if (name != null && !name.equals(field) && squash(name).equals(squash(field))) return name;
                }
            }
            return super.findImplicitPropertyName(member);
        }

        /** The property name Jackson gives a getter or setter (leading capitals lower-cased), else null. */
        private static String accessorName(Method m) {
            if (Modifier.isStatic(m.getModifiers())) return null;
            String n = m.getName();
            int params = m.getParameterCount();
            String rest = null;
            if (n.startsWith("get") && params == 0) rest = n.substring(3);
            else if (n.startsWith("is") && params == 0) rest = n.substring(2);
            else if (n.startsWith("set") && params == 1) rest = n.substring(3);
            if (rest == null || rest.isEmpty()) return null;
            StringBuilder sb = new StringBuilder(rest);
            for (int i = 0; i < sb.length() && Character.isUpperCase(sb.charAt(i)); i++) {
                sb.setCharAt(i, Character.toLowerCase(sb.charAt(i)));
            }
            return sb.toString();
        }

        private static String squash(String name) {
            return name.replace("_", "").toLowerCase(Locale.ROOT);
        }
    }
}
