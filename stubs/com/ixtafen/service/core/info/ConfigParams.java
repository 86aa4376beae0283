// Stand-in for the vendor service library's parameter-name annotation (com.ixtafen.service.core.info.ConfigParams).
package com.ixtafen.service.core.info;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConfigParams {
}
