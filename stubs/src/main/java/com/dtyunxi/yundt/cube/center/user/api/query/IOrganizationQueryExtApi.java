// Stand-in for the user centre's extended organisation queries: the code injects it but calls nothing on it.
package com.dtyunxi.yundt.cube.center.user.api.query;

public interface IOrganizationQueryExtApi {
}
