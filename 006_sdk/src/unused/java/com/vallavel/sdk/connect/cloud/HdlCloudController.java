/*
 * Declares an empty public class with no fields or methods.
 */
package com.vallavel.sdk.connect.cloud;

public class HdlCloudController {
}
