/*
 * Holds no state; being Serializable lets it travel inside a serialized request.
 */
package com.dortaria.micb.core.bean;

import java.io.Serializable;

public class TokenBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
