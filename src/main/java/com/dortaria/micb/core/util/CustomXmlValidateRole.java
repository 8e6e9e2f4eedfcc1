package com.dortaria.micb.core.util;

import java.util.Map;

/**
 * Per-tag override for Validator.validateXmlElement: the tag name (with any namespace prefix), the
 * regex pattern of some of its attributes, keyed by attribute name, and the pattern of its text.
 */
public class CustomXmlValidateRole {

    private final String tagName;
    private final Map<String,String> attributeRegexPatterns;
    private final String textContentRegexPattern;

    public CustomXmlValidateRole(String tagName, Map<String,String> attributeRegexPatterns, String textContentRegexPattern) {
        this.tagName = tagName;
        this.attributeRegexPatterns = attributeRegexPatterns;
        this.textContentRegexPattern = textContentRegexPattern;
    }

    public String getTagName() {
        return tagName;
    }

    /** The pattern for one attribute of the tag, or null where the attribute has none. */
    public String getAttributeRegexPattern(String attributeName) {
        return attributeRegexPatterns == null ? null : attributeRegexPatterns.get(attributeName);
    }

    /** The pattern for the tag's text, or null for the caller's pattern. */
    public String getTextContentRegexPattern() {
        return textContentRegexPattern;
    }
}
