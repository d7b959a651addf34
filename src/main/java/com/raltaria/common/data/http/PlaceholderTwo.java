package com.raltaria.common.data.http;

/**
 * Has no fields or methods.
 */
class PlaceholderTwo {}
