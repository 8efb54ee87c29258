// Stand-in for the trade centre's SqlFilterBuilder: collects SqlFilter conditions.
package com.dtyunxi.yundt.cube.center.trade.api.utils;

import com.dtyunxi.eo.SqlFilter;

import java.util.ArrayList;
import java.util.List;

public class SqlFilterBuilder {

    private final List<SqlFilter> filters = new ArrayList<>();

    /** An IN condition; a string value is a comma separated list. */
    public SqlFilterBuilder in(String property, Object value) {
        filters.add(SqlFilter.in(property, value));
        return this;
    }

    public List<SqlFilter> filters() {
        return filters;
    }
}
