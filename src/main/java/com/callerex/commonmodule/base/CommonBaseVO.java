/*
 * Serializable base for value objects, holding only a fixed serialVersionUID.
 */
package com.callerex.commonmodule.base;

import java.io.Serializable;

public class CommonBaseVO implements Serializable {

    private static final long serialVersionUID = 1L;

}
