package com.daltedex.business.config;

/**
 * The assist handed to ServerLocator, which locates the maker's server region.
 */
public class ServerLocatorAssist {
}
