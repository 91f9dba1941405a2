/*
 * Part of the stand-in for Firebase Realtime Database: turns what the app writes (maps, lists,
 * strings, numbers, booleans, model objects) into the plain values the tree stores, and plain values
 * back into the type a DataSnapshot.getValue(Class) asks for. Not a class of the real library.
 *
 * Model objects are written through their public getters (getX, isX) and public fields, and read
 * through a no-argument constructor and their setters (setX) and public fields. Members marked
 * @Exclude are skipped, and so is a property whose field, getter or setter is marked. Null
 * properties are not stored; keys the model has no member for are ignored when reading.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ValueMapper {

    private static final Map<Class<?>, BeanShape> SHAPES = new ConcurrentHashMap<>();

    private ValueMapper() {
    }

    // ---------------------------------------------------------------------------------------
    // Writing: app value -> tree value

    static Object toTree(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                throw new DatabaseException("Invalid number: " + number);
            }
            return number;
        }
        if (value instanceof Number) {
            throw new DatabaseException("Serializing " + value.getClass().getName() + " is not supported");
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> children = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = (String) entry.getKey();
                LocalTree.checkKey(key);
                putChild(children, key, toTree(entry.getValue()));
            }
            return children.isEmpty() ? null : Collections.unmodifiableMap(children);
        }
        if (value instanceof Collection) {
            Map<String, Object> children = new HashMap<>();
            int index = 0;
            for (Object item : (Collection<?>) value) {
                putChild(children, String.valueOf(index++), toTree(item));
            }
            return children.isEmpty() ? null : Collections.unmodifiableMap(children);
        }
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing arrays is not supported, use Lists instead");
        }
        BeanShape shape = shapeOf(value.getClass());
        Map<String, Object> children = new HashMap<>();
        for (Map.Entry<String, Member> property : shape.readable.entrySet()) {
            putChild(children, property.getKey(), toTree(property.getValue().get(value)));
        }
        return children.isEmpty() ? null : Collections.unmodifiableMap(children);
    }

    private static void putChild(Map<String, Object> children, String key, Object child) {
        if (child != null) {
            children.put(key, child);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Reading: tree value -> requested type

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        return (T) convert(node, type);
    }

    private static Object convert(Object node, Type type) {
        if (node == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return convert(node, upper.length > 0 ? upper[0] : Object.class);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                return toMap(node, arguments[1]);
            }
            if (Collection.class.isAssignableFrom(raw)) {
                return toCollection(node, raw, arguments[0]);
            }
            return convert(node, raw);
        }
        if (type instanceof GenericArrayType || !(type instanceof Class)) {
            throw new DatabaseException("Can't convert to type " + type);
        }
        Class<?> target = (Class<?>) type;
        if (target == Object.class) {
            return LocalTree.toPlain(node);
        }
        if (target == String.class) {
            if (node instanceof String) {
                return node;
            }
            throw cannotConvert(node, target);
        }
        if (target == Boolean.class || target == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw cannotConvert(node, target);
        }
        if (target == Integer.class || target == int.class) {
            long value = toLong(node, target);
            if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + value);
            }
            return (int) value;
        }
        if (target == Long.class || target == long.class) {
            return toLong(node, target);
        }
        if (target == Double.class || target == double.class) {
            return toNumber(node, target).doubleValue();
        }
        if (target == Float.class || target == float.class) {
            return toNumber(node, target).floatValue();
        }
        if (target.isEnum()) {
            if (!(node instanceof String)) {
                throw cannotConvert(node, target);
            }
            for (Object constant : target.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(node)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + target.getName() + " for " + node);
        }
        if (Map.class.isAssignableFrom(target)) {
            return toMap(node, Object.class);
        }
        if (Collection.class.isAssignableFrom(target)) {
            return toCollection(node, target, Object.class);
        }
        if (target.isArray() || target.isPrimitive() || Number.class.isAssignableFrom(target)
                || target == Character.class) {
            throw new DatabaseException("Converting to " + target.getName() + " is not supported");
        }
        if (!(node instanceof Map)) {
            throw cannotConvert(node, target);
        }
        BeanShape shape = shapeOf(target);
        Object bean = shape.newInstance();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            Member member = shape.writable((String) entry.getKey());
            // A key with no matching member is dropped without a word. The real library logs a
            // warning naming the missing setter or field.
            if (member != null) {
                member.set(bean, convert(entry.getValue(), member.type()));
            }
        }
        return bean;
    }

    private static Map<String, Object> toMap(Object node, Type valueType) {
        if (!(node instanceof Map)) {
            throw cannotConvert(node, Map.class);
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            map.put((String) entry.getKey(), convert(entry.getValue(), valueType));
        }
        return map;
    }

    private static Collection<Object> toCollection(Object node, Class<?> raw, Type itemType) {
        Collection<Object> items = Set.class.isAssignableFrom(raw)
                ? new LinkedHashSet<Object>() : new ArrayList<Object>();
        if (node instanceof Map) {
            // Any object node is accepted, and its children are taken in key order, integer keys
            // first. The real library reads only a node it sees as an array into a List and throws
            // for other objects.
            List<Map.Entry<String, Object>> children = LocalTree.childrenOf(node, null);
            for (Map.Entry<String, Object> child : children) {
                items.add(convert(child.getValue(), itemType));
            }
            return items;
        }
        throw cannotConvert(node, raw);
    }

    private static long toLong(Object node, Class<?> target) {
        if (node instanceof Long) {
            return (Long) node;
        }
        if (node instanceof Double) {
            double value = (Double) node;
            if (value == Math.rint(value) && value >= Long.MIN_VALUE && value <= Long.MAX_VALUE) {
                return (long) value;
            }
        }
        throw cannotConvert(node, target);
    }

    private static Number toNumber(Object node, Class<?> target) {
        if (node instanceof Number) {
            return (Number) node;
        }
        throw cannotConvert(node, target);
    }

    private static DatabaseException cannotConvert(Object node, Class<?> target) {
        return new DatabaseException("Can't convert object of type " + node.getClass().getName()
                + " to type " + target.getName());
    }

    // ---------------------------------------------------------------------------------------
    // Model classes

    private static BeanShape shapeOf(Class<?> type) {
        BeanShape shape = SHAPES.get(type);
        if (shape == null) {
            shape = new BeanShape(type);
            SHAPES.put(type, shape);
        }
        return shape;
    }

    /** A getter, setter or field that carries one property. */
    private static final class Member {
        final Method method;
        final Field field;

        Member(Method method, Field field) {
            this.method = method;
            this.field = field;
        }

        Type type() {
            return method != null ? method.getGenericParameterTypes()[0] : field.getGenericType();
        }

        Object get(Object bean) {
            try {
                return method != null ? method.invoke(bean) : field.get(bean);
            } catch (Exception e) {
                throw new DatabaseException("Failed to read property of " + bean.getClass().getName(), e);
            }
        }

        void set(Object bean, Object value) {
            try {
                Class<?> raw = method != null ? method.getParameterTypes()[0] : field.getType();
                if (value == null && raw.isPrimitive()) {
                    return;
                }
                if (method != null) {
                    method.invoke(bean, value);
                } else {
                    field.set(bean, value);
                }
            } catch (Exception e) {
                throw new DatabaseException("Failed to set property of " + bean.getClass().getName(), e);
            }
        }
    }

    /** How one model class is read and written. */
    private static final class BeanShape {
        final Class<?> type;
        final Map<String, Member> readable = new LinkedHashMap<>();
        final Map<String, Member> writableByName = new HashMap<>();
        final Map<String, Member> writableByLowerName = new HashMap<>();

        BeanShape(Class<?> type) {
            this.type = type;
            Set<String> excluded = new LinkedHashSet<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Exclude.class)) {
                        excluded.add(field.getName());
                    }
                }
            }
            List<Method> getters = new ArrayList<>();
            List<Method> setters = new ArrayList<>();
            for (Method method : type.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class
                        || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                String name = getterProperty(method);
                if (name != null) {
                    getters.add(method);
                    if (method.isAnnotationPresent(Exclude.class)) {
                        excluded.add(name);
                    }
                }
                name = setterProperty(method);
                if (name != null) {
                    setters.add(method);
                    if (method.isAnnotationPresent(Exclude.class)) {
                        excluded.add(name);
                    }
                }
            }
            for (Method getter : getters) {
                String name = getterProperty(getter);
                if (!excluded.contains(name) && !readable.containsKey(name)) {
                    makeAccessible(getter);
                    readable.put(name, new Member(getter, null));
                }
            }
            for (Method setter : setters) {
                String name = setterProperty(setter);
                if (!excluded.contains(name) && !writableByName.containsKey(name)) {
                    makeAccessible(setter);
                    addWritable(name, new Member(setter, null));
                }
            }
            for (Field field : type.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || excluded.contains(field.getName())) {
                    continue;
                }
                if (!readable.containsKey(field.getName())) {
                    readable.put(field.getName(), new Member(null, field));
                }
                if (!Modifier.isFinal(modifiers) && !writableByName.containsKey(field.getName())) {
                    addWritable(field.getName(), new Member(null, field));
                }
            }
            // A property with a public getter but no setter or public field: its own field, if any.
            for (String name : readable.keySet()) {
                if (writableByName.containsKey(name)) {
                    continue;
                }
                Field field = declaredField(type, name);
                if (field != null && !Modifier.isStatic(field.getModifiers())
                        && !Modifier.isFinal(field.getModifiers())) {
                    makeAccessible(field);
                    addWritable(name, new Member(null, field));
                }
            }
        }

        /** Public members of a class that is not public itself need this to be called. */
        private static void makeAccessible(java.lang.reflect.AccessibleObject member) {
            try {
                member.setAccessible(true);
            } catch (RuntimeException ignored) {
                // a public member of a public class works without it
            }
        }

        private void addWritable(String name, Member member) {
            writableByName.put(name, member);
            String lower = name.toLowerCase(Locale.US);
            // When two member names differ only in case, the first one found is kept here and no
            // error is raised. The real library rejects a class with such conflicting property
            // names.
            if (!writableByLowerName.containsKey(lower)) {
                writableByLowerName.put(lower, member);
            }
        }

        Member writable(String key) {
            Member member = writableByName.get(key);
            return member != null ? member : writableByLowerName.get(key.toLowerCase(Locale.US));
        }

        Object newInstance() {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (NoSuchMethodException e) {
                throw new DatabaseException("Class " + type.getName()
                        + " does not define a no-argument constructor.");
            } catch (Exception e) {
                throw new DatabaseException("Could not create " + type.getName(), e);
            }
        }

        private static Field declaredField(Class<?> type, String name) {
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    return c.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                    // look in the superclass
                }
            }
            return null;
        }

        private static String getterProperty(Method method) {
            if (method.getParameterTypes().length != 0 || method.getReturnType() == void.class) {
                return null;
            }
            String name = method.getName();
            if (name.startsWith("get") && name.length() > 3) {
                return decapitalize(name.substring(3));
            }
            if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                return decapitalize(name.substring(2));
            }
            return null;
        }

        private static String setterProperty(Method method) {
            String name = method.getName();
            if (method.getParameterTypes().length != 1 || !name.startsWith("set") || name.length() <= 3) {
                return null;
            }
            return decapitalize(name.substring(3));
        }

        private static String decapitalize(String name) {
            return Character.toLowerCase(name.charAt(0)) + name.substring(1);
        }
    }
}
