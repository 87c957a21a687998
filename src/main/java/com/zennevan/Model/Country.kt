/*
 * Data holder for one country entry, unchecked by default.
 */
package com.zennevan.Model

data class Country(var isChecked: Boolean = false, var name: String? = null, var dial_code: String? = null, var code: String? = null)
