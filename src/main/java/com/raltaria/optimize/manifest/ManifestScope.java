package com.raltaria.optimize.manifest;

/**
 * The scope of the manifest parser
 */
enum ManifestScope {
    /**
     * Nesting depth the parser has reached, outermost manifest down to action.
     */
    Unknown, InManifest, InApplication, InReceiver, InIntentFilter, InAction
}
