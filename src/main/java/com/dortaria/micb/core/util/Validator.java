/*
 * Checks that every scalar value in an object graph, or every attribute and text value in a DOM
 * element tree, matches a whitelist regex, and returns false at the first mismatch. The public
 * overloads of validateBean and validateXmlElement only normalise their arguments: a char array of
 * extra allowed characters becomes a pattern through getPattern, and a role list becomes a
 * name-keyed map. They then delegate to the three-argument form, which recurses. Roles are looked
 * up by class name for beans and by tag name for XML, and a role's pattern overrides the inherited
 * one for that field, attribute or text. The two static sets are filled once at class load and
 * afterwards only read.
 */
package com.dortaria.micb.core.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Validator {

    /**
     * A value whose exact class is in this set is checked as its String.valueOf text rather than
     * walked. Primitive fields reach this set because Field.get boxes them.
     */
    private static final Set<Class<?>> basicType;

    /**
     * Characters that every generated pattern allows besides ASCII letters and digits. getPattern
     * skips user-supplied characters already in this set, so nothing is added to the class twice.
     */
    private static final Set<Character> defaultPatternSpecialChar;

    static {
        basicType = new HashSet<>();
        basicType.add(String.class);
        basicType.add(Character.class);
        basicType.add(Boolean.class);
        basicType.add(Byte.class);
        basicType.add(Short.class);
        basicType.add(Integer.class);
        basicType.add(Long.class);
        basicType.add(Float.class);
        basicType.add(Double.class);

        defaultPatternSpecialChar = new HashSet<>();
        defaultPatternSpecialChar.add('a');
        defaultPatternSpecialChar.add('.');
        defaultPatternSpecialChar.add('-');
        defaultPatternSpecialChar.add('_');
        defaultPatternSpecialChar.add(' ');
        defaultPatternSpecialChar.add('/');
    }

    //region Bean's validate functions
    public static boolean validateBean(Object data) {
        Map<String,CustomBeanValidateRole> customBeanRoles = null;
        // A null role map means no class gets per-field overrides, so every value is checked
        // against the default pattern.
        return validateBean(data, getDefaultPattern(), customBeanRoles);
    }

    public static boolean validateBean(Object data, List<CustomBeanValidateRole> customBeanRoles) {
        return validateBean(data, getDefaultPattern(), convertBeanRoleListToMap(customBeanRoles));
    }

    public static boolean validateBean(Object data, Map<String,CustomBeanValidateRole> customBeanRoles) {
        return validateBean(data, getDefaultPattern(), customBeanRoles);
    }

    public static boolean validateBean(Object data, char[] listSpecialCharacter) {
        Map<String,CustomBeanValidateRole> customBeanRoles = null;
        return validateBean(data, getPattern(listSpecialCharacter), customBeanRoles);
    }

    public static boolean validateBean(Object data, char[] listSpecialCharacter, List<CustomBeanValidateRole> customBeanRoles) {
        return validateBean(data, getPattern(listSpecialCharacter), convertBeanRoleListToMap(customBeanRoles));
    }

    public static boolean validateBean(Object data, char[] listSpecialCharacter, Map<String,CustomBeanValidateRole> customBeanRoles) {
        return validateBean(data, getPattern(listSpecialCharacter), customBeanRoles);
    }

    public static boolean validateBean(Object data, String regexPattern) {
        Map<String,CustomBeanValidateRole> customBeanRoles = null;
        return validateBean(data, regexPattern, customBeanRoles);
    }

    public static boolean validateBean(Object data, String regexPattern, List<CustomBeanValidateRole> customRoleList) {
        return validateBean(data, regexPattern, convertBeanRoleListToMap(customRoleList));
    }

    /**
     * A null value, or an empty string, always passes. With the default pattern, a String field
     * holding "john.doe-1" passes, but "x@y" fails unless '@' was supplied through
     * listSpecialCharacter.
     */
    public static boolean validateBean(Object data, String regexPattern, Map<String,CustomBeanValidateRole> customBeanRoles) {
        if(data == null) {
            return true;
        }

        // An empty regex would accept only empty strings, so a null or empty pattern is replaced
        // by the default one.
        if(regexPattern == null || regexPattern.isEmpty()) {
            regexPattern = getDefaultPattern();
        }
        try {
            Class cls = data.getClass();

            // Example: a Double of -1.5 becomes "-1.5", which passes the default pattern because
            // '-' and '.' are in the class.
            if(basicType.contains(cls)) {
                if(!isValidParam(String.valueOf(data), regexPattern)) {
                    return false;
                }
            } else if(cls.isArray()) { // validate every array element
                // Array.get boxes primitive elements, so a char[] is checked one Character at a
                // time. An empty array passes.
                int length = Array.getLength(data);
                for (int i = 0; i < length; i++) {
                    if(!validateBean(Array.get(data, i), regexPattern, customBeanRoles)) {
                        return false;
                    }
                }
            } else if(Collection.class.isAssignableFrom(cls)) { // if this field is collection
                Collection<?> collection = (Collection<?>) data;
                for (Iterator<?> iterator = collection.iterator(); iterator.hasNext();) {
                    if(!validateBean(iterator.next(), regexPattern, customBeanRoles)) {
                        return false;
                    }
                }
            } else if (Map.class.isAssignableFrom(cls)) { // if this field is map
                // Keys and values are both checked against the same inherited pattern. A role
                // changes the pattern only for the fields of its own class.
                Map<?,?> dataMap = (Map<?,?>) data;
                Object tmp;
                for (Iterator<?> iterator = dataMap.keySet().iterator(); iterator.hasNext();) {
                    tmp = iterator.next();
                    if(!validateBean(tmp, regexPattern, customBeanRoles)) {
                        return false;
                    }
                }

                for (Iterator<?> iterator = dataMap.values().iterator(); iterator.hasNext();) {
                    tmp = iterator.next();
                    if(!validateBean(tmp, regexPattern, customBeanRoles)) {
                        return false;
                    }
                }
            } else {
                // Roles are keyed by Class.getName, the fully qualified binary name, so a nested
                // class needs its '$' form.
                CustomBeanValidateRole customValidateRole = customBeanRoles == null ? null: customBeanRoles.get(cls.getName());

                // Fields declared by the class and its superclasses, up to java.lang.Enum, whose
                // name and ordinal are constants of the code. Static fields are skipped. A null
                // field value is accepted by the null check at the top.
                List<Field> fields = new ArrayList<>();
                for (Class<?> declaring = cls; declaring != null && declaring != Enum.class; declaring = declaring.getSuperclass()) {
                    fields.addAll(Arrays.asList(declaring.getDeclaredFields()));
                }
                for(Field field : fields){
                    if(Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object fieldValue = field.get(data);

                    // The chosen pattern is passed down as the default for everything nested under
                    // the field. For example, an override on a List field also applies to each
                    // element of that list.
                    String fieldRegexPattern = customValidateRole == null ? null :  customValidateRole.getFieldRegexPattern(field.getName());
                    if(!validateBean(fieldValue, fieldRegexPattern == null ? regexPattern : fieldRegexPattern, customBeanRoles)){
                        return false;
                    }
                }
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    //endregion

    //region Xml's validate functions
    public static boolean validateXmlElement(Element element) {
        Map<String,CustomXmlValidateRole> customXmlRoles = null;
        return validateXmlElement(element, getDefaultPattern(), customXmlRoles);
    }

    public static boolean validateXmlElement(Element element, List<CustomXmlValidateRole> customXmlRoles) {
        return validateXmlElement(element, getDefaultPattern(), convertXmlRoleListToMap(customXmlRoles));
    }

    public static boolean validateXmlElement(Element element, Map<String,CustomXmlValidateRole> customXmlRoles) {
        return validateXmlElement(element, getDefaultPattern(), customXmlRoles);
    }

    public static boolean validateXmlElement(Element element, char[] listSpecialCharacter) {
        Map<String,CustomXmlValidateRole> customXmlRoles = null;
        return validateXmlElement(element, getPattern(listSpecialCharacter), customXmlRoles);
    }

    public static boolean validateXmlElement(Element element, char[] listSpecialCharacter, List<CustomXmlValidateRole> customXmlRoles) {
        return validateXmlElement(element, getPattern(listSpecialCharacter), convertXmlRoleListToMap(customXmlRoles));
    }

    public static boolean validateXmlElement(Element element, char[] listSpecialCharacter, Map<String,CustomXmlValidateRole> customXmlRoles) {
        return validateXmlElement(element, getPattern(listSpecialCharacter), customXmlRoles);
    }

    public static boolean validateXmlElement(Element element, String regexPattern) {
        Map<String,CustomXmlValidateRole> customXmlRoles = null;
        return validateXmlElement(element, regexPattern, customXmlRoles);
    }

    public static boolean validateXmlElement(Element element, String regexPattern, List<CustomXmlValidateRole> customXmlRoles) {
        return validateXmlElement(element, regexPattern, convertXmlRoleListToMap(customXmlRoles));
    }

    /**
     * A null element passes. Attributes are checked first, then child elements depth-first, then
     * text, and the method stops at the first failure.
     */
    public static boolean validateXmlElement(Element element, String regexPattern, Map<String,CustomXmlValidateRole> customXmlRoles) {
        if(element == null) {
            return true;
        }

        if(regexPattern == null || regexPattern.isEmpty()) {
            regexPattern = getDefaultPattern();
        }

        // getNodeName returns the qualified name, so a prefixed tag needs the prefix in the role's
        // tag name.
        CustomXmlValidateRole customValidateRole = customXmlRoles == null ? null : customXmlRoles.get(element.getNodeName());

        NamedNodeMap attrNodeMap = element.getAttributes();
        int lenAttr = attrNodeMap.getLength();

        Node node;
        String attrRegexPattern;
        for (int i = 0; i < lenAttr; i++) {
            node = attrNodeMap.item(i);
            // Attribute overrides come only from this element's own role and are not inherited by
            // child elements.
            attrRegexPattern = customValidateRole == null ? null : customValidateRole.getAttributeRegexPattern(node.getNodeName());
            if(!isValidParam(node.getNodeValue(), attrRegexPattern == null ? regexPattern : attrRegexPattern)){
                return false;
            }
        }

        NodeList childNodes = element.getChildNodes();
        int lenChild = childNodes.getLength();
        Node childNode;
        boolean haveChild = false;
        for (int i = 0; i < lenChild; i++) {
            childNode = childNodes.item(i);
            // Only element children are recursed into. Text, comment and other nodes are left for
            // the text checks below.
            if(childNode instanceof Element){
                haveChild = true;
                // Children get the inherited regexPattern and not this element's text override.
                // Each child looks up its own role by its own tag name.
                if (!validateXmlElement((Element)childNode, regexPattern, customXmlRoles)){
                    return false;
                }
            }
        }

        // The text override applies to both text checks below.
        String textContentRegexPattern = customValidateRole == null ? null : customValidateRole.getTextContentRegexPattern();
        if(textContentRegexPattern == null){
            textContentRegexPattern = regexPattern;
        }
        // A leaf element's text content is checked whole.
        if(!haveChild && lenChild > 0){
            if(!isValidParam(element.getTextContent(), textContentRegexPattern)){
                return false;
            }
        }
        // Beside child elements, each text node is checked, unless it is only layout whitespace.
        for (int i = 0; haveChild && i < lenChild; i++) {
            childNode = childNodes.item(i);
            // Example: in <a> <b/> x@y </a>, the text " x@y " is checked and fails on '@'.
            // Newline-and-tab indentation between tags is skipped because it matches \s*, even
            // though newlines and tabs are not in the default class.
            if(childNode instanceof Text && !childNode.getNodeValue().matches("\\s*")
                    && !isValidParam(childNode.getNodeValue(), textContentRegexPattern)){
                return false;
            }
        }
        return true;
    }
    //endregion

    private static String getDefaultPattern(){
        // A null list yields a class containing only the built-in characters.
        return getPattern(null);
    }

    private static String getPattern(char[] listSpecialCharacter){
        // The class ends with '*', so a value of any length matches when all of its characters are
        // in the class, including the empty string. Example: getPattern(new char[]{'@','/'}) adds
        // only "\@", because '/' is already a default character.
        String pattern = "^[0-9a-zA-ZAa";

        for(Character specChar : defaultPatternSpecialChar){
            pattern += classCharacter(specChar);
        }

        if(listSpecialCharacter != null) {
            for (char specChar : listSpecialCharacter) {
                if (!defaultPatternSpecialChar.contains(specChar)) {
                    pattern += classCharacter(specChar);
                }
            }
        }

        pattern += "]*$";

        return pattern;
    }

    private static String classCharacter(char specChar){
        // In Java regex a backslash before a non-alphabetic character stands for that literal
        // character. Symbols such as ']' or '^' therefore stay inside the class. Letters and
        // digits go in bare, as a backslash would make some of them escapes (\a is BEL).
        return (Character.isLetterOrDigit(specChar) ? "" : "\\") + specChar;
    }

    private static boolean isValidParam(String data, String regex){
        // String.matches compiles the regex on every call and requires the entire value to match.
        return data.matches(regex);
    }

    private static Map<String,CustomBeanValidateRole> convertBeanRoleListToMap(List<CustomBeanValidateRole> customBeanRoles){
        // An empty list is treated the same as no roles.
        if(customBeanRoles == null || customBeanRoles.size() == 0){
            return null;
        }
        Map<String, CustomBeanValidateRole> customBeanRoleMap = new HashMap<>();
        for(CustomBeanValidateRole customBeanRole : customBeanRoles){
            // Roles without a class name are dropped. If two roles share a class name, the later
            // one in the list replaces the earlier.
            if(customBeanRole.getClassName() == null){
                continue;
            }
            customBeanRoleMap.put(customBeanRole.getClassName(), customBeanRole);
        }
        return customBeanRoleMap;
    }

    private static Map<String,CustomXmlValidateRole> convertXmlRoleListToMap(List<CustomXmlValidateRole> customXmlRoles){
        if(customXmlRoles == null || customXmlRoles.size() == 0){
            return null;
        }
        Map<String, CustomXmlValidateRole> customXmlRoleMap = new HashMap<>();
        for(CustomXmlValidateRole customXmlRole : customXmlRoles){
            // Roles without a tag name are dropped. If two roles share a tag name, the later one
            // in the list wins.
            if(customXmlRole.getTagName() == null){
                continue;
            }
            customXmlRoleMap.put(customXmlRole.getTagName(), customXmlRole);
        }
        return customXmlRoleMap;
    }
}
