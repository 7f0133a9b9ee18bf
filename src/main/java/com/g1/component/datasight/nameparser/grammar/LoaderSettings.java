/*
 * Empty class in the grammar package, declaring no fields or methods.
 */
package com.g1.component.datasight.nameparser.grammar;

public class LoaderSettings {
}
