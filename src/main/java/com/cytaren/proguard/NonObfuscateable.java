package com.cytaren.proguard;

/**
 * Marker interface for non-obfuscated classes.
 */
public interface NonObfuscateable {

}
