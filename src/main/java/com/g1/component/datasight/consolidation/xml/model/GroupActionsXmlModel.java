/*
 * Has no fields, so a GroupActions element made from it is written empty.
 */
package com.g1.component.datasight.consolidation.xml.model;

public class GroupActionsXmlModel {

}
