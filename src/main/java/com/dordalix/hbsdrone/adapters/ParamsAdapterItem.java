/*
 * Holds one parameter row's edit state: a pending text value, its validation against metadata, and
 * ways to read or commit it. setValue stores text only when it differs from the current value and
 * validates it; getUpdatedParameter builds a new Parameter from the pending text, while applyValue
 * writes it into the wrapped parameter and clears it.
 */
package com.dordalix.hbsdrone.adapters;

import com.dordalix.hbsdrone.parameters.Parameter;
import com.dordalix.hbsdrone.parameters.ParameterMetadata;

import java.text.DecimalFormat;
import java.text.ParseException;

public class ParamsAdapterItem {

    private final Parameter parameter;
    private ParameterMetadata metadata;

    private String pendingValue;
    private Validation validation;

    private static final DecimalFormat format = Parameter.getFormat();

    public ParamsAdapterItem(Parameter param, ParameterMetadata metadata) {
        this.parameter = param;
        this.metadata = metadata;
    }

    private Validation validateValue(String value) {
        // Metadata is checked in order: no metadata gives NA, a range wins over a value list, and
        // having neither gives NA.
        if (metadata == null)
            return Validation.NA;

        if (metadata.getRange() != null) {
            return validateRange(value);
        } else if (metadata.getValues() != null) {
            return validateValues(value);
        } else {
            return Validation.NA;
        }
    }

    private Validation validateRange(String value) {
        try {
            final double indexValue = format.parse(value).doubleValue();
            double[] range = metadata.parseRange();
            // Both bounds are inclusive: with range {0, 10}, "10" is VALID, "10.5" is INVALID, and
            // unparsable text such as "abc" is NA.
            return (indexValue >= range[0] && indexValue <= range[1]) ? Validation.VALID

                    : Validation.INVALID;
        } catch (ParseException e) {
            return Validation.NA;
        }
    }

    private Validation validateValues(String value) {
        try {
            final double indexValue = format.parse(value).doubleValue();
            // The parsed number must be one of the keys of the parsed value map; "2" becomes 2.0
            // before the lookup.
            return metadata.parseValues().keySet().contains(indexValue) ? Validation.VALID
                    : Validation.INVALID;
        } catch (ParseException e) {
            return Validation.NA;
        }
    }

    public Validation getValidation() {
        return validation;
    }

    public Parameter getUpdatedParameter() {
        if (pendingValue == null)
            return parameter;

        try {
            final Number param = format.parse(pendingValue);
            // Builds a copy with the same name and type, leaving the wrapped parameter untouched
            // until applyValue.
            return new Parameter(parameter.name, param.doubleValue(), parameter.type);
        } catch (ParseException e) {
            return parameter;
        }
    }

    public ParameterMetadata getMetadata() {
        return metadata;
    }

    public void applyValue() {
        try {
            final Number newParamValue = format.parse(pendingValue);
            // Unlike getUpdatedParameter this changes the wrapped parameter in place; on a parse
            // failure both the parameter and pendingValue stay as they were.
            parameter.value = newParamValue.doubleValue();
            pendingValue = null;
        } catch (ParseException e) {
        }
    }

    public void setMetadata(ParameterMetadata metadata) {
        this.metadata = metadata;
    }

    public void setValue(String newValue) {
        // Text equal to the current value clears the pending edit; validation is only recomputed
        // for a new pending value and otherwise keeps its previous result.
        pendingValue = parameter.getValue().equals(newValue) ? null : newValue;

        if (pendingValue != null)
            validation = validateValue(pendingValue);
    }

    public boolean hasPendingValue() {
        return pendingValue != null;
    }

    public enum Validation {
        NA, INVALID, VALID
    }
}
