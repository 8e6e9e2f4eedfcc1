package com.dortaria.micb.core.util;

import java.util.Map;

/**
 * Per-class override for Validator.validateBean: the fully qualified class name, and the regex
 * pattern of some of its fields, keyed by field name.
 */
public class CustomBeanValidateRole {

    private final String className;
    private final Map<String,String> fieldRegexPatterns;

    public CustomBeanValidateRole(String className, Map<String,String> fieldRegexPatterns) {
        this.className = className;
        this.fieldRegexPatterns = fieldRegexPatterns;
    }

    public String getClassName() {
        return className;
    }

    /** The pattern for one field of the class, or null where the field has none. */
    public String getFieldRegexPattern(String fieldName) {
        return fieldRegexPatterns == null ? null : fieldRegexPatterns.get(fieldName);
    }
}
