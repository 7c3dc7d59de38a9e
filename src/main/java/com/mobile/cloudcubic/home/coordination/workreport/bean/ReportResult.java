/*
 * Declares a type with no fields or methods.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

public class ReportResult {
}
