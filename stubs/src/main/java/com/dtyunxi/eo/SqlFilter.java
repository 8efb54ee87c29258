// Stand-in for the framework's SqlFilter: one condition on a column (or property) name.
package com.dtyunxi.eo;

import lombok.Data;

@Data
public class SqlFilter {

    public enum Operator { eq, in, like, ge, le }

    private String property;

    private Operator operator;

    private Object value;

    public SqlFilter(String property, Operator operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    public static SqlFilter eq(String property, Object value) {
        return new SqlFilter(property, Operator.eq, value);
    }

    public static SqlFilter in(String property, Object value) {
        return new SqlFilter(property, Operator.in, value);
    }

    public static SqlFilter like(String property, Object value) {
        return new SqlFilter(property, Operator.like, value);
    }

    public static SqlFilter ge(String property, Object value) {
        return new SqlFilter(property, Operator.ge, value);
    }

    public static SqlFilter le(String property, Object value) {
        return new SqlFilter(property, Operator.le, value);
    }
}
