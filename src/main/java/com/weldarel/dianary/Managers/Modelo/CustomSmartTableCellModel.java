/*
 * Two-field text holder for a table cell, both null until assigned.
 */
package com.weldarel.dianary.Managers.Modelo;

public class CustomSmartTableCellModel {
    public String title;
    public String subtitle;
}
