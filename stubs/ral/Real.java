/*
 * Stand-in for the outside library ral.Real, which no package registry serves. It holds only the
 * members the calculator calls and computes in double through java.lang.Math. Like the library,
 * each Real is a mutable register that an operation changes in place.
 */
package ral;

import java.math.BigDecimal;
import java.math.MathContext;

public final class Real {
    public static final Real ZERO = new Real(0);

    private double value;

    public Real(long value) {
        this.value = value;
    }

    public Real(Real other) {
        this.value = other.value;
    }

    /** Reads decimal text such as "3.", "-0" or "1.5E-7"; text it cannot read gives NaN. */
    public Real(String text) {
        try {
            value = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            value = Double.NaN;
        }
    }

    public void assign(Real other) { value = other.value; }
    public void assign(int other) { value = other; }
    public void add(Real other) { value += other.value; }
    public void add(int other) { value += other; }
    public void sub(Real other) { value -= other.value; }
    public void sub(int other) { value -= other; }
    public void mul(Real other) { value *= other.value; }
    public void mul(int other) { value *= other; }
    public void div(Real other) { value /= other.value; }
    public void div(int other) { value /= other; }
    public void mod(Real other) { value %= other.value; }
    public void pow(Real other) { value = Math.pow(value, other.value); }
    public void hypot(Real other) { value = Math.hypot(value, other.value); }

    /** Becomes its n-th root; an odd root of a negative number stays real. */
    public void nroot(Real n) {
        boolean oddRootOfNegative = value < 0 && Math.abs(n.value % 2) == 1;
        value = oddRootOfNegative ? -Math.pow(-value, 1 / n.value) : Math.pow(value, 1 / n.value);
    }

    public void sin() { value = Math.sin(value); }
    public void cos() { value = Math.cos(value); }
    public void tan() { value = Math.tan(value); }
    public void asin() { value = Math.asin(value); }
    public void acos() { value = Math.acos(value); }
    public void atan() { value = Math.atan(value); }
    public void sinh() { value = Math.sinh(value); }
    public void cosh() { value = Math.cosh(value); }
    public void tanh() { value = Math.tanh(value); }
    public void asinh() { value = Math.log(value + Math.sqrt(value * value + 1)); }
    public void acosh() { value = Math.log(value + Math.sqrt(value * value - 1)); }
    public void atanh() { value = 0.5 * Math.log((1 + value) / (1 - value)); }
    public void exp() { value = Math.exp(value); }
    public void ln() { value = Math.log(value); }
    public void sqrt() { value = Math.sqrt(value); }
    public void floor() { value = Math.floor(value); }

    public void swap(Real other) {
        double kept = value;
        value = other.value;
        other.value = kept;
    }

    public boolean equalTo(Real other) { return value == other.value; }
    public boolean equalTo(int other) { return value == other; }
    public boolean lessThan(Real other) { return value < other.value; }

    /** The integer part, dropping any fraction. */
    public int toInteger() { return (int) value; }

    /** Decimal text rounded to 15 significant digits; an integer shows no fraction. */
    public String toString() {
        if (Double.isNaN(value) || Double.isInfinite(value)) return Double.toString(value);
        double rounded = new BigDecimal(value).round(new MathContext(15)).doubleValue();
        if (rounded == Math.rint(rounded) && Math.abs(rounded) < 1e15) return Long.toString((long) rounded);
        return Double.toString(rounded);
    }
}
