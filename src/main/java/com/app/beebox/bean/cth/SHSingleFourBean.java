/*
 * Declares an empty class with no fields or methods.
 */
package com.app.beebox.bean.cth;

public class SHSingleFourBean {

}
