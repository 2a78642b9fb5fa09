/*
 * Holds one attribute's label, namespace, name and either a literal value or a resolver that
 * supplies the value, plus a static lookup from numeric attribute ids to names. resolveValue
 * prefers the literal value, so once a value is set any resolver is ignored.
 */
package com.rendador;

import java.util.Locale;
import java.util.Map;

public class Attribute {

    private String label;
    private String namespace;
    private String name;
    private String value;
    private AttrResolver resolver;

    /**
     * 得到value的值
     * @param resIdName 资源Id名称
     * @param locale 语言区域
     * @return value的值
     */
    public String resolveValue(ResourceName resIdName, Locale locale) {
        // A literal value wins; otherwise the resolver is asked for the given resource and locale,
        // and with neither set the result is an empty string.
        return value != null ? value : resolver != null ? resolver.resolve(resIdName, locale) : "";
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setResolver(AttrResolver resolver) {
        this.resolver = resolver;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "Attribute{name='" + name + "', namespace='" + namespace + "'}";
    }

    /**
     * 属性Id与名称的映射
     */
    public static class AttrNames {
        /**
         * Loaded once, when the nested class is first used.
         */
        private static final Map<Integer, String> idNames = AttrIdMap.getMap();

        public static String nameOf(long id) {
            // The id is narrowed to int for the lookup, so only its low 32 bits count; an unknown
            // id becomes a hex label, e.g. 255 gives "AttrId:0xff".
            String s = idNames.get((int) id);
            return s == null ? "AttrId:0x" + Long.toHexString(id) : s;
        }
    }
}
