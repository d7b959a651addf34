package com.raltaria.systemUi.logic;

/**
 * An empty placeholder class.
 */
public class UnusedHolder {

}
