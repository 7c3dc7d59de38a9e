/*
 * An empty public class with no fields or methods.
 */
package com.mobile.cloudcubic.home.customer.addcustom.utils;

public class CustomerView {
}
