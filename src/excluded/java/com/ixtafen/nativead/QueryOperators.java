/*
 * Supplies the comparison functions that a query evaluator applies to a target value and an
 * operand, keyed by operator names such as "$in", "$gt", "$between" and "$ne". operatorFor picks a
 * numeric variant when the operand is a Number and a string or Semver variant otherwise. Negative
 * operators wrap their positive counterpart in negated, so each pair returns opposite results for
 * the same inputs. Logical operators are only recognised here, not evaluated.
 */
package com.ixtafen.nativead;

import java.util.Arrays;
import java.util.List;

abstract class QueryOperators {
    /**
     * Membership relies on List.contains and so on equals, meaning an Integer 3 does not match a
     * Long 3 in the list.
     */
    static final Comparison IN = (target, operand) -> {
        List in = (List) operand;
        return listContainsNumber((Number) target, in);
    };
    static final Comparison NOT_IN = negated(IN);
    static final Comparison GREATER = (target, operand) -> greaterThan((Number) target, (Number) operand);
    static final Comparison GREATER_EQUAL = (target, operand) -> greaterOrEqual((Number) target, (Number) operand);
    /**
     * Built as the negation of GREATER_EQUAL, so 3 against 5 gives false and then true; a NaN
     * target also yields true, because every NaN comparison is false.
     */
    static final Comparison LESS = negated(GREATER_EQUAL);
    static final Comparison LESS_EQUAL = negated(GREATER);
    static final Comparison BETWEEN = (target, operand) -> {
        Number[] in = (Number[]) operand;
        return numberBetween((Number) target, in);
    };
    static final Comparison IN_STRING = (target, operand) -> {
        List in = (List) operand;
        return listContainsString((String) target, in);
    };
    static final Comparison NOT_IN_STRING = negated(IN_STRING);

    static final Comparison SEMVER_GREATER = (target, operand) -> semverLessOrEqual((String) target, (String) operand);
    static final Comparison SEMVER_GREATER_EQUAL = (target, operand) -> semverLessThan((String) target, (String) operand);
    static final Comparison SEMVER_LESS = negated(SEMVER_GREATER_EQUAL);
    static final Comparison SEMVER_LESS_EQUAL = negated(SEMVER_GREATER);
    static final Comparison SEMVER_BETWEEN = (target, operand) -> {
        String[] in = (String[]) operand;
        return semverBetween((String) target, in);
    };
    static final Comparison EQUALS = (target, operand) -> equalsValue(target, operand);
    static final Comparison NOT_EQUALS = negated(EQUALS);

    /**
     * Matches exactly and case-sensitively, so "$AND" is not a logical operator.
     */
    private static final List LOGICAL_OPERATORS = Arrays.asList("$and,$or,$not".split(","));

    static boolean isLogicalOperator(String op) {
        return LOGICAL_OPERATORS.contains(op);
    }

    private static boolean numberBetween(Number target, Number[] operand) {
        // Inclusive at both ends and compared as doubles, so 5 lies between [1, 5]; the array
        // needs at least two elements.
        return operand[0].doubleValue() <= target.doubleValue() && target.doubleValue() <= operand[1].doubleValue();
    }

    private static boolean listContainsNumber(Number target, List in) {
        return in.contains(target);
    }

    private static boolean greaterThan(Number target, Number operand) {
        return target.doubleValue() > operand.doubleValue();
    }

    private static boolean greaterOrEqual(Number target, Number operand) {
        return target.doubleValue() >= operand.doubleValue();
    }

    private static boolean listContainsString(String target, List in) {
        return in.contains(target);
    }

    private static boolean semverLessOrEqual(String target, String operand) {
        return new Semver(target).class_(new Semver(operand));
    }

    private static boolean semverLessThan(String target, String operand) {
        return new Semver(target).const_(new Semver(operand));
    }

    private static boolean semverBetween(String target, String[] operand) {
        Semver version = new Semver(target);
        // A bounds array of any length other than two gives false without parsing the bounds,
        // although the target is parsed first.
        return operand.length == 2 && version.const_(new Semver(operand[0])) && version.super_(new Semver(operand[1]));
    }

    static Comparison operatorFor(String name, Object operand) {
        switch (name) {
            case "$in":
                // The operand's runtime type, not the operator, picks the family: a Number gives
                // the numeric comparison, and anything else, including null, gives the string or
                // Semver one.
                return operand instanceof Number ? IN : IN_STRING;
            case "$notIn":
                return operand instanceof Number ? NOT_IN : NOT_IN_STRING;
            case "$gt":
                return operand instanceof Number ? GREATER : SEMVER_GREATER;
            case "$gte":
                return operand instanceof Number ? GREATER_EQUAL : SEMVER_GREATER_EQUAL;
            case "$lt":
                return operand instanceof Number ? LESS : SEMVER_LESS;
            case "$lte":
                return operand instanceof Number ? LESS_EQUAL : SEMVER_LESS_EQUAL;
            case "$between":
                return operand instanceof Number ? BETWEEN : SEMVER_BETWEEN;
            case "$ne":
                return NOT_EQUALS;
            default:
                return EQUALS;
        }
    }

    static Comparison negated(Comparison comparison) {
        return (target, operand) -> negate(comparison, target, operand);
    }

    private static boolean negate(Comparison comparison, Object target, Object operand) {
        return !comparison.accept(target, operand);
    }

    private static boolean equalsValue(Object target, Object operand) {
        // The identity check lets two nulls match; a null target never equals a non-null operand,
        // and otherwise the target's equals decides.
        return target == operand || (target != null && target.equals(operand));
    }

    interface Comparison {
        boolean accept(Object target, Object operand);
    }
}
