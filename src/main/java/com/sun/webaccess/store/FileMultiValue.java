package com.sun.webaccess.store;

/**
 * The MultiValue kept by FileAccess, serialized with the user's other values.
 */
public class FileMultiValue extends MultiValue {
}
