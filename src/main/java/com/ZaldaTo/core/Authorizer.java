package com.ZaldaTo.core;

/**
 * The module's authorization, handed to the share implementation that IShare builds. The app
 * makes no calls on it.
 */
public class Authorizer {
}
