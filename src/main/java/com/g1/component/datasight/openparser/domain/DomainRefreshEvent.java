package com.g1.component.datasight.openparser.domain;

import java.io.Serializable;

/**
 * Event triggered when the runtime manager should refresh the domain.
 * 
 */
public class DomainRefreshEvent  implements Serializable {
}
