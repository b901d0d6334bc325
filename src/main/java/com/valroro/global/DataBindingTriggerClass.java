package com.valroro.global;

/**
 * An empty class that can be used as a Target for annotation processors that trigger on
 * Data Binding XML files.
 */
public class DataBindingTriggerClass {
}
