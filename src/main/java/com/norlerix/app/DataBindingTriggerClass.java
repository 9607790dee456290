/*
 * Empty public class with no fields, methods or behaviour.
 */
package com.norlerix.app;

public class DataBindingTriggerClass {}
