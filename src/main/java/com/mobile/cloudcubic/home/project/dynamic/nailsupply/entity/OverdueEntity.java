/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply.entity;

public class OverdueEntity  {
}
